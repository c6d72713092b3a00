/*
 * Shows app.listfav through LatestVideoAdapter, refilled from DatabaseHelper whenever the view is
 * built or the tab is re-entered. A row tap opens the details screen with the model's fields and
 * the model itself. A tap on the favourite mark removes the item from the list and the database
 * and clears the mark on every match in app.list.
 */
package com.ValdeLio.videos.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ValdeLio.videos.R;
import com.ValdeLio.videos.adapter.LatestVideoAdapter;
import com.ValdeLio.videos.model.CategoryModel;
import com.ValdeLio.videos.model.LatestModel;

import youtube.VideoDescriptiuonActivity;

/** The Favourite tab: the videos stored in the database, in app.listfav. */
public class FavouriteFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        LatestVideoAdapter.onFavouriteListener {
    private LatestVideoAdapter adapter;

    public static FavouriteFragment getInstance(CategoryModel cm) {
        return new FavouriteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_videolist, container, false);
        ListView lstVideo = rootView.findViewById(R.id.lstVideo);
        // Bound to app.listfav itself, which is why notifyList refills that list in place instead
        // of replacing it.
        adapter = new LatestVideoAdapter(getActivity(), R.layout.video_list_item, activity.app.listfav, this);
        lstVideo.setAdapter(adapter);
        lstVideo.setOnItemClickListener(this);
        notifyList();
        return rootView;
    }

    public void setSearchEventHandler() {
        activity.ivActionBtnSearch.setVisibility(View.VISIBLE);
        activity.ivActionBtnBack.setVisibility(View.GONE);
        activity.llBackground.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        notifyList();
    }

    /** Reloads the rows from the database. */
    public void notifyList() {
        // Without a view nothing is reloaded; onCreateView calls this again once the adapter
        // exists.
        if (adapter != null) {
            activity.app.listfav.clear();
            activity.app.listfav.addAll(activity.db.getAllFavourite());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes listfav because the adapter shows that same list.
        LatestModel latestModel = activity.app.listfav.get(position);
        Intent in = new Intent(getContext(), VideoDescriptiuonActivity.class);
        in.putExtra("keySongId", latestModel.songId);
        in.putExtra("keyTitle", latestModel.title);
        in.putExtra("keyImage", latestModel.image);
        in.putExtra("keyPath", latestModel.path);
        in.putExtra("keyDescription", latestModel.description);
        in.putExtra("latestModel", latestModel);
        // The index within the favourites list, not within app.list.
        in.putExtra("position", position);
        startActivity(in);
    }

    /** The mark removes the favourite, here and in the All Videos list. */
    @Override
    public void onClick(int position) {
        // Removed from the shown list first, then from the database. The row disappears on
        // notifyDataSetChanged below.
        LatestModel latestModel = activity.app.listfav.remove(position);
        activity.db.deleteMessage(latestModel.songId);
        // Matched by songId, so every copy in app.list gets "0" and the All Videos mark redraws as
        // unselected.
        for (LatestModel model : activity.app.list) {
            if (model.songId.equals(latestModel.songId)) {
                model.isFavourite = "0";
            }
        }
        Toast.makeText(getActivity(), latestModel.title + " has been removed from Favourite", Toast.LENGTH_SHORT).show();
        adapter.notifyDataSetChanged();
    }
}
