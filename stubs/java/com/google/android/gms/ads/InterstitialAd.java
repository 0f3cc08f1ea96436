/*
 * Stand-in for the ad service (com.google.android.gms.ads), which is not served here: only the
 * members that MainActivity calls, showing and fetching no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * loadAd makes it loaded; show() closes it at once, as a user closing the ad would, and calls the
 * listener's onAdClosed.
 */
public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
