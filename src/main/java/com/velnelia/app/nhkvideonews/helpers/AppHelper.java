package com.velnelia.app.nhkvideonews.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.velnelia.app.nhkvideonews.R;
import com.velnelia.app.nhkvideonews.common.Constants;
import com.velnelia.app.nhkvideonews.main.ArticleListActivity;

public class AppHelper {

    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    private static InterstitialAd interstitialAd;

    public static boolean IsNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Offline when the offline-mode setting is on or there is no network.
     */
    public static void checkOnlineState(Context context) {
        ArticleListActivity.isOfflineMode = ArticleListActivity.isOfflineModeEnabled || !IsNetworkConnected(context);
    }

    /**
     * Puts the banner into its container and loads it, and readies the interstitial that
     * showInterstitialAd shows.
     */
    public static void loadAd(Context context, ViewGroup container, AdView adView) {
        container.addView(adView);
        adView.loadAd();
        interstitialAd = new InterstitialAd(context, Constants.FAN_INTERSTITIAL_PLACEMENT_ID);
        interstitialAd.loadAd();
    }

    public static void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Shares the given URL, or the app's store page when it is null.
     */
    public static void shareApp(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url != null ? url : STORE_URL + Constants.APP_PACKAGE);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_chooser_title)));
    }
}
