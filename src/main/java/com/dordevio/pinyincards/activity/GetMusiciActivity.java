/*
 * Lists the device's audio files and lets the user pick two of them to pass to PinjieActivity.
 * initData fills list through loadMusic before the adapter is built. onItemClick toggles an item's
 * select flag and keeps selectlist in tap order. The pinjie button proceeds only when exactly two
 * items are selected, and enterActivity then copies both picks into the intent extras.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.adapter.GetMusicAdapter;
import com.dordevio.pinyincards.bean.MusicBean;
import com.dordevio.pinyincards.utils.ScreenUtil;
import com.dordevio.pinyincards.view.Util;

import java.util.ArrayList;
import java.util.List;

public class GetMusiciActivity extends Activity {
  private RecyclerView recyclerView;
  private GetMusicAdapter adapter;
  /**
   * Rows shown in the list, each carrying a select flag of 0 or 1.
   */
  private List<MusicBean> list = new ArrayList<>();
  /**
   * Selected rows in tap order. The first becomes the plain extras and the second the "1"-suffixed
   * ones.
   */
  private List<MusicBean> selectlist = new ArrayList<>();
  private ImageView image_back;
  private TextView tv_pinjie;
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ScreenUtil.setFullscreen(this);
    setContentView(R.layout.activity_music_get);

    initData();

    recyclerView = findViewById(R.id.get_list);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(linearLayoutManager);
    adapter = new GetMusicAdapter(this, list);
    recyclerView.setAdapter(adapter);

    image_back = findViewById(R.id.get_back);
    image_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    tv_pinjie = findViewById(R.id.get_pinjie);
    tv_pinjie.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Exactly two are required, so zero, one or three selections all show the warning dialog.
        if(selectlist.size()!=2){
          showAlertDialog("请选择2首音乐进行拼接");
        }else{
          enterActivity();
        }
      }
    });


  }

  private void initData() {
    // Cleared first so the list holds only the rows of the current query.
    list.clear();
    loadMusic(this, list);
  }

  /**
   * Reads the device's audio from MediaStore into list; HomeFragment and ChoseMusicActivity share it.
   */
  public static void loadMusic(Context context, List<MusicBean> list) {
    Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    Cursor cursor = context.getContentResolver().query(uri, null, null,
        null, MediaStore.Audio.AudioColumns.IS_MUSIC);
    if (cursor != null) {
      while (cursor.moveToNext()) {
        String name = cursor.getString(cursor
            .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
        String singer = cursor.getString(cursor
            .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
        String path = cursor.getString(cursor
            .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        long duration = cursor.getLong(cursor
            .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
        long size = cursor.getLong(cursor
            .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
        // "Singer-Title.ext" file names are split into singer and title
        if (name.contains("-")) {
          // Example: "Artist-Song.mp3" gives singer "Artist" and name "Song"; "A-B-C.mp3" keeps
          // only the second piece, "B". Without a dash, "Song.mp3" gives "Song" and keeps the
          // ARTIST column as the singer.
          String[] data = name.split("-");
          singer = data[0];
          if (data[1].contains(".")) {
            name = data[1].substring(0, data[1].indexOf('.'));
          } else {
            name = data[1];
          }
        } else if (name.contains(".")) {
          name = name.substring(0, name.indexOf('.'));
        }
        MusicBean musicBean = new MusicBean(name, singer, duration, path);
        list.add(musicBean);
      }
      cursor.close();
    }
  }

  /**
   * Called only after the size check has passed, so both indexes exist.
   */
  public void enterActivity() {
    Intent intent = new Intent(this, PinjieActivity.class);
    MusicBean bean = selectlist.get(0);
    intent.putExtra("name",bean.getName());
    intent.putExtra("singer",bean.getSinger());
    intent.putExtra("duration",bean.getDuration());
    intent.putExtra("path",bean.getPath());

    MusicBean bean1 = selectlist.get(1);
    intent.putExtra("name1",bean1.getName());
    intent.putExtra("singer1",bean1.getSinger());
    intent.putExtra("duration1",bean1.getDuration());
    intent.putExtra("path1",bean1.getPath());
    startActivity(intent);
  }

  /**
   * Toggles the row between select 0 and 1. Selecting appends the row to selectlist and
   * deselecting removes that same object, then the whole list is redrawn.
   */
  public void onItemClick(int position) {
    if(list.get(position).getSelect()==0){
      list.get(position).setSelect(1);
      selectlist.add(list.get(position));
    }else{
      list.get(position).setSelect(0);
      selectlist.remove(list.get(position));
    }
    adapter.notifyDataSetChanged();
  }

  private void showAlertDialog(String message) {
    Util.showWarningDialog(GetMusiciActivity.this, 1, "",
        "确  定", message, null);
  }
}
