/*
 * Shows the stored user name, membership name and remaining membership days, and logs out locally.
 * Logout clears the stored login flag at once, then uses mHandler to show a loading dialog and,
 * 2000 ms later, dismiss it, toast and close the screen; no network call is made.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.utils.ScreenUtil;
import com.dordevio.pinyincards.utils.ToastUtil;
import com.dordevio.pinyincards.utils.UserInfoUtil;
import com.dordevio.pinyincards.utils.VipNameUtil;

import me.leefeng.promptlibrary.PromptDialog;

public class UserInfoActivity extends Activity implements View.OnClickListener {
    /**
     * Message codes local to this handler; each Handler only receives messages sent to it, so
     * matching values elsewhere do not interfere.
     */
    private static final int LOGOUT_START=10010;
    private static final int LOGOUT_SUCESS=10011;
    private LinearLayout back;
    private TextView tv_title;
    private TextView tv_name;
    private TextView tv_vip;
    private TextView tv_vipdate;
    private TextView tv_logout;
    private PromptDialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        setContentView(R.layout.activity_userinfo);
        initView();
    }

    private void initView() {
        back=findViewById(R.id.back);
        tv_title=findViewById(R.id.top_title);
        tv_title.setText("用户信息");
        tv_name=findViewById(R.id.userinfo_name);
        tv_vip=findViewById(R.id.userinfo_vip);
        tv_logout=findViewById(R.id.logout);
        tv_vipdate=findViewById(R.id.userinfo_vipdate);
        promptDialog=new PromptDialog(this);
        back.setOnClickListener(this);
        tv_logout.setOnClickListener(this);

        tv_name.setText(UserInfoUtil.getUsername(this));
        int viptype=UserInfoUtil.getViptype(this);
        int status=UserInfoUtil.getStatus(this);
        // The membership label depends on both the stored type and status, passed to VipNameUtil
        // together.
        tv_vip.setText(VipNameUtil.getVipName(viptype,status));
        // The stored day count is shown with a fixed suffix appended.
        tv_vipdate.setText(UserInfoUtil.getVipdays(this)+"天");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.logout:
                logout();
                break;
        }
    }

    /**
     * The flag is cleared before the dialog appears, so the user is already logged out during the
     * 2-second wait; the delay only paces the UI.
     */
    private void logout() {
        UserInfoUtil.setLoginState(this,false);
        mHandler.sendEmptyMessage(LOGOUT_START);
        mHandler.sendEmptyMessageDelayed(LOGOUT_SUCESS,2000);
    }

    /**
     * Created on the main thread, so its messages are handled there; LOGOUT_SUCESS dismisses the
     * dialog and finishes the activity after the delay.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case LOGOUT_START:
                    promptDialog.showLoading("退出登录中...");
                    break;
                case LOGOUT_SUCESS:
                    promptDialog.dismiss();
                    ToastUtil.showToast(UserInfoActivity.this,"已退出");
                    finish();
                    break;
            }
        }
    };
}
