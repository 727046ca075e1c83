package com.velnelia.app.nhkvideonews.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.velnelia.app.nhkvideonews.R;
import com.velnelia.app.nhkvideonews.common.Constants;

/**
 * Counts launches and days in preferences of its own and, past both thresholds, asks the user to
 * rate the app. "No thanks" and "Rate" stop asking; "Later" asks again at the next launch.
 */
public class AppRaterHelper {

    public static final String PREFS_NAME = "apprater";
    public static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";
    public static final String KEY_LAUNCH_COUNT = "launch_count";
    public static final String KEY_FIRST_LAUNCH = "date_firstlaunch";

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    public static void app_launched(Context context) {
        if (isDue(context, PREFS_NAME, DAYS_UNTIL_PROMPT, LAUNCHES_UNTIL_PROMPT)) {
            showPrompt(context, PREFS_NAME, R.string.rate_title, R.string.rate_message, R.string.rate_now,
                    Constants.APP_PACKAGE);
        }
    }

    /**
     * Counts this launch and tells whether both the launches and the days since the first launch
     * have reached their thresholds, unless the user asked not to be asked again.
     */
    static boolean isDue(Context context, String prefsName, int days, int launches) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
            return false;
        }
        long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
        }
        prefs.edit().putLong(KEY_LAUNCH_COUNT, launchCount).putLong(KEY_FIRST_LAUNCH, firstLaunch).apply();
        return launchCount >= launches && System.currentTimeMillis() >= firstLaunch + days * 24L * 60 * 60 * 1000;
    }

    /**
     * The positive button opens the store page of storePackage.
     */
    static void showPrompt(final Context context, String prefsName, int title, int message, int positive,
            final String storePackage) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + storePackage)));
                    }
                })
                .setNeutralButton(R.string.later, null)
                .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .show();
    }
}
