/*
 * Stand-in for the audio editor of the com.lansosdk.videoeditor SDK (not served here): joins MP3
 * files for real by copying their frames (read with MusicUtil); it has no AAC encoder.
 */
package com.lansosdk.videoeditor;

import com.dordevio.pinyincards.utils.MusicUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AudioEditor {

    public interface onAudioEditorProgressListener {
        void onProgress(AudioEditor v, int percent);
    }

    private onAudioEditorProgressListener listener;

    public AudioEditor() {
    }

    public void setOnAudioEditorProgressListener(onAudioEditorProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Writes the frames of each input, in order, to out. 0 on success; 1 when an input is missing
     * or holds no frame (out is then not written), or on a write error.
     */
    public int concatAudio(String[] in, String out) {
        byte[][] data = new byte[in.length][];
        List<List<long[]>> frames = new ArrayList<>();
        for (int i = 0; i < in.length; i++) {
            data[i] = MusicUtil.readFile(in[i]);
            if (data[i] == null) {
                System.out.println("concatAudio: cannot read " + in[i]);
                return 1;
            }
            frames.add(MusicUtil.readFrames(data[i]));
            if (frames.get(i).isEmpty()) {
                System.out.println("concatAudio: no frame in " + in[i]);
                return 1;
            }
        }
        File file = new File(out);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            for (int i = 0; i < in.length; i++) {
                for (long[] frame : frames.get(i)) {
                    os.write(data[i], (int) frame[0], (int) frame[1]);
                }
                if (listener != null) {
                    listener.onProgress(this, (i + 1) * 100 / in.length);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        }
        return 0;
    }

    // No AAC encoder is served here: converts nothing.
    public int executeConvertMp3ToM4a(String in, String out, int unused) {
        System.out.println("executeConvertMp3ToM4a: not available in this stand-in, " + in + " not converted");
        return -1;
    }
}
