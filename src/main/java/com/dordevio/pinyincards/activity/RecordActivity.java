/*
 * Lists the files in the folder given by Constants.getMypath as rows, and shows a placeholder
 * image instead of the list when the folder is empty. The public methods onItemClick and share
 * take a list position. onItemClick plays or stops a row through the shared MusicPlayer and keeps
 * at most one row marked as selected. share sends the row's file to a system chooser. Playback
 * stops when the screen is destroyed.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.adapter.MusicJianjiAdapter;
import com.dordevio.pinyincards.bean.MusicBean;
import com.dordevio.pinyincards.data.Constants;
import com.dordevio.pinyincards.utils.FileHelper;
import com.dordevio.pinyincards.utils.MusicPlayer;
import com.dordevio.pinyincards.utils.ScreenUtil;
import com.dordevio.pinyincards.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends Activity {

	private ImageView 		image_back,image_flag;
	private RecyclerView 	recyclerView;
	
	private MusicJianjiAdapter adapter;
	private List<MusicBean>	list = new ArrayList<>();
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtil.setFullscreen(this);
		setContentView(R.layout.activity_record);
		
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
		
		initData();
		initView();
	}

	private void initData() {
		System.out.println("path============="+Constants.getMypath());
		// Clearing first means a repeated call rebuilds the rows instead of adding duplicates.
		list.clear();
		FileHelper.init();
		// Each file becomes one row with its name and absolute path, and the singer is set to a
		// fixed placeholder.
		List<File> listfiles = FileHelper.getFolderFile(Constants.getMypath());
		for (int i = 0; i < listfiles.size(); i++) {
			MusicBean musicBean = new MusicBean();
			musicBean.setName(listfiles.get(i).getName());
			musicBean.setPath(listfiles.get(i).getAbsolutePath());
			musicBean.setSinger("<unkown>");
			list.add(musicBean);
		}
	}

	private void initView() {
		image_back = findViewById(R.id.record_back);
		image_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		image_flag = findViewById(R.id.record_image);

		recyclerView = findViewById(R.id.record_list);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);
		adapter = new MusicJianjiAdapter(this,list);
		recyclerView.setAdapter(adapter);
		// The choice between list and placeholder is made once, from the list as it stood at
		// creation.
		if(list.size()==0){
			recyclerView.setVisibility(View.GONE);
			image_flag.setVisibility(View.VISIBLE);
		}else {
			image_flag.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}
	}


	public void onItemClick(int position) {
		int select = list.get(position).getSelect();
		String path = list.get(position).getPath();
		// A select value of 0 means idle, so tapping an idle row starts it from position 0, and
		// tapping the selected row stops playback.
		if (select == 0) {
			// The shared player plays one track at a time, so every other row goes back to idle.
			for (MusicBean bean : list) {
				bean.setSelect(0);
			}
			list.get(position).setSelect(1);
			MusicPlayer.play(RecordActivity.this, path,0);
		} else {
			list.get(position).setSelect(0);
			MusicPlayer.stop();
		}
		// Redraws every row, because a new selection can clear the mark on another row.
		adapter.notifyDataSetChanged();
	}
	public void share(int position) {
		String path = list.get(position).getPath();
		// Only an empty path is rejected; whether the file still exists is not checked.
		if(TextUtils.isEmpty(path)){
			ToastUtil.showToast(RecordActivity.this,"文件不存在！");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		// The wildcard type lets any app that accepts a shared stream appear in the chooser.
		intent.setType("*/*");
		startActivity(Intent.createChooser(intent, "分享"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MusicPlayer.stop();		
	}
}
