package com.ValdeLio.videos.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ValdeLio.videos.activities.MainTabActivity;

/** Base of the main screen's tabs; activity is the MainTabActivity that holds them. */
public class BaseFragment extends Fragment {
    public MainTabActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainTabActivity) context;
    }
}
