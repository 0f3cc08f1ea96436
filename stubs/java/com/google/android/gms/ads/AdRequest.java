/*
 * Stand-in for the ad service (com.google.android.gms.ads), which is not served here: only the
 * members that MainActivity calls, showing and fetching no ads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
