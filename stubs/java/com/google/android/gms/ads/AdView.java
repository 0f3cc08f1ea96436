/*
 * Stand-in for the ad service (com.google.android.gms.ads), which is not served here: only the
 * members that MainActivity calls, showing and fetching no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The banner: an empty view that calls its listener's onAdLoaded once it is loaded.
 */
public class AdView extends View {

    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
        if (loaded) {
            adListener.onAdLoaded();
        }
    }

    public void destroy() {
        loaded = false;
    }
}
