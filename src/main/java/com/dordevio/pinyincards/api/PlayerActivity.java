/*
 * Reads both extras from the starting intent in onCreate and puts the title in the header. It
 * hands the url to a VideoView as a Uri and starts playback at once.
 */
package com.dordevio.pinyincards.api;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.dordevio.pinyincards.R;

/**
 * Plays the video at the extra "url" and shows the extra "title".
 */
public class PlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        TextView tv_title = findViewById(R.id.player_title);
        tv_title.setText(getIntent().getStringExtra("title"));
        VideoView videoView = findViewById(R.id.player_video);
        // Uri.parse accepts any string form, such as a file path or an http link. VideoView
        // prepares the source asynchronously and starts playing once it is ready.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
