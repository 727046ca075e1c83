/*
 * Drives the article list screen under Robolectric against a stub site whose files sit in a
 * temporary folder: tabs over a pager with one ArticleListFragment per category, each filled from
 * one feed per day for the configured number of days. setUp clears the static ArticleManager
 * caches and asks for three days while the sample has two. It then starts the stub with the app's
 * key and keeps the first day's feed file so tests can rewrite it. Tests cover the first page,
 * tabs, cache files and loading from them offline, pull-to-refresh, fewer days, a broken feed,
 * restoring from saved state and refused taps offline.
 */
package com.velnelia.app.nhkvideonews.main;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdView;
import com.velnelia.app.nhkvideonews.AppScreen;
import com.velnelia.app.nhkvideonews.R;
import com.velnelia.app.nhkvideonews.common.Constants;
import com.velnelia.app.nhkvideonews.objects.Article;
import com.velnelia.helper.DateHelper;
import com.velnelia.stub.NewsSiteStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleListTest {

    /**
     * Titles the first category page lists, newest first; the first two come from the first day's
     * feed and the last two from the second day's, which the fewer-days and broken-feed tests rely
     * on.
     */
    private static final List<String> LATEST = Arrays.asList("市役所が新しい図書館の計画を発表", "雪で朝の電車が遅れる",
            "川の水がきれいになったと調査", "駅前に新しい公園ができる");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private NewsSiteStub site;
    private File feed;

    @Before
    public void setUp() throws Exception {
        // Static state outlives a single test, so it is cleared to make every screen load from
        // this test's stub.
        ArticleManager.ITEM_MAP = null;
        ArticleManager.CAT_IS_LOADED = null;
        // Three days: the sample has two, so the third day's feed is missing.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(MyPreferenceFragment.PREF_DAY_TO_LOAD, "3").commit();
        File root = tmp.newFolder("site");
        site = AppScreen.startSite(root, app.getString(R.string.app_key));
        // The first day's feed for the first category; the refresh and parse tests rewrite it in
        // place, so the stub serves the new bytes.
        feed = new File(root, "news/json16/new_001.json");
    }

    @After
    public void tearDown() {
        AppScreen.stopSite(site);
    }

    private static ArticleListActivity start() {
        return Robolectric.buildActivity(ArticleListActivity.class).setup().get();
    }

    /**
     * Reads the titles straight from the adapter, so rows that are not laid out as views still
     * count.
     */
    private static List<String> titles(ArticleListFragment page) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < page.getListAdapter().getCount(); i++) {
            titles.add(((Article) page.getListAdapter().getItem(i)).title);
        }
        return titles;
    }

    @Test
    public void startsWithNineTabsOverAListPageAndABanner() {
        ArticleListActivity activity = start();

        // Nine tabs are expected, and the last one, at index 8, carries the list_cat_8 label.
        assertEquals(9, AppScreen.tabs(activity).size());
        assertEquals(app.getString(R.string.list_cat_8), AppScreen.tabs(activity).get(8));
        List<String> rows = AppScreen.rows(AppScreen.loadedListPage(activity, 0).getListView());
        // A row is the title, " | ", then the feed's time shown in the full date-time format; the
        // expected time is built with DateHelper rather than written out, so the expected text
        // does not depend on a fixed time zone.
        assertEquals(LATEST.get(0) + " | " + DateHelper.getDateString(DateHelper.YYYYMMDDHHmmssFull,
                DateHelper.getDate(DateHelper.EEEDDMMMYYYYHHmmss, "Wed, 16 Dec 2026 09:30:00 +0900")), rows.get(0));
        ViewGroup ads = (ViewGroup) activity.findViewById(R.id.article_list_ads_container);
        // The banner container's first child must be an ad view.
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }

    @Test
    public void loadsTheCategorysVideoArticlesNewestFirstAndSkipsAMissingDay() {
        ArticleListActivity activity = start();
        ArticleListFragment page = AppScreen.loadedListPage(activity, 0);
        // Page 1 is waited for as well before the checks below.
        AppScreen.loadedListPage(activity, 1);

        // The item without a video stays out.
        assertEquals(LATEST, titles(page));
        // Once the lists are in, the loading dialog must be dismissed and the refresh spinner must
        // be off.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.mSwipeRefreshLayout.isRefreshing());
    }

    @Test
    public void cachesLoadedDaysAndLoadsFromThemWithTheSiteStopped() {
        AppScreen.loadedListPage(start(), 0);
        // Cache files are named per category, day and current hour, as
        // article_list_<category>_<day>_<YYYYMMDDHH>.xml, and one must exist for each of the two
        // days loaded.
        String hour = DateHelper.getDateString(DateHelper.YYYYMMDDHH);
        assertTrue(new File(app.getCacheDir(), "article_list_0_001_" + hour + ".xml").exists());
        assertTrue(new File(app.getCacheDir(), "article_list_0_002_" + hour + ".xml").exists());

        // Offline: no network, and the site is gone too.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        site.stop();
        ArticleManager.ITEM_MAP = null;
        ArticleManager.CAT_IS_LOADED = null;
        assertEquals(LATEST, titles(AppScreen.loadedListPage(start(), 0)));
    }

    @Test
    public void tappingATabShowsThatCategorysPage() {
        ArticleListActivity activity = start();
        AppScreen.loadedListPage(activity, 0);
        // The tab strip is the first child of the tabs view, and each of its children is one tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);

        // Clicking the second tab must move the pager to item 1 and move the selected state from
        // tab 0 to tab 1.
        strip.getChildAt(1).performClick();

        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());
        assertFalse(strip.getChildAt(0).isSelected());
        assertEquals(Arrays.asList("高齢者の買い物を手伝う店が増える", "冬は火事に注意を", "大学生が子どもに科学を教える",
                "道路の工事で三日間通行止め"), titles(AppScreen.loadedListPage(activity, 1)));
    }

    @Test
    public void pullingTheListDownShowsWhatTheSiteServesNowForACachedDay() throws Exception {
        ArticleListActivity activity = start();
        ArticleListFragment page = AppScreen.loadedListPage(activity, 0);
        AppScreen.loadedListPage(activity, 1);
        assertEquals(LATEST, titles(page));

        // The cached first day changes on the site: one article goes, another comes.
        String changed = new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8)
                .replace(LATEST.get(1), "港で冬の魚市場が開く").replace("k10010000012000", "k10010000014000");
        Files.write(feed.toPath(), changed.getBytes(StandardCharsets.UTF_8));
        pullDown(page.mSwipeRefreshLayout);
        // The drag alone must set the spinner refreshing.
        assertTrue(page.mSwipeRefreshLayout.isRefreshing());

        // The layout calls its listener when its spinner's animation ends, which needs drawing that
        // Robolectric does not do: the test calls the listener that the app handed it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.mSwipeRefreshLayout)).onRefresh();
        // The refresh finishes later, so the test polls until the spinner is off.
        AppScreen.waitUntil(() -> !page.mSwipeRefreshLayout.isRefreshing());
        // The new article takes the old one's place at index 1 while the other three keep their
        // places.
        assertEquals(Arrays.asList(LATEST.get(0), "港で冬の魚市場が開く", LATEST.get(2), LATEST.get(3)), titles(page));
    }

    @Test
    public void fewerDaysToLoadListOnlyThoseDaysOnTheNextLoad() {
        assertEquals(LATEST, titles(AppScreen.loadedListPage(start(), 0)));
        // With one day to load, the next screen lists only the first day's two titles, even though
        // the second day was cached.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(MyPreferenceFragment.PREF_DAY_TO_LOAD, "1").commit();

        assertEquals(LATEST.subList(0, 2), titles(AppScreen.loadedListPage(start(), 0)));
    }

    @Test
    public void aDayWhoseFeedDoesNotParseIsSkipped() throws Exception {
        // An empty file does not parse as a feed, so that day is dropped and only the second day's
        // titles, LATEST items 2 and 3, appear.
        Files.write(feed.toPath(), new byte[0]);

        assertEquals(LATEST.subList(2, 4), titles(AppScreen.loadedListPage(start(), 0)));
    }

    @Test
    public void aScreenRestoredInANewProcessListsItsCategory() {
        // The bundle filled here is the only thing the new activity is created from; the old one
        // is then taken through pause, stop and destroy.
        ActivityController<ArticleListActivity> before = Robolectric.buildActivity(ArticleListActivity.class).setup();
        AppScreen.loadedListPage(before.get(), 0);
        Bundle state = new Bundle();
        before.saveInstanceState(state).pause().stop().destroy();
        // A new process starts with nothing static set.
        Constants.CATEGORIES = null;
        ArticleManager.ITEM_MAP = null;
        ArticleManager.CAT_IS_LOADED = null;

        // Created from the bundle alone, the restored screen must still list the first category's
        // titles.
        ArticleListActivity after = Robolectric.buildActivity(ArticleListActivity.class).setup(state).get();
        assertEquals(LATEST, titles(AppScreen.loadedListPage(after, 0)));
    }

    /**
     * Sends a down at y 10, then twenty moves from y 30 to y 600 in 30-pixel steps, each timed y
     * milliseconds after the down, then an up at y 600 after 700 ms, all at the view's horizontal
     * centre: a long vertical drag from near the top.
     */
    private static void pullDown(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, x, 600, 0));
    }

    @Test
    public void offlineTapsOnArticlesNotSavedShowTheNoticeAndOpenNothing() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(MyPreferenceFragment.PREF_OFFLINE_MODE, true).commit();
        assertOfflineTapRefused();

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(MyPreferenceFragment.PREF_OFFLINE_MODE, false).commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertOfflineTapRefused();
    }

    /**
     * Tapping the first row of a freshly loaded list must show the not-available notice and start
     * no activity, since that article was never saved for offline reading.
     */
    private void assertOfflineTapRefused() {
        ArticleListActivity activity = start();
        ListView list = AppScreen.loadedListPage(activity, 0).getListView();

        list.performItemClick(list.getChildAt(0), 0, 0);

        assertEquals(app.getString(R.string.item_is_not_available_for_offline_view), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
