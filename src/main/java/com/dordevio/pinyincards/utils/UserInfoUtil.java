/*
 * Each getter reads one key from Share's preferences and falls back to a default when the key is
 * absent: false, an empty string or 0. Each setter writes its key through a new editor and calls
 * apply. apply updates the in-memory values at once and writes to disk in the background.
 * MineFragment decides between the signed-in and signed-out screens from getLoginState.
 */
package com.dordevio.pinyincards.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordevio.pinyincards.share.Share;

/**
 * The signed-in user's details and app flags, kept in Share's preferences.
 */
public class UserInfoUtil {

    /**
     * Fetched from Share on every call. The platform returns the same SharedPreferences instance
     * for the same file name.
     */
    private static SharedPreferences prefs(Context context) {
        return Share.getData(context);
    }

    private static SharedPreferences.Editor edit(Context context) {
        return prefs(context).edit();
    }

    public static boolean getFirstin(Context context) {
        // false until setFirstin is called, so a fresh install reads false.
        return prefs(context).getBoolean("firstin", false);
    }

    public static void setFirstin(Context context, boolean value) {
        // apply reports no failure, and a read right after it already sees the new value.
        edit(context).putBoolean("firstin", value).apply();
    }

    public static boolean getLoginState(Context context) {
        // MineFragment reads this on each resume and each name click.
        return prefs(context).getBoolean("loginstate", false);
    }

    public static void setLoginState(Context context, boolean value) {
        edit(context).putBoolean("loginstate", value).apply();
    }

    public static boolean getBind(Context context) {
        return prefs(context).getBoolean("bind", false);
    }

    public static void setBind(Context context, boolean value) {
        edit(context).putBoolean("bind", value).apply();
    }

    public static String getToken(Context context) {
        // Empty string when no token has been stored.
        return prefs(context).getString("token", "");
    }

    public static void setToken(Context context, String value) {
        edit(context).putString("token", value).apply();
    }

    public static String getPhonenum(Context context) {
        return prefs(context).getString("phonenum", "");
    }

    public static void setPhonenum(Context context, String value) {
        edit(context).putString("phonenum", value).apply();
    }

    public static String getUsername(Context context) {
        return prefs(context).getString("username", "");
    }

    public static void setUsername(Context context, String value) {
        edit(context).putString("username", value).apply();
    }

    public static String getVipdate(Context context) {
        return prefs(context).getString("vipdate", "");
    }

    public static void setVipdate(Context context, String value) {
        edit(context).putString("vipdate", value).apply();
    }

    public static int getUID(Context context) {
        // 0 when no uid has been stored, which callers cannot tell apart from a stored 0.
        return prefs(context).getInt("uid", 0);
    }

    public static void setUID(Context context, int value) {
        edit(context).putInt("uid", value).apply();
    }

    public static int getViptype(Context context) {
        // VipNameUtil.getVipName names a vipType of 0 as 普通用户 whatever the status is.
        return prefs(context).getInt("viptype", 0);
    }

    public static void setViptype(Context context, int value) {
        edit(context).putInt("viptype", value).apply();
    }

    public static int getVipdays(Context context) {
        return prefs(context).getInt("vipdays", 0);
    }

    public static void setVipdays(Context context, int value) {
        edit(context).putInt("vipdays", value).apply();
    }

    public static int getStatus(Context context) {
        // VipNameUtil.getVipName treats any status other than 1 as no membership, so the default
        // of 0 reads as 普通用户.
        return prefs(context).getInt("status", 0);
    }

    public static void setStatus(Context context, int value) {
        edit(context).putInt("status", value).apply();
    }
}
