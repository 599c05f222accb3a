/*
 * Binds each GoodsBean of the caller's list to a gallery_item row and formats both prices as text.
 * Clicks and long clicks go to an optional listener, and the handlers read the row's current
 * position when the event happens.
 */
package com.dordevio.pinyincards.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.bean.GoodsBean;

import java.util.List;

/**
 * The VIP plans of PayActivity: name, price, struck-through original price and badge per row.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The caller's own list. getItemCount and the click handlers read it directly, so any change
     * to it must be followed by a notify call on the adapter.
     */
    private List<GoodsBean> mDatas;
    /**
     * Null until setOnItemClickLitener is called. Rows bound while it is null get no click
     * handlers.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, GoodsBean goodsBean, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Call this before rows are bound: onBindViewHolder attaches handlers only if a listener
     * exists at bind time.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public GalleryAdapter(Context context, List<GoodsBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_price;
        private TextView tv_original;
        private TextView tv_badge;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.goods_name);
            tv_price = itemView.findViewById(R.id.goods_price);
            tv_original = itemView.findViewById(R.id.goods_original_price);
            tv_badge = itemView.findViewById(R.id.goods_badge);
            // Set once when the holder is created, so every recycled row keeps the strike-through
            // without setting it again.
            tv_original.setPaintFlags(tv_original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.gallery_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GoodsBean bean = mDatas.get(position);
        holder.tv_name.setText(bean.getGoods_name());
        // The float prints in Java's default form, so a price of 98 shows as ¥98.0.
        holder.tv_price.setText("¥" + bean.getGoods_price());
        holder.tv_original.setText("原价¥" + bean.getOriginal_price());
        holder.tv_badge.setText(bean.getGoods_badge());
        // Handlers are attached again on every bind, and each replaces the one left by the row's
        // previous item.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the position at click time rather than the bound one, so the row
                    // reports its current place if items moved after binding.
                    int pos = holder.getAdapterPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, mDatas.get(pos), pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickLitener.onItemLongClick(holder.itemView, holder.getAdapterPosition());
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
