/*
 * Keeps one static MediaPlayer for the whole app. play releases the previous player first, then
 * builds, prepares, seeks and starts a new one. pause, reStart and seek act on the current player
 * if there is one and only print any IllegalStateException. stop releases the player and sets the
 * field to null, and that null is how the other methods know nothing is loaded.
 */
package com.dordevio.pinyincards.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * One shared MediaPlayer for the whole app; each call is safe when nothing plays.
 */
public class MusicPlayer {

    /**
     * Null when nothing is loaded. Only play and stop assign it.
     */
    private static MediaPlayer player;

    // Stops the last track, then plays path from msec.
    public static void play(Context context, String path, int msec) {
        // Releasing first means at most one player holds audio resources at any time.
        stop();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            // prepare blocks the calling thread until the source is ready, so a slow source stalls
            // the caller.
            player.prepare();
            player.seekTo(msec);
            player.start();
        } catch (Exception e) {
            System.out.println("play failed==========" + path);
            e.printStackTrace();
            // Releases the half-built player after any failure, so the field is null again.
            stop();
        }
    }

    public static void pause() {
        try {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static void reStart() {
        try {
            // Starts only a player that exists and is not already playing. After a failed play
            // there is no player, so nothing happens.
            if (player != null && !player.isPlaying()) {
                player.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static void seek(int msec) {
        try {
            if (player != null) {
                player.seekTo(msec);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static void stop() {
        if (player == null) {
            return;
        }
        try {
            // stop can throw in some states, such as before prepare finished. release and clearing
            // the field still run afterwards.
            player.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        player.release();
        player = null;
    }
}
