/*
 * Stand-in for the ad network SDK's banner view (the real SDK is an ad service that is not rebuilt
 * here): a plain box of the banner's height that shows the word "Ad" once loaded.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView {

    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (adSize.getHeight() * context.getResources().getDisplayMetrics().density)));
    }

    public void loadAd() {
        Log.i("AdView", "banner loaded: " + placementId);
        setText("Ad");
    }

    public void destroy() {
        Log.i("AdView", "banner destroyed: " + placementId);
    }
}
