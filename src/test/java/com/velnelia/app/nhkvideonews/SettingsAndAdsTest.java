/*
 * Robolectric tests of the settings screen, sharing, banners and the interstitial, the pro and
 * rate prompts, the tablet two-pane layout and screen-view tracking. Before each test, the static
 * unlocker, offline and article-cache fields are cleared and a NewsSiteStub serving stubs/sample
 * starts as the http proxy. It is stopped after each test. Activities are built through their full
 * lifecycle with setup, and the tests read results from shadows, preferences and log lines.
 */
package com.velnelia.app.nhkvideonews;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.facebook.ads.AdView;
import com.velnelia.app.nhkvideonews.common.Constants;
import com.velnelia.app.nhkvideonews.helpers.AppRaterHelper;
import com.velnelia.app.nhkvideonews.helpers.PreferenceHelper;
import com.velnelia.app.nhkvideonews.helpers.ProVersionHelper;
import com.velnelia.app.nhkvideonews.main.*;
import com.velnelia.app.nhkvideonews.objects.Article;
import com.velnelia.app.nhkvideonews.preference.SeekBarPreference;
import com.velnelia.stub.NewsSiteStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAdsTest {

    private static final String URL = "http://www3.nhk.or.jp/news/html/20261216/k10010000011000.html";
    private final Application app = RuntimeEnvironment.getApplication();
    private NewsSiteStub site;

    /**
     * Static fields outlive a test within one JVM. Without this reset, an unlocker or cached
     * articles from an earlier test would change what the next test sees.
     */
    @Before
    public void reset() throws Exception {
        ArticleListActivity.isUnlockerInstalled = false;
        ArticleListActivity.isOfflineModeEnabled = false;
        ArticleListActivity.isOfflineMode = false;
        ArticleManager.ITEM_MAP = null;
        ArticleManager.CAT_IS_LOADED = null;
        ArticleManager.CAT_DATE_LOADED = null;
        // The list screens load their feeds from the stand-in site.
        site = new NewsSiteStub(new File("stubs/sample"), app.getString(R.string.app_key));
        site.start();
        site.useAsHttpProxy();
    }

    @After
    public void stopSite() {
        AppScreen.stopSite(site);
    }

    /**
     * Each call builds a new list activity through create, start and resume. The prompt test
     * relies on each one counting as a launch for the pro prompt.
     */
    private ArticleListActivity list() {
        return Robolectric.buildActivity(ArticleListActivity.class).setup().get();
    }

    /**
     * Passes the article as the serializable extra under ARG_ITEM_ID. Each call is one read for
     * the rate prompt and the read-news counter.
     */
    private ArticleDetailActivity detail() {
        Article a = new Article();
        a.id = "k10010000011000";
        a.category = "0";
        a.title = "駅前に新しい公園";
        a.content = "<p>公園ができました。</p>";
        a.url = URL;
        Intent i = new Intent(app, ArticleDetailActivity.class).putExtra(ArticleDetailFragment.ARG_ITEM_ID, a);
        return Robolectric.buildActivity(ArticleDetailActivity.class, i).setup().get();
    }

    /**
     * Registers the unlocker package as enabled with the shadow package manager, so list
     * activities built afterwards set isUnlockerInstalled.
     */
    private void installUnlocker() {
        PackageInfo p = new PackageInfo();
        p.packageName = ArticleListActivity.unlocker_package;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    /**
     * Runs main-looper work due within the next 100 ms, such as posted dialog clicks and
     * preference updates.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /**
     * Checks that the chooser wraps a plain-text ACTION_SEND and returns the text being shared.
     */
    private static String shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The rate or pro prompt now showing (not the loading spinner), or null. */
    private static AlertDialog prompt() {
        // ProgressDialog is itself an AlertDialog, so it has to be excluded by type. Only dialogs
        // still showing are returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) return (AlertDialog) d;
        }
        return null;
    }

    /**
     * Opens settings the way a user does, through the menu. It then builds SettingsActivity from
     * the intent that was started and returns the fragment placed in android.R.id.content.
     */
    private PreferenceFragment settings(ArticleListActivity from) {
        shadowOf(from).clickMenuItem(R.id.action_settings);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), i.getComponent().getClassName());
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, i).setup().get();
        idle();
        return (PreferenceFragment) s.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void settingsShowAndStoreTheChoices() {
        PreferenceFragment f = settings(list());
        assertTrue(f instanceof MyPreferenceFragment);
        ListView rows = f.getView().findViewById(android.R.id.list);
        android.preference.Preference days = f.findPreference(MyPreferenceFragment.PREF_DAY_TO_LOAD);
        assertEquals("6 days", days.getSummary().toString());
        // Row 0 is the days preference. Picking dialog item 2 stores 3, which both the summary and
        // getDayToLoad then report.
        rows.performItemClick(null, 0, 0);
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        assertEquals("3 days", days.getSummary().toString());
        assertEquals(3, PreferenceHelper.getDayToLoad(app));

        SeekBarPreference font = (SeekBarPreference) f.findPreference(MyPreferenceFragment.PREF_FONT_SIZE);
        assertEquals("16", font.getSummary().toString());
        rows.performItemClick(null, 1, 1);
        // A progress of 14 is stored as 24, so the preference adds 10 to the slider value.
        // Pressing the positive button saves it and closes the dialog.
        font.setProgress(14);
        ((AlertDialog) font.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(24, PreferenceManager.getDefaultSharedPreferences(app).getInt(MyPreferenceFragment.PREF_FONT_SIZE, 0));
        assertEquals("24", font.getSummary().toString());
        assertFalse(font.getDialog() != null && font.getDialog().isShowing());

        // Rows 2 and 3 are check boxes, and a click toggles each from false to true. The offline
        // summary switches to its true text.
        rows.performItemClick(null, 2, 2);
        assertTrue(PreferenceHelper.getShowFurigana(app));
        android.preference.Preference offline = f.findPreference(MyPreferenceFragment.PREF_OFFLINE_MODE);
        assertEquals(app.getString(R.string.pref_description_offline_mode_false), offline.getSummary().toString());
        rows.performItemClick(null, 3, 3);
        assertTrue(PreferenceHelper.getOfflineMode(app));
        assertEquals(app.getString(R.string.pref_description_offline_mode_true), offline.getSummary().toString());

        // Once the unlocker is installed, the offline preference is no longer on the settings
        // screen.
        installUnlocker();
        ArticleListActivity unlocked = list();
        assertTrue(ArticleListActivity.isUnlockerInstalled);
        assertNull(settings(unlocked).findPreference(MyPreferenceFragment.PREF_OFFLINE_MODE));
    }

    @Test
    public void shareSendsArticleUrlOrStoreLink() {
        ArticleDetailActivity d = detail();
        shadowOf(d).clickMenuItem(R.id.action_share);
        // The detail screen shares the article URL. The list screen has no URL, so it shares the
        // store link, which contains the package name.
        assertEquals(URL, shared(shadowOf(d).getNextStartedActivity()));
        ArticleListActivity l = list();
        shadowOf(l).clickMenuItem(R.id.action_share);
        assertTrue(shared(shadowOf(l).getNextStartedActivity()).contains(Constants.APP_PACKAGE));
    }

    @Test
    public void backGoesBackInPageThenShowsInterstitialOnThirdRead() {
        // Starting from 2, opening one article makes this the third read.
        PreferenceHelper.setReadNewsCount(app, 2);
        ArticleDetailActivity d = detail();
        assertEquals(3, PreferenceHelper.getReadNewsCount(d));
        WebView web = d.findViewById(R.id.article_detail);
        web.loadUrl("http://www3.nhk.or.jp/news/html/20261216/k10010000012000.html");
        // While the web view has history, back steps back in the page. The activity does not
        // finish and no interstitial is logged.
        shadowOf(web).setCanGoBack(true);
        d.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(d.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

        // With no history left, back shows the interstitial, seen as one log line under its tag,
        // and finishes the activity.
        shadowOf(web).setCanGoBack(false);
        d.onBackPressed();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertTrue(d.isFinishing());
    }

    @Test
    public void bannersOnlyWithoutUnlocker() {
        ViewGroup listAds = list().findViewById(R.id.article_list_ads_container);
        ViewGroup detailAds = detail().findViewById(R.id.article_detail_ads_container);
        assertTrue(listAds.getChildAt(0) instanceof AdView);
        assertTrue(detailAds.getChildAt(0) instanceof AdView);
        // Once the unlocker is installed, newly built screens leave both ad containers empty.
        installUnlocker();
        listAds = list().findViewById(R.id.article_list_ads_container);
        detailAds = detail().findViewById(R.id.article_detail_ads_container);
        assertEquals(0, listAds.getChildCount());
        assertEquals(0, detailAds.getChildCount());
    }

    @Test
    public void proAndRatePromptsPastThresholdsOnly() {
        // Ten days ago, which is past both the 2-day pro threshold and the 3-day rate threshold.
        long old = System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000;
        app.getSharedPreferences(ProVersionHelper.PREFS_NAME, 0).edit()
                .putLong(AppRaterHelper.KEY_FIRST_LAUNCH, old).commit();
        // Launches 1 to 4 stay below the pro threshold of 5, so the fifth list() is the first to
        // prompt.
        for (int i = 1; i < 5; i++) {
            list();
            assertNull("launch " + i, prompt());
        }
        list();
        AlertDialog pro = prompt();
        assertEquals(app.getString(R.string.pro_get), pro.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // No thanks sets the don't-show flag in the pro preferences, so the next launch shows no
        // prompt.
        pro.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(prompt());
        list();
        assertNull(prompt());

        // Seven reads of articles, but the first was today: no rate prompt yet.
        for (int i = 1; i <= 7; i++) {
            detail();
            assertNull("read " + i, prompt());
        }
        // With the rate first-launch date moved back and seven reads already counted, the next
        // read passes both rate thresholds.
        app.getSharedPreferences(AppRaterHelper.PREFS_NAME, 0).edit()
                .putLong(AppRaterHelper.KEY_FIRST_LAUNCH, old).commit();
        detail();
        AlertDialog rate = prompt();
        assertEquals(app.getString(R.string.rate_now), rate.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // No thanks stops the rate prompt the same way, so the next read shows nothing.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        detail();
        assertNull(prompt());
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp")
    public void tabletShowsArticleBesideTheList() throws Exception {
        ArticleListActivity a = list();
        // Waits until rows exist before loadedListPage also waits for the category's load flag and
        // the list's layout.
        AppScreen.waitUntil(() -> AppScreen.listPage(a, 0) != null && AppScreen.listPage(a, 0).getListView().getCount() > 0);
        ListView rows = AppScreen.loadedListPage(a, 0).getListView();
        Object first = rows.getItemAtPosition(0);
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        idle();
        Object shown = a.getSupportFragmentManager().findFragmentById(R.id.article_detail_container);
        assertTrue(shown instanceof ArticleDetailFragment);
        // The clicked Article object itself is handed to the fragment beside the list, and no
        // detail activity is started.
        assertSame(first, ((ArticleDetailFragment) shown).getArguments().getSerializable(ArticleDetailFragment.ARG_ITEM_ID));
        assertNull(shadowOf(a).getNextStartedActivity());
        // waitUntil runs the looper until the shown detail fragment has counted the read.
        AppScreen.waitUntil(() -> PreferenceHelper.getReadNewsCount(a) == 1);
    }

    @Test
    public void resumeSendsScreenView() {
        ActivityController<ArticleListActivity> c = Robolectric.buildActivity(ArticleListActivity.class).setup();
        assertEquals(1, screenViews());
        // Each resume sends one screen view: one from setup, then one more after pausing and
        // resuming.
        c.pause().resume();
        assertEquals(2, screenViews());
    }

    private static long screenViews() {
        // Counts only the Tracker log lines for this activity's screen view, so other hits are not
        // counted.
        return ShadowLog.getLogsForTag("Tracker").stream()
                .filter(l -> l.msg.contains("screenview: ArticleListActivity")).count();
    }
}
