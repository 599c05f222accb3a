package com.dordevio.pinyincards.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file, read and written through UserInfoUtil.
 */
public class Share {

    private static final String NAME = "pinyincards";

    public static SharedPreferences getData(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
