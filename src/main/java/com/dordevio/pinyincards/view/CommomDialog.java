package com.dordevio.pinyincards.view;

import android.content.Context;

/**
 * A plain message dialog with an OK button.
 */
public class CommomDialog {

    public static void showAlertDialog(Context context, String message) {
        Util.showWarningDialog(context, 0, "", "确定", message, null);
    }
}
