package com.ValdeLio.videos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ValdeLio.videos.R;
import com.ValdeLio.videos.model.LatestModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Video rows: thumbnail, title, short text and the favourite mark, whose tap goes to the
 * onFavouriteListener. filter narrows the given list itself, so a row's position indexes it.
 */
public class LatestVideoAdapter extends ArrayAdapter<LatestModel> {
    public interface onFavouriteListener {
        void onClick(int position);
    }

    private final ArrayList<LatestModel> list;
    private final int resource;
    private final onFavouriteListener listener;
    /** Every loaded item while a filter is on, else null. */
    private ArrayList<LatestModel> all;

    public LatestVideoAdapter(Context context, int resource, ArrayList<LatestModel> list, onFavouriteListener listener) {
        super(context, resource, list);
        this.list = list;
        this.resource = resource;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        LatestModel model = list.get(position);
        ImageView imgThumb = convertView.findViewById(R.id.imgThumb);
        Picasso.with(getContext()).load(model.image).placeholder(R.drawable.no_thumbnail).into(imgThumb);
        ((TextView) convertView.findViewById(R.id.txtTitle)).setText(model.title);
        ((TextView) convertView.findViewById(R.id.txtShortDesc)).setText(model.short_desc);
        ImageView imgFavourite = convertView.findViewById(R.id.imgFavourite);
        imgFavourite.setImageResource("1".equals(model.isFavourite) ? R.drawable.like_select : R.drawable.like_unselect);
        imgFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(position);
            }
        });
        return convertView;
    }

    /** Keeps the items whose title holds text, in any case; an empty text puts every item back. */
    public void filter(String text) {
        if (all == null) {
            all = new ArrayList<>(list);
        }
        list.clear();
        for (LatestModel model : all) {
            if (model.title.toLowerCase().contains(text.toLowerCase())) {
                list.add(model);
            }
        }
        if (text.isEmpty()) {
            all = null;
        }
        notifyDataSetChanged();
    }
}
