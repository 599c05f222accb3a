package com.dordevio.pinyincards.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the MPEG audio frames of an MP3 file and cuts a time range out of it, in plain Java.
 */
public class MusicUtil {

    // Bitrates in kbps: V1 L1, V1 L2, V1 L3, V2/2.5 L1, V2/2.5 L2 and L3.
    private static final int[][] BITRATES = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
    };
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    /** The whole file, or null when it is missing or unreadable. */
    public static byte[] readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The audio frames of data, in order, each as {offset, length, samples, sampleRate}.
     * An ID3v2 tag at the start and an ID3v1 tag at the end are left out.
     */
    public static List<long[]> readFrames(byte[] data) {
        List<long[]> frames = new ArrayList<>();
        int pos = 0;
        int end = data.length;
        if (end >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            int size = (data[6] & 0x7F) << 21 | (data[7] & 0x7F) << 14 | (data[8] & 0x7F) << 7 | (data[9] & 0x7F);
            pos = 10 + size + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        if (end - 128 >= pos && data[end - 128] == 'T' && data[end - 127] == 'A' && data[end - 126] == 'G') {
            end -= 128;
        }
        while (pos + 4 <= end) {
            int b1 = data[pos + 1] & 0xFF;
            int b2 = data[pos + 2] & 0xFF;
            int version = (b1 >> 3) & 3;    // 0 = 2.5, 1 reserved, 2 = 2, 3 = 1
            int layer = 4 - ((b1 >> 1) & 3); // 1..3; 4 is reserved
            int bitrateIndex = b2 >> 4;
            int rateIndex = (b2 >> 2) & 3;
            if ((data[pos] & 0xFF) != 0xFF || (b1 & 0xE0) != 0xE0 || version == 1 || layer == 4
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            boolean v1 = version == 3;
            int table = v1 ? layer - 1 : (layer == 1 ? 3 : 4);
            int bitrate = BITRATES[table][bitrateIndex] * 1000;
            int sampleRate = SAMPLE_RATES[rateIndex] >> (v1 ? 0 : (version == 2 ? 1 : 2));
            int padding = (b2 >> 1) & 1;
            int length;
            int samples;
            if (layer == 1) {
                length = (12 * bitrate / sampleRate + padding) * 4;
                samples = 384;
            } else if (layer == 2 || v1) {
                length = 144 * bitrate / sampleRate + padding;
                samples = 1152;
            } else {
                length = 72 * bitrate / sampleRate + padding;
                samples = 576;
            }
            if (pos + length > end) {
                pos++;
                continue;
            }
            frames.add(new long[]{pos, length, samples, sampleRate});
            pos += length;
        }
        return frames;
    }

    /**
     * Writes to out the frames of in that start within [startMs, stopMs).
     * False when in is missing or unreadable, holds no frame, or no frame lies in the range.
     */
    public static boolean clipMp3(String in, String out, int startMs, int stopMs) {
        byte[] data = readFile(in);
        if (data == null) {
            System.out.println("clipMp3: cannot read " + in);
            return false;
        }
        List<long[]> picked = new ArrayList<>();
        long samples = 0;
        for (long[] frame : readFrames(data)) {
            // From the whole sample count, so a start such as 49 * 1152 samples = 1280 ms is exact.
            double timeMs = samples * 1000.0 / frame[3];
            if (timeMs >= startMs && timeMs < stopMs) {
                picked.add(frame);
            }
            samples += frame[2];
        }
        if (picked.isEmpty()) {
            System.out.println("clipMp3: no frame in " + startMs + ".." + stopMs + " of " + in);
            return false;
        }
        File file = new File(out);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            for (long[] frame : picked) {
                os.write(data, (int) frame[0], (int) frame[1]);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
