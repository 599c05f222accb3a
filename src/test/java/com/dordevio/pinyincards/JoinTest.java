/*
 * Robolectric tests of joining two songs. GetMusiciActivity lets rows be selected and deselected
 * and only starts PinjieActivity when exactly two are chosen. The first chosen song goes into the
 * plain extras and the second into the extras ending in "1". On the join screen, play, pause and
 * save are refused until a join is done. The join writes a temporary file starting with "Ring"
 * after a delay; saving moves it into the user folder, and destroying the screen before the delay
 * stops it from being written.
 */
package com.dordevio.pinyincards;

import static com.dordevio.pinyincards.CutTest.*;
import static com.dordevio.pinyincards.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dordevio.pinyincards.activity.GetMusiciActivity;
import com.dordevio.pinyincards.activity.PinjieActivity;
import com.dordevio.pinyincards.data.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JoinTest {

    static File[] joined() {
        // Only the join's temporary output starts with "Ring".
        return new File(Constants.getTemppath()).listFiles((d, n) -> n.startsWith("Ring"));
    }

    @Test
    public void joinsTwoChosenSongsInOrder() throws Exception {
        String a = Constants.getTemppath() + "a.mp3", b = Constants.getTemppath() + "b.mp3";
        write(new File(a), frames(30, 4));
        write(new File(b), frames(20, 1), frames(40, 2), frames(40, 3));
        audio(new Object[]{"Ann-One.mp3", "x", a, 784L}, new Object[]{"Bob-Two.mp3", "x", b, 2600L},
                new Object[]{"Three.mp3", "Cy", a, 784L});
        Activity get = Robolectric.buildActivity(GetMusiciActivity.class).setup().get();
        View go = get.findViewById(R.id.get_pinjie);
        String warn = "请选择2首音乐进行拼接";
        // One song selected: pressing join only warns.
        click(row(get, R.id.get_list, 1).findViewById(R.id.layout));
        click(go);
        assertEquals(warn, dialog());
        // Three songs selected also warns, and no activity is started.
        click(row(get, R.id.get_list, 2).findViewById(R.id.layout));
        click(row(get, R.id.get_list, 0).findViewById(R.id.layout));
        click(go);
        assertEquals(warn, dialog());
        assertNull(shadowOf(get).getNextStartedActivity());
        // Clicking row 2 again deselects it, leaving rows 1 and 0 in the order they were chosen.
        click(row(get, R.id.get_list, 2).findViewById(R.id.layout));
        click(go);
        Intent open = shadowOf(get).getNextStartedActivity();
        // Bob's song, chosen first, fills the plain extras.
        assertEquals(".activity.PinjieActivity Two|Bob|" + b + "|2600", extras(open));
        assertEquals("One|Ann|" + a + "|784", open.getStringExtra("name1") + "|" + open.getStringExtra("singer1")
                + "|" + open.getStringExtra("path1") + "|" + open.getLongExtra("duration1", 0));

        Activity join = Robolectric.buildActivity(PinjieActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Reset before each click, so each button must show its own toast.
        for (int id : new int[]{R.id.p_music_play, R.id.p_music_puase, R.id.p_music_save}) {
            ShadowToast.reset();
            click(join.findViewById(id));
            assertEquals("请先拼接音频", ShadowToast.getTextOfLatestToast());
        }
        // The slider trims the first song, Bob's file.
        View bar = join.findViewById(R.id.cut_doubleSlideSeekBar1);
        drag(bar, 99, 60.5f);
        drag(bar, 1, 20.5f);
        click(join.findViewById(R.id.p_pinjie));
        assertEquals("拼接中....", dialog());
        // The loading dialog shows before the work is done: no file exists yet.
        assertEquals(0, joined().length);
        // Moving the clock 2 s ahead runs the delayed join.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("拼接成功！", dialog());
        // song 1 at 520..1560 ms (frames 20..59), then all of song 2
        byte[] expect = ByteBuffer.allocate(70 * FRAME).put(frames(40, 2)).put(frames(30, 4)).array();
        File temp = joined()[0];
        assertArrayEquals(expect, Files.readAllBytes(temp.toPath()));

        click(join.findViewById(R.id.p_music_save));
        save("joined", R.id.music_mp3);
        String out = Constants.getMypath() + "joined.mp3";
        assertArrayEquals(expect, Files.readAllBytes(Paths.get(out)));
        // Saving moves the temporary file into the user folder rather than copying it.
        assertFalse(temp.exists());
        assertEquals("音乐拼接后的保存路径为" + out, dialog());
    }

    @Test
    public void leavingBeforeTheJoinDropsIt() throws Exception {
        String a = Constants.getTemppath() + "a.mp3";
        write(new File(a), frames(30, 4));
        // One song used as both inputs; nothing is selected, and the join is started at once.
        Intent open = new Intent().putExtra("path", a).putExtra("duration", 784L)
                .putExtra("path1", a).putExtra("duration1", 784L);
        ActivityController<PinjieActivity> c = Robolectric.buildActivity(PinjieActivity.class, open).setup();
        click(c.get().findViewById(R.id.p_pinjie));
        // Destroying the screen before the 2 s delay passes must stop the join from writing any
        // file.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, joined().length);
    }
}
