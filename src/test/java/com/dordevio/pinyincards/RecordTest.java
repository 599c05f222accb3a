/*
 * Builds RecordActivity over audio files written into Constants.getMypath() and checks its list,
 * playback and sharing. TestSupport.write also registers each file with Robolectric's MediaPlayer,
 * so a row click can open it. Players are caught through ShadowMediaPlayer's create listener, and
 * the play icon's resource id shows each row's state: ic_zanting while playing, ic_bofang when
 * idle. With no file written, the list is hidden and an image is shown instead.
 */
package com.dordevio.pinyincards;

import static com.dordevio.pinyincards.CutTest.row;
import static com.dordevio.pinyincards.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordevio.pinyincards.activity.RecordActivity;
import com.dordevio.pinyincards.data.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /**
     * Returns the resource id that the play icon of row i, as CutTest.row finds it, was created
     * from.
     */
    static int icon(Activity a, int i) {
        return shadowOf(((ImageView) row(a, R.id.record_list, i).findViewById(R.id.image_play)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void listsPlaysAndSharesWorks() throws Exception {
        File a = write(new File(Constants.getMypath(), "a.mp3"), frames(3, 1));
        write(new File(Constants.getMypath(), "b.wav"), frames(3, 2));
        Activity rec = Robolectric.buildActivity(RecordActivity.class).setup().get();
        assertEquals(View.GONE, rec.findViewById(R.id.record_image).getVisibility());
        assertEquals(View.VISIBLE, rec.findViewById(R.id.record_list).getVisibility());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) row(rec, R.id.record_list, i).findViewById(R.id.tv_music_name)).getText() + "");
        }
        // The row order is not assumed, so the row of a.mp3 is found by its name; with two files,
        // the other row is 1 - at.
        int at = names.indexOf("a.mp3");
        assertTrue(at >= 0 && names.contains("b.wav"));

        // A one-element array lets the listener lambda keep the latest player created.
        MediaPlayer[] made = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, s) -> made[0] = p);
        click(row(rec, R.id.record_list, at));
        assertEquals(R.mipmap.ic_zanting, icon(rec, at));
        assertTrue(made[0].isPlaying());
        assertEquals(DataSource.toDataSource(a.getPath()), shadowOf(made[0]).getDataSource());
        // the other row takes the player over, and this one shows idle again
        click(row(rec, R.id.record_list, 1 - at));
        assertEquals(R.mipmap.ic_bofang, icon(rec, at));
        assertEquals(R.mipmap.ic_zanting, icon(rec, 1 - at));
        // A second click on the playing row stops it; the latest player made has reached END,
        // which means it was released and not just paused.
        click(row(rec, R.id.record_list, 1 - at));
        assertEquals(R.mipmap.ic_bofang, icon(rec, 1 - at));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(made[0]).getState());

        // Sharing wraps an ACTION_SEND for the file's Uri in a chooser intent.
        click(row(rec, R.id.record_list, at).findViewById(R.id.image_share));
        Intent chooser = shadowOf(rec).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(a), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void emptyFolderShowsTheImage() {
        // No file is written first, so the folder holds nothing to list.
        Activity rec = Robolectric.buildActivity(RecordActivity.class).setup().get();
        assertEquals(View.VISIBLE, rec.findViewById(R.id.record_image).getVisibility());
        assertEquals(View.GONE, rec.findViewById(R.id.record_list).getVisibility());
    }
}
