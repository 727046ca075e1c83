package com.velnelia.app.nhkvideonews;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velnelia.app.nhkvideonews.main.ArticleListFragment;
import com.velnelia.app.nhkvideonews.main.ArticleManager;

import com.velnelia.stub.NewsSiteStub;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the start and the tests read off the app's screens under Robolectric, and the wait for
 * its background tasks.
 */
public final class AppScreen {

    /** Copies the sample site into root, for a test to change, and serves it as the http proxy. */
    public static NewsSiteStub startSite(File root, String appKey) throws IOException {
        Path sample = Paths.get("stubs/sample");
        try (java.util.stream.Stream<Path> paths = Files.walk(sample)) {
            for (Path from : (Iterable<Path>) paths::iterator) {
                Path to = root.toPath().resolve(sample.relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        NewsSiteStub site = new NewsSiteStub(root, appKey);
        site.start();
        site.useAsHttpProxy();
        return site;
    }

    public static void stopSite(NewsSiteStub site) {
        if (site != null) {
            site.stop();
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper, with the app's tasks working in the background, until done holds. */
    public static void waitUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static ArticleListFragment listPage(FragmentActivity activity, int page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ArticleListFragment
                    && fragment.getArguments().getInt(ArticleListFragment.ARG_PAGE) == page) {
                return (ArticleListFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Waits until the list page has loaded its category (the page number is the category code)
     * and laid out its rows.
     */
    public static ArticleListFragment loadedListPage(FragmentActivity activity, int page) {
        waitUntil(() -> listPage(activity, page) != null && ArticleManager.getIsLoaded(page));
        waitUntil(() -> !listPage(activity, page).getListView().isLayoutRequested());
        return listPage(activity, page);
    }

    public static List<String> tabs(FragmentActivity activity) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** Each row shown by the list: its title (the HTML its web view shows) and its date. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(shadowOf((android.webkit.WebView) row.findViewById(R.id.article_title))
                    .getLastLoadDataWithBaseURL().data + " | "
                    + ((TextView) row.findViewById(R.id.article_date)).getText());
        }
        return rows;
    }
}
