/*
 * Binds each channel in a shared list to a reusable row and turns a tap on the row's star control
 * into a favourite write through a fresh Db helper. The list is held by reference, so subclasses
 * and callers that change it must call notifyDataSetChanged. FavoriteKanalAdapter reuses this
 * binding and overrides only the icon and FavoriTiklandi.
 */
package com.quadanor.worldtvchannels.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quadanor.worldtvchannels.Dal.Db;
import com.quadanor.worldtvchannels.Entities.Kanal;
import com.quadanor.worldtvchannels.R;
import com.quadanor.worldtvchannels.Utils.ApplicationStateManager;
import com.quadanor.worldtvchannels.Utils.CustomVolleyRequestQueue;

import java.util.ArrayList;

/**
 * A row for each channel: its image, its name and a control that stores it as a favourite. The
 * row's view is tagged with its Kanal, which MainActivity's click handlers read.
 */
public class KanalAdapter extends BaseAdapter {

    protected final Context context;
    protected final Activity activity;
    /**
     * Held by reference, not copied: FavoriteKanalAdapter removes items from this same list, and
     * getCount reads its size on every layout pass.
     */
    protected final ArrayList<Object> list;
    private final ImageLoader imageLoader;

    public KanalAdapter(Context context, Activity activity, ArrayList<Object> list) {
        this.context = context;
        this.activity = activity;
        this.list = list;
        // getInstance hands back the process-wide singleton, so every adapter shares one image
        // cache and one request queue.
        this.imageLoader = CustomVolleyRequestQueue.getInstance(context.getApplicationContext()).getImageLoader();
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
        // A recycled row keeps its old tag, text, image and listener until the lines below
        // overwrite each of them.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.kanal_satir, parent, false);
        final Kanal kanal = (Kanal) list.get(position);
        view.setTag(kanal);
        ((TextView) view.findViewById(R.id.txtKanalAdi)).setText(kanal.getAdi());

        // The logo, or the "on TV now" image, or none, as the settings say.
        NetworkImageView imgKanal = (NetworkImageView) view.findViewById(R.id.imgKanal);
        imgKanal.setVisibility(ApplicationStateManager.LogoYok ? View.GONE : View.VISIBLE);
        // When logos are hidden, a null URL is still passed rather than skipping the call, so a
        // recycled row is rebound like any other.
        imgKanal.setImageUrl(ApplicationStateManager.LogoYok ? null
                : ApplicationStateManager.LogoSuanTvdeNeVar ? kanal.getKanalSuanUrl() : kanal.getImageUrl(), imageLoader);

        ImageView btnFavori = (ImageView) view.findViewById(R.id.btnFavori);
        // A new listener is set on every bind, so a recycled row's control never acts on the
        // channel it showed before.
        btnFavori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriTiklandi(kanal);
            }
        });
        return view;
    }

    /**
     * A new helper is built on each call; every write goes to the same database file named in
     * ApplicationStateManager.
     */
    protected Db Dal() {
        return new Db(context, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
    }

    protected void FavoriTiklandi(Kanal kanal) {
        // AddFavorite replaces any row with the same Id, so tapping twice leaves one favourite,
        // though the toast shows both times.
        Dal().AddFavorite(kanal);
        Toast.makeText(context, context.getString(R.string.FavoriEklendiTxt), Toast.LENGTH_SHORT).show();
    }
}
