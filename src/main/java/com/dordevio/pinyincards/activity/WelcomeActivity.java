/*
 * Shows a four-page intro pager with four dot indicators and, on Android M and later, asks for
 * external storage read and write permission. If the stored first-in flag is already true, it
 * opens SplashActivity and finishes instead. startapp and startmainapp set that flag and leave for
 * SplashActivity or MainActivity, and setItem advances the pager; all three are public entry
 * points.
 */
package com.dordevio.pinyincards.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.adapter.XuanjiViewAdapter;
import com.dordevio.pinyincards.share.Share;
import com.dordevio.pinyincards.utils.ScreenUtil;
import com.dordevio.pinyincards.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {
    private ImageView imageView1,imageView2,imageView3,imageView4;
    private ViewPager viewPager;
    private List<View> viewList=new ArrayList<>();
    private XuanjiViewAdapter adapter;

    /**
     * Only the permissions not yet granted are requested, together in one dialog under
     * PERMISSION_CODES.
     */
    private static final String PERMISSIONS[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final int PERMISSION_CODES = 1001;
    private boolean permissionGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        setContentView(R.layout.activity_welcome);
        // Runtime permission requests exist only from API 23, which requestPermission is annotated
        // to require.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission();
        }
        Share.getData(this);
        // finish() inside startapp does not return from onCreate, so initView below still runs and
        // builds the pager before this activity closes.
        if (UserInfoUtil.getFirstin(this)) {
            startapp();
        }
        initView();
    }

    private void initView() {
        viewPager=findViewById(R.id.wel_pager);
        LayoutInflater inflater=getLayoutInflater();
        // Each page is inflated with a null parent; list order is page order, indices 0 to 3.
        viewList.add(inflater.inflate(R.layout.layout_wel_01,null));
        viewList.add(inflater.inflate(R.layout.layout_wel_02,null));
        viewList.add(inflater.inflate(R.layout.layout_wel_03,null));
        viewList.add(inflater.inflate(R.layout.layout_wel_04,null));
        adapter=new XuanjiViewAdapter(WelcomeActivity.this,viewList);
        viewPager.setAdapter(adapter);
        System.out.println("ad==========="+adapter.getCount());

        imageView1=findViewById(R.id.wel_point1);
        imageView2=findViewById(R.id.wel_point2);
        imageView3=findViewById(R.id.wel_point3);
        imageView4=findViewById(R.id.wel_point4);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Indices 0 to 3 match the four pages; the dot at the selected index gets one
                // image and the other three get the other, e.g. selecting page 2 marks only
                // wel_point3.
                switch (i){
                    case 0:
                        imageView1.setImageResource(R.mipmap.xuanzhong);
                        imageView2.setImageResource(R.mipmap.weixuan);
                        imageView3.setImageResource(R.mipmap.weixuan);
                        imageView4.setImageResource(R.mipmap.weixuan);
                        break;
                    case 1:
                        imageView1.setImageResource(R.mipmap.weixuan);
                        imageView2.setImageResource(R.mipmap.xuanzhong);
                        imageView3.setImageResource(R.mipmap.weixuan);
                        imageView4.setImageResource(R.mipmap.weixuan);
                        break;
                    case 2:
                        imageView1.setImageResource(R.mipmap.weixuan);
                        imageView2.setImageResource(R.mipmap.weixuan);
                        imageView3.setImageResource(R.mipmap.xuanzhong);
                        imageView4.setImageResource(R.mipmap.weixuan);
                        break;
                    case 3:
                        imageView1.setImageResource(R.mipmap.weixuan);
                        imageView2.setImageResource(R.mipmap.weixuan);
                        imageView3.setImageResource(R.mipmap.weixuan);
                        imageView4.setImageResource(R.mipmap.xuanzhong);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
}

    /**
     * Sets the first-in flag so later launches go straight to SplashActivity, then closes this
     * screen.
     */
    public void startapp() {
        UserInfoUtil.setFirstin(this, true);
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    /**
     * Same as startapp but opens MainActivity.
     */
    public void startmainapp() {
        UserInfoUtil.setFirstin(this, true);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
    /**
     * Moves to the page after now, counting from zero, e.g. setItem(0) shows the second page.
     */
    public void setItem(int now){
        viewPager.setCurrentItem(now+1);
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean requestPermission() {
        List<String> needPermissions = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }
        }
        if (needPermissions.size() > 0) {
            requestPermissions(needPermissions.toArray(new String[needPermissions.size()]), PERMISSION_CODES);
        }
        return needPermissions.size() != 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, which covers the first permission that was requested;
        // an empty result array, as when the request is cancelled, also reaches the else branch.
        if (requestCode == PERMISSION_CODES) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                System.out.println("lv----------1");
            } else {
                permissionGranted = true;
                System.out.println("lv----------2");
            }
        }
    }
}
