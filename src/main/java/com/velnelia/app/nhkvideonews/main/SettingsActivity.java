/*
 * Hosts MyPreferenceFragment as the whole content of a framework Activity.
 */
package com.velnelia.app.nhkvideonews.main;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows MyPreferenceFragment; opened from the menu of both screens.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the framework FragmentManager because MyPreferenceFragment is a framework fragment.
        // replace avoids stacking a second copy when the activity is recreated.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new MyPreferenceFragment())
                .commit();
    }
}
