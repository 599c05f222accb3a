/*
 * Sets the window to fullscreen before the layout is set. It then posts a task on a Handler bound
 * to the main thread, and that task starts MainActivity 1500 ms later.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.utils.ScreenUtil;

/**
 * Launch screen after the first run: shows the splash layout briefly, then opens MainActivity.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // Finishing the splash removes it from the back stack, so Back from MainActivity
                // does not return here.
                finish();
            }
        }, 1500);
    }
}
