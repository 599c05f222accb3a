/*
 * A full-width popup for naming a save and picking one of six format options. The constructor
 * inflates layout_save and attaches one caller-supplied click listener to the close view, the save
 * view and the six format views, so the caller tells clicks apart by view id. After a format
 * click, the caller calls the matching setter to restyle the options. setInfo prefills the name
 * field and getName reads back whatever text is there. The selected format is shown only through
 * backgrounds and text colors and is not stored in any field.
 */
package com.dordevio.pinyincards.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordevio.pinyincards.R;

/**
 *
 * 保存弹窗
 *
 */

public class SavePopwindow extends PopupWindow {
    /**
     * Kept so each format setter can resolve color resources after construction.
     */
    private Context mContext;
    private View rootView;

    private ImageView image_close;
    private EditText edit_name;
    private TextView tv_save;

    /**
     * Of these four fields, setInfo assigns only name, so path, singer and duration keep their
     * defaults (null, null and 0).
     */
    private String path;//文件路径
    private String name;//歌曲名称
    private String singer;//演唱
    private long duration;//时长

    /**
     * Each setter restyles all six views, so after any setter exactly one looks selected. Before
     * the first setter call they look as layout_save defines them.
     */
    private TextView tv_mp3,tv_m4a,tv_wav,tv_aac,tv_caf,tv_aiff;//文件格式

    /**
     * itemsOnClick is shared by eight views, so its handler must switch on the clicked view's id
     * and do the closing or saving itself.
     */
    public SavePopwindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        this.mContext = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        rootView = inflater.inflate(R.layout.layout_save, null);

        image_close = rootView.findViewById(R.id.music_close);
        edit_name = rootView.findViewById(R.id.music_name);
        tv_save = rootView.findViewById(R.id.music_save);

        // These clicks only reach itemsOnClick; nothing here dismisses the popup or changes the
        // highlight.
        image_close.setOnClickListener(itemsOnClick);
        tv_save.setOnClickListener(itemsOnClick);

        tv_mp3 = rootView.findViewById(R.id.music_mp3);
        tv_m4a = rootView.findViewById(R.id.music_m4a);
        tv_wav = rootView.findViewById(R.id.music_wav);
        tv_aac = rootView.findViewById(R.id.music_aac);
        tv_caf = rootView.findViewById(R.id.music_caf);
        tv_aiff = rootView.findViewById(R.id.music_aiff);
        tv_mp3.setOnClickListener(itemsOnClick);
        tv_m4a.setOnClickListener(itemsOnClick);
        tv_wav.setOnClickListener(itemsOnClick);
        tv_aac.setOnClickListener(itemsOnClick);
        tv_caf.setOnClickListener(itemsOnClick);
        tv_aiff.setOnClickListener(itemsOnClick);

        // The content view must be set before the popup is shown.
        this.setContentView(rootView);

        // 设置PopupWindow可以获得焦点
        this.setFocusable(true);
        // 设置PopupWindow可以触摸外面收起
        this.setOutsideTouchable(true);
        // Together with focusable (set just above), the popup can take keyboard input for
        // edit_name, and a touch outside it dismisses it. The width spans the window and the
        // height fits the layout.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗体的宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗体的高
        // R.style.dialog supplies the enter and exit animations.
        this.setAnimationStyle(R.style.dialog);
    }
    /**
     * Only name is used. The field becomes name, an underscore and the current epoch milliseconds;
     * for example, "song" at 12345 ms becomes "song_12345". A null name yields "null_12345"
     * through string concatenation.
     */
    public void setInfo(String name,String singer,long duration,String path) {
        this.name = name;
        edit_name.setText(name + "_" + System.currentTimeMillis());
    }

    /**
     * Reads the live text, so any edits the user made after setInfo are included. The result can
     * be empty, and nothing here validates it.
     */
    public String getName() {
        return edit_name.getText().toString();
    }

    /**
     * Each setter gives its own view the btn_xuanzhong background and white text, and the other
     * five btn_weixuanzhong and text_color. Calling one therefore fully replaces the previous
     * selection.
     */
    public void setMp3() {
        tv_mp3.setBackgroundResource(R.mipmap.btn_xuanzhong);
        tv_m4a.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_wav.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_aac.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_caf.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_aiff.setBackgroundResource(R.mipmap.btn_weixuanzhong);

        tv_mp3.setTextColor(mContext.getResources().getColor(R.color.white));
        tv_m4a.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_wav.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_aac.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_caf.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_aiff.setTextColor(mContext.getResources().getColor(R.color.text_color));
    }
    /**
     * Highlights m4a and clears the other five.
     */
    public void setM4a() {
        tv_mp3.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_m4a.setBackgroundResource(R.mipmap.btn_xuanzhong);
        tv_wav.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_aac.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_caf.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_aiff.setBackgroundResource(R.mipmap.btn_weixuanzhong);

        tv_mp3.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_m4a.setTextColor(mContext.getResources().getColor(R.color.white));
        tv_wav.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_aac.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_caf.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_aiff.setTextColor(mContext.getResources().getColor(R.color.text_color));
    }
    /**
     * Highlights wav and clears the other five.
     */
    public void setWav() {
        tv_mp3.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_m4a.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_wav.setBackgroundResource(R.mipmap.btn_xuanzhong);
        tv_aac.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_caf.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_aiff.setBackgroundResource(R.mipmap.btn_weixuanzhong);

        tv_mp3.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_m4a.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_wav.setTextColor(mContext.getResources().getColor(R.color.white));
        tv_aac.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_caf.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_aiff.setTextColor(mContext.getResources().getColor(R.color.text_color));
    }
    /**
     * Highlights aac and clears the other five.
     */
    public void setAac() {
        tv_mp3.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_m4a.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_wav.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_aac.setBackgroundResource(R.mipmap.btn_xuanzhong);
        tv_caf.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_aiff.setBackgroundResource(R.mipmap.btn_weixuanzhong);

        tv_mp3.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_m4a.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_wav.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_aac.setTextColor(mContext.getResources().getColor(R.color.white));
        tv_caf.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_aiff.setTextColor(mContext.getResources().getColor(R.color.text_color));
    }
    /**
     * Highlights caf and clears the other five.
     */
    public void setCaf() {
        tv_mp3.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_m4a.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_wav.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_aac.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_caf.setBackgroundResource(R.mipmap.btn_xuanzhong);
        tv_aiff.setBackgroundResource(R.mipmap.btn_weixuanzhong);

        tv_mp3.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_m4a.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_wav.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_aac.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_caf.setTextColor(mContext.getResources().getColor(R.color.white));
        tv_aiff.setTextColor(mContext.getResources().getColor(R.color.text_color));
    }
    /**
     * Highlights aiff and clears the other five. A new format option would need a branch in every
     * setter.
     */
    public void setAiff() {
        tv_mp3.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_m4a.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_wav.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_aac.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_caf.setBackgroundResource(R.mipmap.btn_weixuanzhong);
        tv_aiff.setBackgroundResource(R.mipmap.btn_xuanzhong);

        tv_mp3.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_m4a.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_wav.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_aac.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_caf.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv_aiff.setTextColor(mContext.getResources().getColor(R.color.white));
    }
}
