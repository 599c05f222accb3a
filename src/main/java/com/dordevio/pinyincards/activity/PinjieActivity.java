/*
 * Lets the user trim two audio tracks received through the launching Intent, join the trimmed
 * pieces into one file, then preview it and save it under a chosen name and format. Each range
 * slider stores a whole-number percentage range and turns it into millisecond start and stop
 * values. The join button calls combine, which clips only the tracks whose slider was moved and
 * falls back to the original file when clipping fails. Handler messages then show a loading
 * dialog, run pinjie after a two-second delay, and report the result. Play, pause and save are
 * refused until a join has succeeded, and saving renames the joined file.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lansosdk.videoeditor.AudioEditor;
import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.data.Constants;
import com.dordevio.pinyincards.utils.FileUtils;
import com.dordevio.pinyincards.utils.MusicPlayer;
import com.dordevio.pinyincards.utils.MusicUtil;
import com.dordevio.pinyincards.utils.ScreenUtil;
import com.dordevio.pinyincards.utils.TimeFormatUtil;
import com.dordevio.pinyincards.utils.ToastUtil;
import com.dordevio.pinyincards.view.DoubleSlideSeekBar;
import com.dordevio.pinyincards.view.SavePopwindow;
import com.dordevio.pinyincards.view.Util;

import java.io.File;
import java.io.IOException;

import me.leefeng.promptlibrary.PromptDialog;

public class PinjieActivity extends Activity implements OnClickListener {
	
	private TextView 		tv_name1,tv_name2,tv_pinjie,tv_time1,tv_time2,tv_play,tv_puase,tv_save;
	private ImageView 		image_back;
	private DoubleSlideSeekBar slideSeekBar1,slideSeekBar2;

	private String 			name1,singer1,path1;
	private String 			name2,singer2,path2;
	private String 			outPath1,outPath2,outPath;
	private long 			duration1,start1,stop1;
	/**
	 * Zero until the matching slider reports a range; combine clips a track only when its flag is
	 * non-zero.
	 */
	private int 			flag1,flag2;
	private int 			percentStart2;
	private int 			percentEnd2;
	private long 			duration2;
	private long 			start2;
	private long 			stop2;
	private int 			percentStart1;
	private int 			percentEnd1;
	private String 			type;
	private SavePopwindow 	savePopwindow;
	private PromptDialog 	promptDialog;
	/**
	 * Set to true only by handler message 0 and to false by message 1; play, pause and save check
	 * it first.
	 */
	private boolean 		isPin = false;
	private AudioEditor 	mAudioEditor = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtil.setFullscreen(this);
		setContentView(R.layout.activity_pinjie);

		flag1=0;
		flag2=0;
		// Default format, so saving without picking a format button passes "mp3" to
		// Constants.getFinalpath.
		type="mp3";
		initData();
		initView();
		
	}

	private void initData() {
		name1 = getIntent().getStringExtra("name");
		singer1 = getIntent().getStringExtra("singer");
		path1 = getIntent().getStringExtra("path");
		duration1 = getIntent().getLongExtra("duration", 0);
		// The stop starts at the full duration and start1 keeps its default of 0, so an untouched
		// range covers the whole first track.
		stop1 = duration1;

		name2 = getIntent().getStringExtra("name1");
		singer2 = getIntent().getStringExtra("singer1");
		path2 = getIntent().getStringExtra("path1");
		duration2 = getIntent().getLongExtra("duration1", 0);
		stop2 = duration2;
		
	}

	private void initView() {
		image_back = findViewById(R.id.p_back);
		image_back.setOnClickListener(this);
		
		tv_name1 = findViewById(R.id.p_music_name1);		
		tv_name2 = findViewById(R.id.p_music_name2);
		tv_time1 = findViewById(R.id.p_music_time1);
		tv_time2 = findViewById(R.id.p_music_time2);
		tv_pinjie= findViewById(R.id.p_pinjie);
		tv_pinjie.setOnClickListener(this);
						
		tv_name1.setText(name1);
		tv_name2.setText(name2);
		
		tv_play = findViewById(R.id.p_music_play);
		tv_puase = findViewById(R.id.p_music_puase);
		tv_save = findViewById(R.id.p_music_save);
		tv_play.setOnClickListener(this);
		tv_puase.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		
		slideSeekBar1 = findViewById(R.id.cut_doubleSlideSeekBar1);
		slideSeekBar2 = findViewById(R.id.cut_doubleSlideSeekBar2);
		
		slideSeekBar1.setOnRangeListener(new DoubleSlideSeekBar.onRangeListener() {
			@Override
			public void onRange(float leftValue, float rightValue) {
				flag1=1;
				// The float is turned into text and cut at the decimal point, so 37.8 becomes
				// "37.8" and then 37; the fraction is dropped, not rounded.
				percentStart1 = Integer.parseInt((leftValue+"").split("\\.")[0]);
				percentEnd1 = Integer.parseInt((rightValue+"").split("\\.")[0]);
				// The start divides the duration by 100 before multiplying, so the remainder is lost:
				// 12345 ms at 50% gives 123*50 = 6150. The stop multiplies first, so 100% gives 12345.
				start1 = duration1/100 * percentStart1;
				stop1 = duration1 * percentEnd1 / 100;
				tv_time1.setText(TimeFormatUtil.formatMsToString(start1) + "/"
						+ TimeFormatUtil.formatMsToString(stop1));
			}
		});
		// Mirrors the first slider for the second track, with its own flag and times.
		slideSeekBar2.setOnRangeListener(new DoubleSlideSeekBar.onRangeListener() {
			@Override
			public void onRange(float leftValue, float rightValue) {
				flag2=2;
				percentStart2 = Integer.parseInt((leftValue+"").split("\\.")[0]);
				percentEnd2 = Integer.parseInt((rightValue+"").split("\\.")[0]);
				start2 = duration2/100 * percentStart2;
				stop2 = duration2 * percentEnd2 / 100;
				tv_time2.setText(TimeFormatUtil.formatMsToString(start2) + "/"
						+ TimeFormatUtil.formatMsToString(stop2));
			}
		});
		// Before any slider moves, these labels show 0 and the full duration of each track.
		tv_time1.setText(TimeFormatUtil.formatMsToString(start1) + "/"
				+ TimeFormatUtil.formatMsToString(stop1));
		tv_time2.setText(TimeFormatUtil.formatMsToString(start2) + "/"
				+ TimeFormatUtil.formatMsToString(stop2));
		promptDialog = new PromptDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p_back:
			finish();
			break;
		
		case R.id.p_pinjie:
			combine();
			break;
		case R.id.p_music_play:
			if(!isPin){
				ToastUtil.showToast(this, "请先拼接音频");
				return;
			}
			// Resumes the shared MusicPlayer, which message 0 started on the joined file.
			MusicPlayer.reStart();
			break;
		case R.id.p_music_puase:
			if(!isPin){
				ToastUtil.showToast(this, "请先拼接音频");
				return;
			}
			MusicPlayer.pause();
			break;
		case R.id.p_music_save:
			if(!isPin){
				ToastUtil.showToast(this, "请先拼接音频");
				return;
			}
			createpop();
			break;
		default:
			break;
		}
	}
	
	private void createpop(){
		savePopwindow = new SavePopwindow(this,itemOnclickListener);
		// The popup gets the first track's name, singer and duration, together with the path of
		// the joined file.
		savePopwindow.setInfo(name1, singer1, duration1, outPath);
		savePopwindow.showAtLocation((View) findViewById(R.id.p_layout), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Each format button records its type and marks that choice in the popup; the save button
	 * hands over to saveMusic with whatever type was last chosen.
	 */
	private OnClickListener itemOnclickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.music_aac:
				type="aac";
				savePopwindow.setAac();
				break;
			case R.id.music_aiff:
				type="aiff";
				savePopwindow.setAiff();
				break;
			case R.id.music_caf:
				type="caf";
				savePopwindow.setCaf();
				break;
			case R.id.music_close:
				if(savePopwindow!=null)
					savePopwindow.dismiss();
				break;
			case R.id.music_m4a:
				type="m4a";
				savePopwindow.setM4a();
				break;
			case R.id.music_mp3:
				type="mp3";
				savePopwindow.setMp3();
				break;
			case R.id.music_save:
				saveMusic();
				break;
			case R.id.music_wav:
				type="wav";
				savePopwindow.setWav();
				break;
			}
		}
	};
	
	private void saveMusic() {
		if(savePopwindow!=null)
			savePopwindow.dismiss();

		// The final path is built from the name typed in the popup and the chosen type, and the
		// joined file is moved there by renaming.
		String finalpath = Constants.getFinalpath(savePopwindow.getName(), type);
		FileUtils.renameFile(outPath, finalpath);
		showAlertDialog("音乐拼接后的保存路径为"+finalpath);
	}
	
	private void combine() {
		myHandler.sendEmptyMessage(2);

		if(flag1==0){
			// An untouched track is joined exactly as it was passed in.
			outPath1=path1;
		}else{
			outPath1 = Constants.getMp3path();
			System.out.println("path=========="+outPath1);
			// Any file already at the clip path is deleted and recreated empty before clipMp3
			// writes into it.
			File file = new File(outPath1);
	        if(file.exists()){
	        try {
	          file.delete();
	          file.createNewFile();
	        } catch (IOException e) {
	          e.printStackTrace();
	        }
	      }
			// Clips between the millisecond bounds cast to int; if clipping fails, the whole
			// original track is used, so the join still has two inputs.
			if (!MusicUtil.clipMp3(path1, outPath1, (int)start1, (int)stop1)) {
				outPath1=path1;
			}
		}
		if(flag2==0){
			outPath2=path2;
		}else{
			outPath2 = Constants.getMp3path();
			System.out.println("path=========="+outPath2);
			File file = new File(outPath2);
	        if(file.exists()){
	        try {
	          file.delete();
	          file.createNewFile();
	        } catch (IOException e) {
	          e.printStackTrace();
	        }
	      }
			if (!MusicUtil.clipMp3(path2, outPath2, (int)start2, (int)stop2)) {
				outPath2=path2;
			}
		}				
		// The actual join runs through message 3 two seconds later on the handler's thread, not
		// inside this click.
		myHandler.sendEmptyMessageDelayed(3, 2000);
	}
	public void pinjie() {
		
			// The editor is created once and reused for later joins, so the progress listener is
			// attached only once.
			if (mAudioEditor == null) {
				mAudioEditor = new AudioEditor();
				mAudioEditor.setOnAudioEditorProgressListener(mAudioEditorListener);
			}
			String[] mp3paths = new String[] {outPath1,outPath2};
			outPath = Constants.getMp3path("Ring");
			// Only a result of 0 counts as success; it posts message 0, and any other value posts
			// message 1.
			int result = mAudioEditor.concatAudio(mp3paths, outPath);
			Log.e("APP", "concat " + (result == 0 ? "success" : "failure"));
		if (result == 0) {
			myHandler.sendEmptyMessage(0);
		}else{
			myHandler.sendEmptyMessage(1);
		}
	
	}

	/**
	 * Message codes: 0 means the join succeeded, 1 means it failed, 2 shows the loading dialog and
	 * 3 runs pinjie.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				isPin = true;
				promptDialog.dismiss();
				showAlertDialog("拼接成功！");
				// After a successful join, playback of the output starts at once from position 0.
				MusicPlayer.play(PinjieActivity.this,outPath,0);
				break;
			case 1:
				isPin = false;
				promptDialog.dismiss();
				ToastUtil.showToast(PinjieActivity.this,"拼接失败");
				break;
			case 2:
				promptDialog.showLoading("拼接中....");
				break;
			case 3:
				pinjie();
				break;
			}
		}
	};
	/**
	 * Only logs the progress percentage; nothing in the UI is updated.
	 */
	private AudioEditor.onAudioEditorProgressListener mAudioEditorListener = new AudioEditor.onAudioEditorProgressListener(){

		@Override
		public void onProgress(AudioEditor e, int percent) {
			Log.e("xxx", "onProgress : percent = "+percent);
		}
		
	};
	
	private void showAlertDialog(String string) {
		Util.showWarningDialog(this, 1, "", "确  定", string, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending join, then stops shared playback so audio doesn't outlive the screen.
		myHandler.removeCallbacksAndMessages(null);
		MusicPlayer.stop();		
	}
}
