/*
 * init creates the works folder and the temp folder named by Constants. getFolderFile returns the
 * plain files directly inside one folder, leaving out subfolders.
 */
package com.dordevio.pinyincards.utils;

import com.dordevio.pinyincards.data.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes the app's folders and lists the files in one.
 */
public class FileHelper {

    public static void init() {
        // mkdirs also creates missing parent folders. It returns false, ignored here, when the
        // folder already exists.
        new File(Constants.getMypath()).mkdirs();
        new File(Constants.getTemppath()).mkdirs();
    }

    public static List<File> getFolderFile(String dir) {
        List<File> list = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        // listFiles returns null when dir is missing, is not a folder, or cannot be read, and the
        // result is then an empty list. The order of the files is whatever listFiles gives.
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
        return list;
    }
}
