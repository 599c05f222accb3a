package com.dordevio.pinyincards.utils;

import java.io.File;

public class FileUtils {

    // Moves from to to, making the folder of to first.
    public static boolean renameFile(String from, String to) {
        File dst = new File(to);
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        return new File(from).renameTo(dst);
    }
}
