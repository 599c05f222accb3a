/*
 * Shows a numbered list of songs in a RecyclerView for GetMusiciActivity, with a title, a singer
 * line and a selection icon on each row. The activity supplies the list, and tapping a row's
 * layout calls its onItemClick with that row's position; the adapter only reads each MusicBean, so
 * a changed selection appears once the rows are bound again.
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
import com.dordevio.pinyincards.activity.GetMusiciActivity;
import com.dordevio.pinyincards.bean.MusicBean;

import java.util.List;

public class GetMusicAdapter extends RecyclerView.Adapter<GetMusicAdapter.VideoHolder> {
    private List<MusicBean> songs;
    private GetMusiciActivity mcontext;

    public GetMusicAdapter(GetMusiciActivity context, List<MusicBean> list){
        mcontext = context;
        songs = list;
    }

    public class VideoHolder extends RecyclerView.ViewHolder{

        private TextView tv_num;
        private TextView tv_title;
        private TextView tv_detail;
        private LinearLayout layout;
        private ImageView icon;
        VideoHolder(View itemView){
            super(itemView);
            //获取控件
            icon = itemView.findViewById(R.id.image_sel);
            tv_num = itemView.findViewById(R.id.tv_number);
            tv_title = itemView.findViewById(R.id.tv_music_name);
            tv_detail = itemView.findViewById(R.id.tv_music_detail);
            layout = itemView.findViewById(R.id.layout);

        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.musiclist_item,parent,false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, final int position) {
        MusicBean bean = songs.get(position);
        holder.tv_title.setText(bean.getName());

        String num;
        // Positions 0 to 8 get a leading zero so they show as 01 to 09; position 9 shows as 10,
        // and later ones show their plain number.
        if(position<9){
            num = "0" + (position+1);
        }else{
            num = "" + (position+1);
        }
        holder.tv_num.setText(num);
        holder.tv_detail.setText(songs.get(position).getSinger());

        // The listener keeps the position from this bind, so the callback gets the index the row
        // had when it was last bound.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcontext.onItemClick(position);
            }
        });

        // Only a select value of exactly 1 shows the selected icon and any other value shows the
        // normal one; both branches set an image so a recycled row never keeps an old icon.
        if(bean.getSelect()==1){
            holder.icon.setImageResource(R.mipmap.icon_sel);
        }else{
            holder.icon.setImageResource(R.mipmap.icon_nor);
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
}
