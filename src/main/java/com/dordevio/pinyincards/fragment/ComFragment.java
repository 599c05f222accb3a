/*
 * Inflates fragment_com and registers itself as the click listener of its three buttons. onClick
 * starts ChoseMusicActivity, GetMusiciActivity or RecordActivity, chosen by the id of the clicked
 * view.
 */
package com.dordevio.pinyincards.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.activity.ChoseMusicActivity;
import com.dordevio.pinyincards.activity.GetMusiciActivity;
import com.dordevio.pinyincards.activity.RecordActivity;

/**
 * Second tab, the tools: cut (剪辑), join (拼接) and the saved works (我的作品).
 */
public class ComFragment extends Fragment implements View.OnClickListener {

    /**
     * The title is stored in the fragment's arguments through HomeFragment.withTitle, so it
     * survives when the system rebuilds the fragment from those arguments.
     */
    public static ComFragment newInstance(String title) {
        return HomeFragment.withTitle(new ComFragment(), title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_com, container, false);
        view.findViewById(R.id.com_cut).setOnClickListener(this);
        view.findViewById(R.id.com_pinjie).setOnClickListener(this);
        view.findViewById(R.id.com_record).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the three ids registered in onCreateView reach here. Any other id matches no case
        // and does nothing.
        switch (v.getId()) {
            case R.id.com_cut:
                startActivity(new Intent(getActivity(), ChoseMusicActivity.class));
                break;
            case R.id.com_pinjie:
                startActivity(new Intent(getActivity(), GetMusiciActivity.class));
                break;
            case R.id.com_record:
                startActivity(new Intent(getActivity(), RecordActivity.class));
                break;
        }
    }
}
