package com.dordevio.pinyincards.data;

import android.os.Environment;

import com.dordevio.pinyincards.utils.FileHelper;

/**
 * The backend host and the app's folders on external storage.
 */
public class Constants {

    private static int counter = 0;

    // One setting for the backend: the system property pinyincards.host.
    public static String getHost() {
        return System.getProperty("pinyincards.host", "https://api.backend.example");
    }

    // Saved works.
    public static String getMypath() {
        return Environment.getExternalStorageDirectory() + "/PinyinCards/works/";
    }

    // Temporary pieces (clips before a join, the joined file before it is saved).
    public static String getTemppath() {
        return Environment.getExternalStorageDirectory() + "/PinyinCards/temp/";
    }

    public static String getFinalpath(String name, String type) {
        FileHelper.init();
        return getMypath() + name + "." + type;
    }

    public static String getM4apath(String name) {
        return getFinalpath(name, "m4a");
    }

    public static String getMp3path() {
        return getMp3path("clip");
    }

    // A new path at every call.
    public static synchronized String getMp3path(String prefix) {
        FileHelper.init();
        counter++;
        return getTemppath() + prefix + "_" + System.currentTimeMillis() + "_" + counter + ".mp3";
    }
}
