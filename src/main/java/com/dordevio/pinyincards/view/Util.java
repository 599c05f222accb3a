package com.dordevio.pinyincards.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Small dialog helpers shared by the audio screens.
 */
public class Util {

    /**
     * Shows an AlertDialog with the message and one button; the title only when it is not empty.
     */
    public static void showWarningDialog(Context context, int type, String title, String button,
                                         String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(button, listener);
        builder.show();
    }
}
