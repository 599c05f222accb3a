/*
 * Lists songs for HomeFragment in a RecyclerView, with a number, a title and the singer on each
 * row. Tapping a row's icon, not the row itself, calls the fragment's enterActivity with that
 * row's position; the adapter reads the shared list and never changes it.
 */
package com.dordevio.pinyincards.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.bean.MusicBean;
import com.dordevio.pinyincards.fragment.HomeFragment;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.VideoHolder> {
    private List<MusicBean> songs;
    private HomeFragment mcontext;

    public MusicAdapter(HomeFragment context, List<MusicBean> list){
        mcontext = context;
        songs = list;
    }

    public class VideoHolder extends RecyclerView.ViewHolder{

        private TextView tv_num;
        private TextView tv_title;
        private TextView tv_detail;
        private ImageView icon;
        VideoHolder(View itemView){
            super(itemView);
            //获取控件
            icon = itemView.findViewById(R.id.image_cut);
            tv_num = itemView.findViewById(R.id.tv_number);
            tv_title = itemView.findViewById(R.id.tv_music_name);
            tv_detail = itemView.findViewById(R.id.tv_music_detail);

        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The music_item layout must hold the image_cut, tv_number, tv_music_name and
        // tv_music_detail views that the holder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_item,parent,false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, final int position) {
        MusicBean bean = songs.get(position);
        holder.tv_title.setText(bean.getName());

        String num;
        // Zero padding covers positions 0 to 8, so position 4 shows 05 while position 11 shows 12.
        if(position<9){
            num = "0" + (position+1);
        }else{
            num = "" + (position+1);
        }
        holder.tv_num.setText(num);
        holder.tv_detail.setText(songs.get(position).getSinger());

        // Only the icon view gets a listener, and it keeps the position from this bind, so the
        // fragment receives the index the row had when it was last bound.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcontext.enterActivity(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
}
