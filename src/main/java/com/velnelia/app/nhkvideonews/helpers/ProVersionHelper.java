package com.velnelia.app.nhkvideonews.helpers;

import android.content.Context;

import com.velnelia.app.nhkvideonews.R;
import com.velnelia.app.nhkvideonews.main.ArticleListActivity;

/**
 * The same kind of launch counter as AppRaterHelper, in preferences of its own; past its
 * thresholds it offers the pro unlocker on the store.
 */
public class ProVersionHelper {

    public static final String PREFS_NAME = "proversion";

    private static final int DAYS_UNTIL_PROMPT = 2;
    private static final int LAUNCHES_UNTIL_PROMPT = 5;

    public static void app_launched(Context context) {
        if (AppRaterHelper.isDue(context, PREFS_NAME, DAYS_UNTIL_PROMPT, LAUNCHES_UNTIL_PROMPT)) {
            AppRaterHelper.showPrompt(context, PREFS_NAME, R.string.pro_title, R.string.pro_message, R.string.pro_get,
                    ArticleListActivity.unlocker_package);
        }
    }
}
