package com.velnelia.app.nhkvideonews;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.velnelia.stub.NewsSiteStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The app's start (mvn test -Dtest=AppStart): Robolectric is the host. It starts the stand-in
 * news site on the sample in stubs/sample, points the JVM's http proxy at it, launches the
 * activity that the manifest names as launcher through its whole start-up, waits for its loading
 * tasks and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NewsSiteStub site = new NewsSiteStub(new File("stubs/sample"), app.getString(R.string.app_key));
        site.start();
        site.useAsHttpProxy();
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends FragmentActivity> launcher = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(FragmentActivity.class);
            FragmentActivity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            int page = ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem();
            StringBuilder screen = new StringBuilder("\n=== " + activity.getTitle() + " ===\ntabs: ");
            screen.append(String.join(" | ", AppScreen.tabs(activity))).append("\n");
            screen.append("page ").append(page).append(":\n");
            for (String row : AppScreen.rows(AppScreen.loadedListPage(activity, page).getListView())) {
                screen.append("  ").append(row).append("\n");
            }
            System.out.println(screen);
        } finally {
            site.stop();
        }
    }
}
