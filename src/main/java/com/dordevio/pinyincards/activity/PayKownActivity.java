/*
 * Shows one of three text pages chosen by the integer "flag" extra, with a back image that
 * finishes the activity.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.utils.ScreenUtil;

public class PayKownActivity extends Activity {
    private ImageView back;
    private int flag=0;
    private TextView tv_title,tv_content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setStatusBar(this);
        setContentView(R.layout.activity_pay_kown);
        back=findViewById(R.id.backimage);
        tv_content=findViewById(R.id.content);
        tv_title=findViewById(R.id.title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent=getIntent();
        flag=intent.getIntExtra("flag",0);
        // A missing extra reads as 0, which sets only the title and keeps the layout's own text; 1
        // shows the user agreement, and any other value shows the privacy policy.
        if (flag==0){
            tv_title.setText("购买须知");
        }else if (flag==1){
            tv_title.setText("用户协议");
            tv_content.setText(R.string.pay_xieyi);
        }else {
            tv_title.setText("隐私政策");
            tv_content.setText(R.string.pay_yinsi);
        }
    }
}
