/*
 * Drives the article detail screen under Robolectric against a stub news site served from a
 * temporary folder. Each test builds an intent carrying an Article, starts ArticleDetailActivity
 * with it, waits until the web view receives HTML through loadDataWithBaseURL, then checks that
 * HTML for the title, the video or image, the body text and furigana ruby. setUp clears the static
 * ArticleManager caches and sets two days to load; tearDown stops the stub the test last started.
 * The key passed to startSite decides whether the furigana request succeeds, and one test swaps
 * the stub for its own server to return a broken answer.
 */
package com.velnelia.app.nhkvideonews.main;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.velnelia.app.nhkvideonews.AppScreen;
import com.velnelia.app.nhkvideonews.R;
import com.velnelia.app.nhkvideonews.helpers.PreferenceHelper;
import com.velnelia.app.nhkvideonews.objects.Article;
import com.velnelia.stub.NewsSiteStub;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    /**
     * The sample article's body sentence; every path, with or without furigana, must still show
     * it.
     */
    private static final String BODY = "市役所は、駅の近くに新しい図書館を作る計画を発表しました。";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private NewsSiteStub site;

    @Before
    public void setUp() {
        // Both fields are static, so without this reset, items loaded by an earlier test in the
        // same process would be reused instead of being fetched from this test's stub.
        ArticleManager.ITEM_MAP = null;
        ArticleManager.CAT_IS_LOADED = null;
        // commit writes synchronously, so the activity sees the value as soon as it starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(MyPreferenceFragment.PREF_DAY_TO_LOAD, "2").commit();
    }

    @After
    public void tearDown() {
        AppScreen.stopSite(site);
    }

    /** Opens the article screen with the intent given and returns its web view once loaded. */
    private static WebView open(Intent intent) {
        // setup runs create, start and resume, but the page content arrives later, so the wait
        // below polls until the view has been given data.
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.article_detail);
        AppScreen.waitUntil(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        return webView;
    }

    private static String shown(Intent intent) {
        return shadowOf(open(intent)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void tappingARowOpensTheArticleWithItsVideoAndText() throws Exception {
        // The app's own key is the one the stub's furigana API accepts; any other key takes the
        // not-available path tested below.
        site = AppScreen.startSite(tmp.newFolder(), app.getString(R.string.app_key));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(MyPreferenceFragment.PREF_FONT_SIZE, 22).commit();
        ArticleListActivity list = Robolectric.buildActivity(ArticleListActivity.class).setup().get();
        // Waits until the first category page has rows, because the click needs a real child view
        // at position 0.
        ListView rows = AppScreen.loadedListPage(list, 0).getListView();

        rows.performItemClick(rows.getChildAt(0), 0, 0);

        // Robolectric records a started activity instead of launching it, so the test takes the
        // intent and opens the detail screen itself.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        WebView webView = open(opened);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<b>市役所が新しい図書館の計画を発表</b>"));
        // The video tag must point at the stub's master.m3u8 playlist for this article.
        assertTrue(html.contains("<video") && html.contains("/k10010000011_202612160930_202612160931.mp4/master.m3u8"));
        assertTrue(html.contains(BODY));
        // Matches the 22 saved before the list opened, so the font size preference must reach the
        // web view's settings.
        assertEquals(22, webView.getSettings().getDefaultFontSize());
        // The read count must be 1 after this single open.
        assertEquals(1, PreferenceHelper.getReadNewsCount(app));
    }

    /**
     * Builds the intent directly with an article that has no video fields, so the screen must fall
     * back to the image; the URL names a page the stub site serves.
     */
    private static Intent articleWithoutVideo() {
        Article article = new Article();
        article.id = "k10010000011000";
        article.title = "市役所が新しい図書館の計画を発表";
        article.url = "http://www3.nhk.or.jp/news/html/20261216/k10010000011000.html";
        article.imgUrl = "http://www3.nhk.or.jp/news/html/20261216/K10010000011_01.jpg";
        return new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra(ArticleDetailFragment.ARG_ITEM_ID, article);
    }

    @Test
    public void furiganaShowsTheApisRubyOrTellsItIsNotAvailable() throws Exception {
        // With furigana on, the first pass expects ruby markup and no toast; after the stub
        // restarts with a key the API rejects, the same intent must show the notice and plain
        // text.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(MyPreferenceFragment.PREF_SHOW_FURIGANA, true).commit();
        site = AppScreen.startSite(tmp.newFolder(), app.getString(R.string.app_key));
        String html = shown(articleWithoutVideo());
        assertTrue(html.contains("<ruby>市役所<rt>しやくしょ</rt></ruby>"));
        // Without a video the article's image stands in its place.
        assertTrue(html.contains("<img src=\"http://www3.nhk.or.jp/news/html/20261216/K10010000011_01.jpg\""));
        assertNull(ShadowToast.getLatestToast());

        AppScreen.stopSite(site);
        site = AppScreen.startSite(tmp.newFolder(), "not the app's key");
        html = shown(articleWithoutVideo());
        assertEquals(app.getString(R.string.notice_furigana_not_available), ShadowToast.getTextOfLatestToast());
        assertFalse(html.contains("<ruby>"));
        assertTrue(html.contains(BODY));
    }

    @Test
    public void aFuriganaAnswerThatDoesNotParseOrAPageThatIsGoneStillOpensTheArticle() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(MyPreferenceFragment.PREF_SHOW_FURIGANA, true).commit();
        // The site's pages, and an API whose answer is cut short.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Paths ending in .php get the cut-short JSON; every other path is read from stubs/sample
        // relative to the working directory, so the article page itself still loads.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.endsWith(".php") ? "[{\"title_with_ruby\":}]".getBytes(StandardCharsets.UTF_8)
                    : Files.readAllBytes(Paths.get("stubs/sample", path));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // With this server set as the HTTP proxy, requests for the article's absolute URLs arrive
        // here with their original path instead of going out to the network.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            String html = shown(articleWithoutVideo());
            // An answer that does not parse is handled like a refused key: the notice shows and
            // the body text is still there.
            assertEquals(app.getString(R.string.notice_furigana_not_available), ShadowToast.getTextOfLatestToast());
            assertTrue(html.contains(BODY));
        } finally {
            server.stop(0);
        }

        // With the stub back, an article whose page the site does not serve must still open and
        // show the title carried by the intent's Article.
        site = AppScreen.startSite(tmp.newFolder(), app.getString(R.string.app_key));
        Intent gone = articleWithoutVideo();
        ((Article) gone.getSerializableExtra(ArticleDetailFragment.ARG_ITEM_ID)).url = "http://www3.nhk.or.jp/news/html/20261216/k10010000099000.html";
        assertTrue(shown(gone).contains("<b>市役所が新しい図書館の計画を発表</b>"));
    }
}
