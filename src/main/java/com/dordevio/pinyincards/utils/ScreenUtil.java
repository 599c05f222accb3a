package com.dordevio.pinyincards.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window setup, called before setContentView.
 */
public class ScreenUtil {

    // No title bar, no status bar.
    public static void setFullscreen(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // No title bar, the status bar stays.
    public static void setStatusBar(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
