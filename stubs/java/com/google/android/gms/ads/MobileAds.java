/*
 * Stand-in for the ad service (com.google.android.gms.ads), which is not served here: only the
 * members that MainActivity calls, showing and fetching no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
