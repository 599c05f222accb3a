/*
 * Trims one audio track between two points chosen on a DoubleSlideSeekBar and saves the cut under
 * a name and format chosen in a popup. initData reads the track's name, singer, path and duration
 * from the launching intent and sets the stop point to the full duration. initView then starts
 * playback from 0 and wires the play, pause and save buttons. Moving either slider thumb converts
 * its percentage to milliseconds, updates the labels and seeks the player to the start. Saving
 * clips the source through MusicUtil to a path from Constants, and zhuanhuan reports an MP3-to-M4A
 * conversion through mHandler messages.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lansosdk.videoeditor.AudioEditor;
import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.data.Constants;
import com.dordevio.pinyincards.utils.MusicPlayer;
import com.dordevio.pinyincards.utils.MusicUtil;
import com.dordevio.pinyincards.utils.ScreenUtil;
import com.dordevio.pinyincards.utils.TimeFormatUtil;
import com.dordevio.pinyincards.view.DoubleSlideSeekBar;
import com.dordevio.pinyincards.view.SavePopwindow;
import com.dordevio.pinyincards.view.Util;

import java.io.File;
import java.io.IOException;

import me.leefeng.promptlibrary.PromptDialog;

public class MusicCutActivity extends Activity implements View.OnClickListener {
    private ImageView image_back;
    private String name, singer, path;
    private long duration, start, stop;
    private TextView tv_name, tv_detail, tv_play, tv_puase, tv_save, tv_start, tv_stop;
    private DoubleSlideSeekBar slideSeekBar;
    /**
     * Whole percentages truncated from the seek bar's float values.
     */
    private int startPercent, stopPercent;
    private SavePopwindow savePopwindow;
    /**
     * Target of the last saveMusic call and the input that zhuanhuan converts from, so a save has
     * to run before a conversion.
     */
    private String outputPath;
    /**
     * Extension passed to Constants.getFinalpath; it starts as mp3 and is changed by the popup's
     * format buttons.
     */
    private String type = "mp3";
    private AudioEditor mAudioEditor;
    /**
     * Output path of the M4A conversion, set before converting so the message-1 dialog can show
     * it.
     */
    private String zhuanhuanpath;
    private PromptDialog promptDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        setContentView(R.layout.activity_music_cut);
        // initData must run first, because initView shows the name, singer and duration and prints
        // the initial stop time that initData sets.
        initData();
        initView();
    }

    private void initView() {

        image_back = findViewById(R.id.cut_back);
        image_back.setOnClickListener(this);
        tv_name = findViewById(R.id.cut_music_name);
        tv_detail = findViewById(R.id.cut_music_detail);
        tv_name.setText(name + ".mp3");
        tv_detail.setText(singer + "      时长：" + TimeFormatUtil.formatMsToString(duration));
        tv_play = findViewById(R.id.cut_music_play);
        tv_puase = findViewById(R.id.cut_music_puase);
        tv_save = findViewById(R.id.cut_music_save);
        tv_play.setOnClickListener(this);
        tv_puase.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        // Playback starts at position 0 as soon as the screen is set up.
        MusicPlayer.play(this, path, 0);
        slideSeekBar = findViewById(R.id.cut_doubleSlideSeekBar);
        slideSeekBar.setOnRangeListener(new DoubleSlideSeekBar.onRangeListener() {
            @Override
            public void onRange(float start_value, float stop_value) {
                // The float's text is cut at the decimal point, so 37.9 becomes 37 rather than 38.
                startPercent = Integer.parseInt((start_value + "").split("\\.")[0]);
                stopPercent = Integer.parseInt((stop_value + "").split("\\.")[0]);
                // The start divides before it multiplies, so for duration 185432 ms and 25 percent
                // it is 1854 * 25 = 46350 ms. The stop multiplies first, so 100 percent keeps the end.
                start = duration / 100 * startPercent;
                stop = duration * stopPercent / 100;
                tv_start.setText("开始时间:" + TimeFormatUtil.formatMsToString(start));
                tv_stop.setText("结束时间:" + TimeFormatUtil.formatMsToString(stop));
                // Only the start point is sought, so moving either thumb restarts listening from
                // the start point.
                MusicPlayer.seek((int) start);
            }
        });
        tv_start = findViewById(R.id.cut_music_start);
        tv_stop = findViewById(R.id.cut_music_stop);
        // The initial labels show a start of 0 and a stop equal to the full duration from
        // initData.
        tv_start.setText("开始时间:" + TimeFormatUtil.formatMsToString(start));
        tv_stop.setText("结束时间:" + TimeFormatUtil.formatMsToString(stop));
        promptDialog = new PromptDialog(this);
    }

    /**
     * A missing duration extra gives 0, so both times show as zero and every percentage maps to 0
     * ms.
     */
    private void initData() {
        name = getIntent().getStringExtra("name");
        singer = getIntent().getStringExtra("singer");
        path = getIntent().getStringExtra("path");
        duration = getIntent().getLongExtra("duration", 0);
        stop = duration;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.cut_back:
                finish();
                break;
            case R.id.cut_music_play:
                MusicPlayer.reStart();
                break;
            case R.id.cut_music_puase:
                MusicPlayer.pause();
                break;
            case R.id.cut_music_save:
                createpop();
                break;
            default:
                break;

        }
    }

    private void createpop() {
        // A new popup is made on every save press and given the track details; its buttons report
        // to itemOnclickListener.
        savePopwindow = new SavePopwindow(this, itemOnclickListener);
        savePopwindow.setInfo(name,singer,duration,path);
//明确指定中心位置
        savePopwindow.showAtLocation((View) findViewById(R.id.cut_layout), Gravity.CENTER, 0, 0);
    }

    /**
     * Format buttons set type and tell the popup which format is chosen; music_save starts the
     * clip with whichever type was chosen last.
     */
    private View.OnClickListener itemOnclickListener = new View.OnClickListener() {
        //实现监听
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.music_save:
                    saveMusic();
                    break;
                case R.id.music_close:
                    if (savePopwindow != null) {
                        savePopwindow.dismiss();
                    }
                    break;
                case R.id.music_mp3:
                    type = "mp3";
                    savePopwindow.setMp3();
                    break;
                case R.id.music_wav:
                    type = "wav";
                    savePopwindow.setWav();
                    break;
                case R.id.music_aac:
                    type = "aac";
                    savePopwindow.setAac();
                    break;
                case R.id.music_caf:
                    type = "caf";
                    savePopwindow.setCaf();
                    break;
                case R.id.music_aiff:
                    type = "aiff";
                    savePopwindow.setAiff();
                    break;
                case R.id.music_m4a:
                    type = "m4a";
                    savePopwindow.setM4a();
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the MusicPlayer playback started in initView, so audio does not outlive this
        // screen.
        MusicPlayer.stop();
    }

    /**
     * Builds the output path from the popup's name and the chosen type, replaces any existing file
     * there with a new empty one, then clips from start to stop in milliseconds. On success it
     * shows the path and closes the popup; on failure the popup stays open for another try.
     */
    private void saveMusic() {
        outputPath = Constants.getFinalpath(savePopwindow.getName(), type);
        System.out.println("path==========" + path);

        File file = new File(outputPath);
        if (file.exists()) {
            try {
                file.delete();
                //创建个新的
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        boolean flag = MusicUtil.clipMp3(path, outputPath, (int) start, (int) stop);
        if (flag) {
            Toast.makeText(MusicCutActivity.this, "音乐剪辑后" + outputPath, Toast.LENGTH_SHORT).show();
            showAlertDialog("音乐剪辑后的保存路径为" + outputPath);
            savePopwindow.dismiss();
        } else {
            showAlertDialog("音乐剪辑失败！");
        }
    }

    private void showAlertDialog(String message) {
        Util.showWarningDialog(MusicCutActivity.this, 1, "", "确  定", message, null);
    }

    /**
     * Message 0 shows the loading prompt; message 1 hides it and reports zhuanhuanpath; message 2
     * hides it and reports a failed conversion.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    promptDialog.showLoading("格式转换中...");
                    break;
                case 1:
                    promptDialog.dismiss();
                    showAlertDialog("格式转换完成！\n音乐保存的路径为：" + zhuanhuanpath);
                    break;
                case 2:
                    promptDialog.dismiss();
                    showAlertDialog("格式转换失败！");
                    break;
            }
        }
    };

    /**
     * Only type 1 is handled: it shows the loading prompt, then converts outputPath to an M4A path
     * built from the popup's name. Any other type only shows the loading prompt.
     */
    public void zhuanhuan(int type) {
        mHandler.sendEmptyMessage(0);
        switch (type) {
            case 1://.mp3转换成.m4a
                // The editor is created once and reused, with the progress listener attached when
                // it is created.
                if (mAudioEditor == null) {
                    mAudioEditor = new AudioEditor();
                    mAudioEditor.setOnAudioEditorProgressListener(mAudioEditorListener);
                }

                zhuanhuanpath = Constants.getM4apath(savePopwindow.getName());
                // The integer result picks the message: 0 sends message 1, and any other value
                // sends message 2.
                int result = mAudioEditor.executeConvertMp3ToM4a(outputPath, zhuanhuanpath, 0);
                mHandler.sendEmptyMessage(result == 0 ? 1 : 2);
                break;
        }
    }

    /**
     * Only prints the conversion percentage; no progress is shown on screen.
     */
    private AudioEditor.onAudioEditorProgressListener mAudioEditorListener = new AudioEditor.onAudioEditorProgressListener() {
        @Override
        public void onProgress(AudioEditor v, int percent) {
            System.out.println("percent==============" + percent);
        }
    };
}
