/*
 * Inflates fragment_mine and keeps the name TextView so onResume can refresh it. Clicks are routed
 * by view id: the name goes to UserInfoActivity or LoginActivity depending on the stored login
 * state, and the membership row goes to PayActivity. The two document rows go to PayKownActivity
 * with an int flag. The login state is read from UserInfoUtil on every resume and every click, so
 * the fragment caches none of it.
 */
package com.dordevio.pinyincards.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.activity.LoginActivity;
import com.dordevio.pinyincards.activity.PayActivity;
import com.dordevio.pinyincards.activity.PayKownActivity;
import com.dordevio.pinyincards.activity.UserInfoActivity;
import com.dordevio.pinyincards.utils.UserInfoUtil;

/**
 * Third tab, the account: the user name (or 未登录), membership, user agreement and privacy policy.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView and used in onResume, which runs after the view has been created.
     */
    private TextView tv_name;

    public static MineFragment newInstance(String title) {
        return HomeFragment.withTitle(new MineFragment(), title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        tv_name = view.findViewById(R.id.mine_name);
        tv_name.setOnClickListener(this);
        view.findViewById(R.id.mine_vip).setOnClickListener(this);
        view.findViewById(R.id.mine_xieyi).setOnClickListener(this);
        view.findViewById(R.id.mine_yinsi).setOnClickListener(this);
        return view;
    }

    // Back from sign-in or sign-out, the name shown follows the stored login state.
    @Override
    public void onResume() {
        super.onResume();
        if (UserInfoUtil.getLoginState(getActivity())) {
            // Shows the stored username. If the login state is true but no name was stored,
            // UserInfoUtil returns an empty string and the label is blank.
            tv_name.setText(UserInfoUtil.getUsername(getActivity()));
        } else {
            tv_name.setText("未登录");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_name:
                // Read again at click time, not taken from what onResume last displayed.
                if (UserInfoUtil.getLoginState(getActivity())) {
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.mine_vip:
                startActivity(new Intent(getActivity(), PayActivity.class));
                break;
            case R.id.mine_xieyi:
                openKown(1);
                break;
            case R.id.mine_yinsi:
                openKown(2);
                break;
        }
    }

    // PayKownActivity shows the user agreement for flag 1 and the privacy policy for flag 2.
    private void openKown(int flag) {
        Intent intent = new Intent(getActivity(), PayKownActivity.class);
        // Sent as an int extra, so the reader has to use getIntExtra.
        intent.putExtra("flag", flag);
        startActivity(intent);
    }
}
