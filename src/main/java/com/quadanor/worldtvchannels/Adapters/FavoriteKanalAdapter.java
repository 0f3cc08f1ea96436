package com.quadanor.worldtvchannels.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadanor.worldtvchannels.Entities.Kanal;
import com.quadanor.worldtvchannels.R;
import com.quadanor.worldtvchannels.Utils.ApplicationStateManager;

import java.util.ArrayList;

/**
 * The channel row, whose control removes the favourite from the database and from the list shown.
 */
public class FavoriteKanalAdapter extends KanalAdapter {

    public FavoriteKanalAdapter(Context context, Activity activity, ArrayList<Object> list) {
        super(context, activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ImageView btnFavori = (ImageView) view.findViewById(R.id.btnFavori);
        btnFavori.setImageResource(android.R.drawable.ic_menu_delete);
        btnFavori.setContentDescription(context.getString(R.string.FavoriSilTxt));
        return view;
    }

    @Override
    protected void FavoriTiklandi(Kanal kanal) {
        Dal().DeleteFavorite(kanal.getId());
        list.remove(kanal);
        // The sort button's saved order is a copy of the favourites: it loses the row too.
        ApplicationStateManager.KanalListesiPreSort.remove(kanal);
        notifyDataSetChanged();
    }
}
