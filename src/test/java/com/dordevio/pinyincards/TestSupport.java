package com.dordevio.pinyincards;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.dordevio.pinyincards.backend.BackendStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** What a device holds, set up by the tests: MP3 files, the MediaStore audio list, playable media, a clock to wait on. */
public final class TestSupport {
    /** MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, no padding: 417 bytes and 1152 samples (26.12 ms) a frame. */
    public static final int FRAME = 417;
    public static final double FRAME_MS = 1152 * 1000.0 / 44100;

    private TestSupport() {
    }

    /** n frames whose payload bytes are all marker (no 0xFF, so no false sync). */
    public static byte[] frames(int n, int marker) {
        byte[] out = new byte[n * FRAME];
        Arrays.fill(out, (byte) marker);
        for (int i = 0; i < n; i++) {
            out[i * FRAME] = (byte) 0xFF;
            out[i * FRAME + 1] = (byte) 0xFB;
            out[i * FRAME + 2] = (byte) 0x90;
            out[i * FRAME + 3] = 0;
        }
        return out;
    }

    public static File write(File file, byte[]... parts) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (byte[] part : parts) {
                out.write(part);
            }
        }
        playable(file.getAbsolutePath());
        return file;
    }

    /** Starts the backend stand-in, points the app at it and registers the user 13800000000 / secret1 (小明). */
    public static BackendStandIn backend() {
        BackendStandIn backend = BackendStandIn.start(0);
        System.setProperty("pinyincards.host", backend.getHost());
        backend.addUser("13800000000", "secret1", "小明");
        return backend;
    }

    /** Lets Robolectric's MediaPlayer open path. */
    public static void playable(String path) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Registers a MediaStore audio provider holding these songs: display name, artist, path, duration (ms). */
    public static void audio(Object[]... songs) {
        Robolectric.setupContentProvider(AudioProvider.class, MediaStore.AUTHORITY).songs = songs;
    }

    /** Runs the main looper until done holds; network and worker threads get up to 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static class AudioProvider extends ContentProvider {
        Object[][] songs = new Object[0][];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.SIZE});
            for (Object[] song : songs) {
                cursor.addRow(new Object[]{song[0], song[1], song[2], song[3], new File((String) song[2]).length()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
