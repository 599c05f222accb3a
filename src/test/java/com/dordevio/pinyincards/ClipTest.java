/*
 * Plain JUnit tests of MusicUtil.clipMp3, run on files built from TestSupport.frames and on frame
 * headers made by header(). clip() joins the parts into a temporary input, clips into a fresh
 * output path and checks that the returned flag agrees with whether the output exists, then reads
 * the output and deletes it. The cases cover which frames a [start, stop) range keeps, skipping
 * ID3 tags, failing when no frame is usable, and MPEG-2 frames whose length changes with padding.
 */
package com.dordevio.pinyincards;

import static com.dordevio.pinyincards.TestSupport.FRAME;
import static com.dordevio.pinyincards.TestSupport.frames;
import static org.junit.Assert.*;

import com.dordevio.pinyincards.utils.MusicUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

/** MusicUtil.clipMp3 on plain files (no Android class involved). */
public class ClipTest {
    /**
     * TemporaryFolder gives each test a new folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Clips a file holding parts to [start, stop); the output, or null when clipMp3 says false. */
    byte[] clip(int start, int stop, byte[]... parts) throws Exception {
        // Each call gets a new input file, but the output always goes to the same out/o.mp3, in a
        // subfolder that is not created here.
        File in = tmp.newFile(), out = new File(tmp.getRoot(), "out/o.mp3");
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            all.write(p);
        }
        Files.write(in.toPath(), all.toByteArray());
        boolean ok = MusicUtil.clipMp3(in.getPath(), out.getPath(), start, stop);
        // True must come with a written file, and false must leave no file behind.
        assertEquals(ok, out.exists());
        byte[] got = ok ? Files.readAllBytes(out.toPath()) : null;
        // Deleting it lets the next clip() in the same test start from a missing output.
        out.delete();
        return got;
    }

    /**
     * A frame of n bytes, all set to fill, except a 4-byte header made of 0xFF, b1, b2 and 0.
     */
    static byte[] header(int b1, int b2, int n, int fill) {
        byte[] f = new byte[n];
        Arrays.fill(f, (byte) fill);
        f[0] = (byte) 0xFF;
        f[1] = (byte) b1;
        f[2] = (byte) b2;
        f[3] = 0;
        return f;
    }

    /**
     * Frames are kept by their start time: a frame starting exactly at start is kept, and the one
     * starting exactly at stop is dropped.
     */
    @Test
    public void framesStartingInTheRangeAreKept() throws Exception {
        // 44.1 kHz frames 49 and 98 start at exactly 1280 and 2560 ms
        assertArrayEquals(frames(49, 2), clip(1280, 2560, frames(49, 1), frames(49, 2), frames(2, 3)));
    }

    @Test
    public void id3TagsAreNotCopied() throws Exception {
        // Both flag values must give the same output; with 0x10 a 10-byte footer follows the tag
        // body.
        for (int flags : new int[]{0, 0x10}) {
            byte[] id3 = {'I', 'D', '3', 4, 0, (byte) flags, 0, 0, 3, 33}; // body of 417 bytes
            // The footer is built with header(), so it begins with a sync byte; it must be skipped
            // as part of the tag and not read as a frame.
            byte[] footer = flags == 0 ? new byte[0] : header(0xFB, 0x90, 10, 0);
            // ID3v1 holding the header of a 96-byte frame
            byte[] v1 = ByteBuffer.allocate(128).put("TAG".getBytes()).put(header(0xFB, 0x14, 4, 0)).array();
            // The frame inside the tag body, the footer and the trailing 128-byte TAG block are
            // all left out: only frames(3, 5) remain.
            assertArrayEquals(frames(3, 5), clip(0, 99999, id3, frames(1, 9), footer, frames(3, 5), v1));
        }
    }

    @Test
    public void noFrameInTheFileOrRangeFails() throws Exception {
        // A missing input file gives false and creates no output.
        assertFalse(MusicUtil.clipMp3(tmp.getRoot() + "/none.mp3", tmp.getRoot() + "/o.mp3", 0, 9999));
        assertFalse(new File(tmp.getRoot(), "o.mp3").exists());
        // i % 255 never exceeds 254, so the file never holds the 0xFF byte that starts a header.
        byte[] noSync = new byte[3000];
        for (int i = 0; i < noSync.length; i++) {
            noSync[i] = (byte) (i % 255);
        }
        assertNull(clip(0, 9999, noSync));
        // Each of the three headers gets byte 1 or byte 2 overwritten; neither file may then give
        // any frame.
        byte[] reserved = frames(3, 5), bitrate15 = frames(3, 5);
        for (int i = 0; i < 3; i++) {
            reserved[i * FRAME + 1] = (byte) 0xEB;
            bitrate15[i * FRAME + 2] = (byte) 0xF0;
        }
        assertNull(clip(0, 9999, reserved));
        assertNull(clip(0, 9999, bitrate15));
        // A range that starts after the last frame ends keeps nothing and fails.
        assertNull(clip(100, 200, frames(3, 5))); // the frames end at 78 ms
    }

    @Test
    public void mpeg2Layer3FramesWithPadding() throws Exception {
        // MPEG-2 L3 64 kbit/s 24 kHz: 576 samples (24 ms), 72 * 64000 / 24000 = 192 bytes, 193 padded
        byte[][] f = new byte[6][];
        for (int i = 0; i < 6; i++) {
            // Padded and unpadded frames alternate, so frame offsets are 0, 192, 385, 577, 770 and
            // 962, and each frame is filled with i + 1 to tell them apart.
            f[i] = i % 2 == 0 ? header(0xF3, 0x84, 192, i + 1) : header(0xF3, 0x86, 193, i + 1);
        }
        // With 24 ms frames, starts are 0, 24, 48, 72, 96 and 120 ms; [48, 120) keeps f[2], f[3]
        // and f[4], and f[5], starting at 120, is dropped.
        ByteArrayOutputStream want = new ByteArrayOutputStream();
        want.write(f[2]);
        want.write(f[3]);
        want.write(f[4]);
        assertArrayEquals(want.toByteArray(), clip(48, 120, f));
    }
}
