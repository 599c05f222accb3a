package com.dordevio.pinyincards.utils;

import java.util.Locale;

public class TimeFormatUtil {

    // Milliseconds to "mm:ss"; minutes go past 59 for long tracks.
    public static String formatMsToString(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
