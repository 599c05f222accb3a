package com.dordevio.pinyincards.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.activity.ChoseMusicActivity;
import com.dordevio.pinyincards.activity.GetMusiciActivity;
import com.dordevio.pinyincards.adapter.MusicAdapter;
import com.dordevio.pinyincards.bean.MusicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * First tab: the device's audio; the cut icon of a row opens MusicCutActivity on that track.
 */
public class HomeFragment extends Fragment {
    private List<MusicBean> list = new ArrayList<>();

    public static HomeFragment newInstance(String title) {
        return withTitle(new HomeFragment(), title);
    }

    /**
     * Keeps the title in the fragment's arguments; the three tabs' newInstance use it.
     */
    static <T extends Fragment> T withTitle(T fragment, String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The pager may rebuild this view, so the list is filled afresh each time.
        list.clear();
        GetMusiciActivity.loadMusic(getActivity(), list);
        RecyclerView recyclerView = view.findViewById(R.id.home_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new MusicAdapter(this, list));
        return view;
    }

    public void enterActivity(int position) {
        ChoseMusicActivity.openCut(getActivity(), list.get(position));
    }
}
