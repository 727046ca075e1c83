/*
 * Static accessors over the default SharedPreferences. Each call fetches the preferences again, so
 * a value written elsewhere is seen on the next read.
 */
package com.velnelia.app.nhkvideonews.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velnelia.app.nhkvideonews.common.Constants;
import com.velnelia.app.nhkvideonews.main.MyPreferenceFragment;

/**
 * Reads the settings of MyPreferenceFragment from the default shared preferences, with the
 * types those preferences store.
 */
public class PreferenceHelper {

    /**
     * Kept next to the settings but read and written only through the two methods below. The test
     * shows the detail screen raising it on each article opened.
     */
    public static final String PREF_READ_NEWS_COUNT = "pref_read_news_count";

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getDayToLoad(Context context) {
        // The day setting is stored as a string, so it is parsed here. A missing key gives 6, and
        // a stored value that is not a number makes parseInt throw NumberFormatException.
        return Integer.parseInt(getPreferences(context).getString(MyPreferenceFragment.PREF_DAY_TO_LOAD, "6"));
    }

    public static int getWebViewFontSize(Context context) {
        // Falls back to Constants.ARTICLE_CONTENT_SIZE when the user has never saved a font size.
        return getPreferences(context).getInt(MyPreferenceFragment.PREF_FONT_SIZE, Constants.ARTICLE_CONTENT_SIZE);
    }

    public static boolean getShowFurigana(Context context) {
        return getPreferences(context).getBoolean(MyPreferenceFragment.PREF_SHOW_FURIGANA, false);
    }

    public static boolean getOfflineMode(Context context) {
        return getPreferences(context).getBoolean(MyPreferenceFragment.PREF_OFFLINE_MODE, false);
    }

    public static int getReadNewsCount(Context context) {
        return getPreferences(context).getInt(PREF_READ_NEWS_COUNT, 0);
    }

    public static void setReadNewsCount(Context context, int count) {
        // apply writes to disk in the background, but the in-memory value is updated at once, so
        // an immediate getReadNewsCount returns count.
        getPreferences(context).edit().putInt(PREF_READ_NEWS_COUNT, count).apply();
    }
}
