/*
 * Stand-in for the ad network SDK's full-screen ad (the real SDK is an ad service that is not
 * rebuilt here): it loads at once and, when shown, only logs that it was shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private final String placementId;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        Log.i("InterstitialAd", "interstitial shown: " + placementId);
        loaded = false;
        return true;
    }
}
