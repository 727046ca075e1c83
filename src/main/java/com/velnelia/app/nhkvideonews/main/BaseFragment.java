/*
 * Base fragment that keeps a weak reference to its host activity, set in onAttach, so subclasses
 * can reach the activity without holding it strongly. refreshFragment does nothing here, and
 * subclasses can override it.
 */
package com.velnelia.app.nhkvideonews.main;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public class BaseFragment extends Fragment {

    public static final String TAG = BaseFragment.class.getSimpleName();

    protected WeakReference<Activity> mActivityWeakReference;

    public WeakReference<Activity> getActivityWeakReference() {

        return mActivityWeakReference;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivityWeakReference = new WeakReference<Activity>(getActivity());

    }

    public void refreshFragment() {

    }
}
