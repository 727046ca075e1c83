/*
 * Keeps one process-wide instance that creates and caches a Tracker per Target, each built from
 * the single TRACKING_ID. initialize must run before getInstance, which otherwise throws
 * IllegalStateException. A later initialize call keeps the first instance and ignores its context.
 * All three entry points are synchronized on their monitors, so concurrent callers see one
 * instance and one Tracker per target.
 */
package com.velnelia.app.nhkvideonews;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * One Tracker per Target, made on first use. ArticleManager.onCreate calls initialize before any
 * screen asks for a tracker.
 */
public final class AnalyticsTrackers {

    public static final String TRACKING_ID = "YOUR_ANALYTICS_TRACKING_ID";

    public enum Target {
        APP
    }

    private static AnalyticsTrackers sInstance;

    private final Map<Target, Tracker> mTrackers = new HashMap<Target, Tracker>();
    private final Context mContext;

    private AnalyticsTrackers(Context context) {
        // Keeps the application context rather than the caller's, so the static instance does not
        // hold on to an activity after it is destroyed.
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsTrackers(context);
        }
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    /**
     * Two threads asking for the same target cannot both miss the map and create two trackers.
     */
    public synchronized Tracker get(Target target) {
        if (!mTrackers.containsKey(target)) {
            mTrackers.put(target, GoogleAnalytics.getInstance(mContext).newTracker(TRACKING_ID));
        }
        return mTrackers.get(target);
    }
}
