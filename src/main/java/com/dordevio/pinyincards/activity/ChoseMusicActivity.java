/*
 * Fills a list of tracks through GetMusiciActivity.loadMusic and shows them in a RecyclerView
 * through MusiclistAdapter. The activity and the adapter share that one list, so a row position
 * maps straight back to its MusicBean. enterActivity turns a position into a call to openCut,
 * which packs the track's fields into an intent for MusicCutActivity.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.adapter.MusiclistAdapter;
import com.dordevio.pinyincards.bean.MusicBean;
import com.dordevio.pinyincards.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's audio so the user can pick one track to cut in MusicCutActivity.
 */
public class ChoseMusicActivity extends Activity {
    /**
     * The same list is handed to MusiclistAdapter. Positions from the adapter index correctly into
     * it only while both hold this one list and it is not reordered.
     */
    private List<MusicBean> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because it requests a window feature, and Android
        // rejects that once content is set.
        ScreenUtil.setFullscreen(this);
        setContentView(R.layout.activity_chose_music);

        ImageView image_back = findViewById(R.id.chose_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Filled before the adapter is made, so the first layout pass already sees every track.
        GetMusiciActivity.loadMusic(this, list);
        RecyclerView recyclerView = findViewById(R.id.chose_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MusiclistAdapter(this, list));
    }

    /**
     * position must be a valid index into list. A value outside 0..size-1 makes list.get throw
     * IndexOutOfBoundsException.
     */
    public void enterActivity(int position) {
        openCut(this, list.get(position));
    }

    /**
     * Opens MusicCutActivity on one track, with the extras its initData reads. HomeFragment uses it
     * too.
     */
    public static void openCut(Context context, MusicBean bean) {
        Intent intent = new Intent(context, MusicCutActivity.class);
        intent.putExtra("name", bean.getName());
        intent.putExtra("singer", bean.getSinger());
        intent.putExtra("path", bean.getPath());
        // Duration goes in as a long extra, so the receiving side has to read it with getLongExtra
        // to get the value back.
        intent.putExtra("duration", bean.getDuration());
        context.startActivity(intent);
    }
}
