/*
 * Lists songs for RecordActivity with a title, the singer, a play-state icon and a share icon on
 * each row, and no row number. Two callbacks go back to the activity with the row position: share
 * from the share icon and onItemClick from the whole row layout. The play icon only mirrors each
 * bean's select value, so it switches only after that value changes and the row is bound again.
 */
package com.dordevio.pinyincards.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.activity.RecordActivity;
import com.dordevio.pinyincards.bean.MusicBean;

import java.util.List;

public class MusicJianjiAdapter extends RecyclerView.Adapter<MusicJianjiAdapter.VideoHolder> {
    private List<MusicBean> songs;
    private RecordActivity mcontext;

    public MusicJianjiAdapter(RecordActivity context, List<MusicBean> list){
        mcontext = context;
        songs = list;
    }

    public class VideoHolder extends RecyclerView.ViewHolder{

        private TextView tv_title;
        private TextView tv_detail;
        private ImageView ic_play;
        private ImageView ic_share;
        private LinearLayout layout;

        VideoHolder(View itemView){
            super(itemView);
            //获取控件
            ic_play = itemView.findViewById(R.id.image_play);
            ic_share = itemView.findViewById(R.id.image_share);
            tv_title = itemView.findViewById(R.id.tv_music_name);
            tv_detail = itemView.findViewById(R.id.tv_music_detail);
            layout = itemView.findViewById(R.id.layout);

        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_jianji_item,parent,false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, final int position) {
        MusicBean bean = songs.get(position);
        holder.tv_title.setText(bean.getName());

        holder.tv_detail.setText(songs.get(position).getSinger());
        // The share listener and the row listener both keep the position from this bind, so each
        // callback gets the index the row had when it was last bound.
        holder.ic_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcontext.share(position);
            }
        });

        // A select value of 1 shows the ic_zanting image and any other value shows ic_bofang;
        // setting an image in both branches keeps a recycled row from showing a stale one.
        if(bean.getSelect()==1){
            holder.ic_play.setImageResource(R.mipmap.ic_zanting);
        }else{
            holder.ic_play.setImageResource(R.mipmap.ic_bofang);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcontext.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
}
