/*
 * Lists app.listcat through a plain ArrayAdapter that uses CategoryModel.toString for each row. A
 * tap starts VideoLatestActivity with the tapped category as a Serializable extra.
 */
package com.ValdeLio.videos.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ValdeLio.videos.R;
import com.ValdeLio.videos.activities.VideoLatestActivity;
import com.ValdeLio.videos.model.CategoryModel;

/** The Category tab: app.listcat by name; a tap opens that category's video screen. */
public class CategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ArrayAdapter<CategoryModel> adapter;

    public static CategoryFragment getInstance() {
        return new CategoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_videolist, container, false);
        ListView lstVideo = rootView.findViewById(R.id.lstVideo);
        // Bound to app.listcat itself, so changes made to that list show after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, activity.app.listcat);
        lstVideo.setAdapter(adapter);
        lstVideo.setOnItemClickListener(this);
        return rootView;
    }

    /**
     * Shows search, hides back, clears the action bar background and redraws the rows from listcat
     * as it is now.
     */
    public void setSearchEventHandler() {
        activity.ivActionBtnSearch.setVisibility(View.VISIBLE);
        activity.ivActionBtnBack.setVisibility(View.GONE);
        activity.llBackground.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // adapter is null until onCreateView has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent in = new Intent(getActivity(), VideoLatestActivity.class);
        // position indexes listcat directly, which holds because the adapter shows that same list
        // unfiltered.
        in.putExtra("category", activity.app.listcat.get(position));
        startActivity(in);
    }
}
