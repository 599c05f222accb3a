/*
 * Robolectric tests of the cut screen. A row's cut button in MainActivity and in
 * ChoseMusicActivity opens MusicCutActivity with the same extras. Dragging the two thumbs of the
 * slider sets the start and end times, and saving through the popup writes the clipped file and
 * reports its path in an AlertDialog. A missing song ends in a failure dialog and keeps the popup
 * open. The static helpers are reused by JoinTest through a static import.
 */
package com.dordevio.pinyincards;

import static com.dordevio.pinyincards.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordevio.pinyincards.activity.ChoseMusicActivity;
import com.dordevio.pinyincards.activity.MainActivity;
import com.dordevio.pinyincards.activity.MusicCutActivity;
import com.dordevio.pinyincards.data.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class CutTest {

    static View row(Activity a, int list, int i) {
        // Idling lets the RecyclerView lay out and bind its rows; findViewHolderForAdapterPosition
        // returns null for rows that are not bound.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(i).itemView;
    }

    /** Drags a DoubleSlideSeekBar from one percentage to another. */
    static void drag(View bar, float from, float to) {
        // Thumbs are taken to sit 10 dp in from each edge, so a percentage maps linearly between r
        // and width - r; with width 1000 px and density 1, 60.5 % gives 10 + 980 × 0.605 = 602.9
        // px.
        float r = 10 * bar.getResources().getDisplayMetrics().density;
        int[] act = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // DOWN lands at from, where the thumb is picked up, and MOVE and UP land at to.
        for (int k = 0; k < 3; k++) {
            float x = r + (bar.getWidth() - 2 * r) * (k == 0 ? from : to) / 100;
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, act[k], x, 10, 0));
        }
    }

    /** The latest dialog's message; forgets it, so the next call needs a new one. */
    static String dialog() {
        // Fails with an exception when no AlertDialog has been shown since the last reset.
        String m = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Reset so a later call can't read this same dialog again.
        ShadowAlertDialog.reset();
        return m;
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Types the file name, picks the format radio button and presses save, all in the latest popup
     * window.
     */
    static void save(String name, int format) {
        ((EditText) popup().findViewById(R.id.music_name)).setText(name);
        click(popup().findViewById(format));
        click(popup().findViewById(R.id.music_save));
    }

    static String extras(Intent i) {
        // Missing extras print as "null", or 0 for the duration.
        return i.getComponent().getShortClassName() + " " + i.getStringExtra("name") + "|" + i.getStringExtra("singer")
                + "|" + i.getStringExtra("path") + "|" + i.getLongExtra("duration", 0);
    }

    @Test
    public void cutsTheChosenRange() throws Exception {
        String song = Constants.getTemppath() + "s.mp3";
        // 400 frames in three groups filled with 1, 2 and 3, so the clipped group can be picked
        // out by its bytes.
        write(new File(song), frames(77, 1), frames(153, 2), frames(170, 3));
        // The expected extras show the display name "Singer-Title.mp3" split at "-" into singer
        // and title, without the extension.
        audio(new Object[]{"Singer-Title.mp3", "x", song, 10000L});
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(row(main, R.id.home_list, 0).findViewById(R.id.image_cut));
        Intent open = shadowOf(main).getNextStartedActivity();
        // The row's cut button starts MusicCutActivity with the name, singer, path and duration.
        assertEquals(".activity.MusicCutActivity Title|Singer|" + song + "|10000", extras(open));
        Activity chose = Robolectric.buildActivity(ChoseMusicActivity.class).setup().get();
        click(row(chose, R.id.chose_list, 0).findViewById(R.id.image_cut));
        // The music chooser's row must open the cut screen with identical extras.
        assertEquals(extras(open), extras(shadowOf(chose).getNextStartedActivity()));

        Activity cut = Robolectric.buildActivity(MusicCutActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View bar = cut.findViewById(R.id.cut_doubleSlideSeekBar);
        // Moves the end thumb first, then the start thumb; on the 10000 ms song 20.5 % and 60.5 %
        // fall within seconds 2 and 6.
        drag(bar, 99, 60.5f);
        drag(bar, 1, 20.5f);
        assertEquals("开始时间:00:02", ((TextView) cut.findViewById(R.id.cut_music_start)).getText());
        assertEquals("结束时间:00:06", ((TextView) cut.findViewById(R.id.cut_music_stop)).getText());
        click(cut.findViewById(R.id.cut_music_save));
        // The byte check below shows the .wav file holds the selected MP3 frames unchanged.
        save("clip", R.id.music_wav);
        // 2000..6000 ms: the frames starting in it are 77..229
        String out = Constants.getMypath() + "clip.wav";
        assertArrayEquals(frames(153, 2), Files.readAllBytes(Paths.get(out)));
        assertEquals("音乐剪辑后的保存路径为" + out, dialog());
        // A successful save closes the popup.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // no AAC encoder here: the m4a conversion ends its loading prompt with a failure
        ((MusicCutActivity) cut).zhuanhuan(1);
        // Idling runs the conversion's failure result on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("格式转换失败！", dialog());
    }

    @Test
    public void missingSongFailsAndKeepsThePopup() {
        // The path names no file, so the clip fails.
        Intent open = new Intent().putExtra("name", "a").putExtra("path", "/none/a.mp3").putExtra("duration", 9000L);
        Activity cut = Robolectric.buildActivity(MusicCutActivity.class, open).setup().get();
        click(cut.findViewById(R.id.cut_music_save));
        save("a", R.id.music_mp3);
        assertEquals("音乐剪辑失败！", dialog());
        assertFalse(new File(Constants.getMypath() + "a.mp3").exists());
        // After the failure the popup is still showing.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
