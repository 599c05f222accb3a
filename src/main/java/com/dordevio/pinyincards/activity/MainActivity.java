/*
 * Hosts the app's three-tab main screen: a ViewPager of three fragments kept in step with a
 * RadioGroup of tab buttons. Swiping checks the button at the same index, and checking a button
 * moves the pager to that index. On creation it goes fullscreen and, on API 23 and later, asks for
 * any storage permission not yet granted. It then builds the tabs and, when a nonzero VIP type is
 * already stored, fetches the user's info with OkHttp and writes the VIP fields back through
 * UserInfoUtil. Back must be pressed twice within three seconds to finish, and enterPlayer starts
 * PlayerActivity for a remote video path.
 */
package com.dordevio.pinyincards.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.api.PlayerActivity;
import com.dordevio.pinyincards.data.Constants;
import com.dordevio.pinyincards.fragment.ComFragment;
import com.dordevio.pinyincards.fragment.HomeFragment;
import com.dordevio.pinyincards.fragment.MineFragment;
import com.dordevio.pinyincards.utils.ScreenUtil;
import com.dordevio.pinyincards.utils.UserInfoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
    private ViewPager mViewPager;
    private RadioGroup mTabRadioGroup;
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    /**
     * Storage permissions that requestPermission checks one by one; only those not yet granted are
     * requested.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to pick
     * out this activity's own request.
     */
    private final int PERMISSION_CODES = 1001;
    /**
     * Set in onRequestPermissionsResult unless the first result is a denial.
     */
    private boolean permissionGranted = false;

    /**
     * True for three seconds after a first Back press; a second press inside that window finishes
     * the activity.
     */
    private boolean hasPressedBack;
    private String name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        setContentView(R.layout.activity_main);
        // Runtime permission requests exist only from API 23 (M), which requestPermission is
        // annotated to require.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission();
        }
        initView();
        initVipstatus();
    }

    /**
     * Reads the stored login state, then refreshes VIP data from the server only if a nonzero VIP
     * type is stored locally; with type 0 no request is made.
     */
    private void initVipstatus() {
        UserInfoUtil.getLoginState(this);
        if (UserInfoUtil.getViptype(this) != 0) {
            getUserInfo();
        }
    }

    /**
     * 获取用户信息
     *
     */
    public void getUserInfo() {
        Request.Builder requestBuilder = new Request.Builder();
        // The token header carries the stored user token, and Constants.getHost() supplies the
        // base address.
        requestBuilder.url(Constants.getHost() + "/api/v1//users/getUserInfo").addHeader("token", UserInfoUtil.getToken(this));
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(requestBuilder.build());
        // enqueue runs the request off the main thread and calls back on an OkHttp worker thread,
        // so parseUsrinfo runs on that thread too.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                System.out.println("res============failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body at once; the text is handed to parseUsrinfo for
                // JSON parsing.
                String value = response.body().string();
                System.out.println("ressss============" + value);
                parseUsrinfo(value);
            }
        });
    }

    /**
     * Expects code plus data.vip_info with vip_type, days, expire_date and status; the four VIP
     * fields are stored and the login state is set to true only when code is 200. A missing key or
     * non-JSON text throws JSONException, which is printed and leaves every stored value
     * unchanged, because all fields are read before the first setter runs.
     */
    private void parseUsrinfo(String res) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(res);
            int code = jsonObject.getInt("code");
            System.out.println("code========" + code);
            if (code == 200) {
                JSONObject data = jsonObject.getJSONObject("data");
                int vip_type = data.getJSONObject("vip_info").getInt("vip_type");
                int days = data.getJSONObject("vip_info").getInt("days");
                System.out.println("vipdays==========" + days);
                String expire_date = data.getJSONObject("vip_info").getString("expire_date");
                int status = data.getJSONObject("vip_info").getInt("status");
                UserInfoUtil.setViptype(this, vip_type);
                UserInfoUtil.setVipdays(this, days);
                UserInfoUtil.setVipdate(this, expire_date);
                UserInfoUtil.setStatus(this, status);

                //保存当前已经是登录状态
                UserInfoUtil.setLoginState(this, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mViewPager = findViewById(R.id.fragment_vp);
        mTabRadioGroup = findViewById(R.id.tabs_rg);


        // Index order here is the tab order: fragment i pairs with RadioGroup child i in both
        // listeners below.
        mFragments = new ArrayList<>(3);
        mFragments.add(HomeFragment.newInstance("查询"));
        mFragments.add(ComFragment.newInstance("答题"));
        mFragments.add(MineFragment.newInstance("答题"));
        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mTabRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    /**
     * Pager to tabs: on a page change it checks the child at the same index, which requires every
     * child of the group to be a RadioButton, in page order.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            ((RadioButton) mTabRadioGroup.getChildAt(position)).setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Tabs to pager: finds the index of the checked child by id and moves the pager there. That
     * fires onPageSelected, which sets the same button checked again; a CompoundButton ignores
     * setChecked to its current state, so the two listeners do not loop.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getId() == checkedId) {
                    MainActivity.this.mViewPager.setCurrentItem(i);
                    return;
                }
            }

        }
    };

    /**
     * Serves fragments straight from the list given at construction; a null list yields zero
     * pages.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mList;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);

            this.mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return mList == null ? null : mList.get(position);
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }
    }

    /**
     * The first Back press shows a toast and sets hasPressedBack, and a delayed task clears it
     * after 3000 ms. The activity therefore finishes only if a second press comes within that
     * window. Other keys fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasPressedBack) {
                finish();
                return true;
            }
            hasPressedBack = true;
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
            // 利用handler延迟发送更改状态信息
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hasPressedBack = false;
                }
            }, 3000);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 请求尚未授予的权限，返回是否发起了请求
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean requestPermission() {

        // Collects only the permissions not yet granted, so when both are already granted no
        // request is made and false is returned.
        List<String> needRequestPermissonList = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissonList.add(permission);
            }
        }
        if (needRequestPermissonList.size() > 0) {
            requestPermissions(needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), PERMISSION_CODES);
        }

        return needRequestPermissonList.size() != 0;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is inspected. A denial there takes the logging branch, while an
        // empty array (a cancelled request) or a grant of the first entry sets permissionGranted.
        if (requestCode == PERMISSION_CODES) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                System.out.println("lv----------1");
            } else {
                permissionGranted = true;
                System.out.println("lv----------2");
            }

        }

    }
    /**
     * Builds the PlayerActivity intent for a non-live, non-local video at videoPath, with flag 1
     * and empty name and tempurl extras.
     */
    public  void enterPlayer(String videoPath) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("flag", 1);
        intent.putExtra("url", videoPath);
        intent.putExtra("isLive", false);
        intent.putExtra("title", "动画片");
        intent.putExtra("isLocal", false);
        intent.putExtra("name", "");
        intent.putExtra("tempurl", "");
        startActivity(intent);
    }
}
