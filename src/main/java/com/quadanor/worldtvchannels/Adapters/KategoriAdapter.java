/*
 * Binds each category in a shared list to a reusable row that shows its name, channel count and
 * image, with its Kategori stored as the view's tag. Image loading goes through the same
 * process-wide Volley loader that the channel rows use.
 */
package com.quadanor.worldtvchannels.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.quadanor.worldtvchannels.Entities.Kategori;
import com.quadanor.worldtvchannels.R;
import com.quadanor.worldtvchannels.Utils.CustomVolleyRequestQueue;

import java.util.ArrayList;

/**
 * A row for each category: its logo, its name and its channel count, tagged with its Kategori.
 */
public class KategoriAdapter extends BaseAdapter {

    private final Context context;
    private final Activity activity;
    private final ArrayList<Object> list;

    public KategoriAdapter(Context context, Activity activity, ArrayList<Object> list) {
        this.context = context;
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old content until each field below is set again.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.kategori_satir, parent, false);
        Kategori kategori = (Kategori) list.get(position);
        // The tag is the Kategori itself, so a click handler can read the row's category without
        // going back to the list.
        view.setTag(kategori);
        ((TextView) view.findViewById(R.id.txtKategoriAdi)).setText(kategori.getAdi());
        ((TextView) view.findViewById(R.id.txtKanalSayisi)).setText(String.valueOf(kategori.getKanalSayisi()));
        ((NetworkImageView) view.findViewById(R.id.imgKategori)).setImageUrl(kategori.getImageUrl(),
                CustomVolleyRequestQueue.getInstance(context.getApplicationContext()).getImageLoader());
        return view;
    }
}
