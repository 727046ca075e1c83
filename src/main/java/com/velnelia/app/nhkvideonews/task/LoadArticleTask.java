/*
 * Background loader that turns each day's feed JSON into Article objects in the shared
 * ArticleManager, then shows that category's articles newest first. For each day index it may read
 * a cached copy from the data folder, falls back to the category URL with the day substituted,
 * parses channel.item, and writes the raw text back under the current hour's stamp. Setup state
 * comes from the AContext passed in. onPostExecute swaps the list contents, marks the category
 * loaded and stops the swipe-refresh spinner.
 */
package com.velnelia.app.nhkvideonews.task;

import android.os.AsyncTask;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velnelia.app.nhkvideonews.adapter.ArticleAdapter;
import com.velnelia.app.nhkvideonews.common.AContext;
import com.velnelia.app.nhkvideonews.common.AContextKey;
import com.velnelia.app.nhkvideonews.helpers.PreferenceHelper;
import com.velnelia.app.nhkvideonews.logger.Logger;
import com.velnelia.app.nhkvideonews.main.ArticleListActivity;
import com.velnelia.app.nhkvideonews.main.ArticleManager;
import com.velnelia.app.nhkvideonews.objects.Article;
import com.velnelia.app.nhkvideonews.objects.Category;
import com.velnelia.app.nhkvideonews.view.AppProgressDialog;
import com.velnelia.helper.DateHelper;
import com.velnelia.helper.FileHelper;
import com.velnelia.helper.constants.Sort;
import com.velnelia.json.JSONArray;
import com.velnelia.json.JSONException;
import com.velnelia.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.apache.commons.lang3.StringUtils;

/**
 * Loads the article lists of one category for days 1..daySlide. A "reload" while online takes each
 * day from the site; otherwise cached files come first. It keeps articles that have a video, then
 * refills the list.
 */
public class LoadArticleTask extends AsyncTask<String, Integer, AContext> {
    private AppProgressDialog mDialog;
    private AContext aContext;
    /**
     * Raw feed text for the day being processed. loadData, the network read and saveData all share
     * it, and it is reset at the start of each day.
     */
    private String articleListData;
    ArrayList<String> dayList;
    private Category category;
    Integer numOfDay = 3;
    /**
     * Number of day indexes to load, read from the same preference as numOfDay.
     */
    Integer daySlide;
    private ArticleAdapter articleAdapter;
    private ListView listView;

    public LoadArticleTask(AContext aContext) {
        this.aContext = aContext;
        numOfDay = PreferenceHelper.getDayToLoad(aContext.context);
        dayList = new ArrayList<String>();
        // AContext must already hold CATEGORY, ARTICLE_ADAPTER and ARTICLE_LIST_VIEW.
        // onPostExecute also needs SWIPE_REFRESH_LAYOUT.
        category = this.aContext.getAttribute(AContextKey.CATEGORY);
        daySlide = PreferenceHelper.getDayToLoad(this.aContext.context);
        articleAdapter = this.aContext.getAttribute(AContextKey.ARTICLE_ADAPTER);
        listView = this.aContext.getAttribute(AContextKey.ARTICLE_LIST_VIEW);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mDialog = new AppProgressDialog(aContext.context);
        mDialog.show();
    }

    @Override
    protected AContext doInBackground(String... params) {
        // Only a first argument equal to "reload" forces network reads, and offline mode turns
        // that back into cache-first.
        boolean reload = params.length > 0 && "reload".equals(params[0]) && !ArticleListActivity.isOfflineMode;
        for (int i = 1; i <= daySlide; i++) {
            articleListData = "";
            // The day index is padded by prefix only, so 1 gives "001" and 10 gives "0010". It
            // fills the format placeholder in category.url and the cache file name.
            String day = "00" + i;
            try {
                if (daySlide == 0) {
                    ArticleManager.clear();
                }

                if (!reload) {
                    loadData(day);
                }
                // The network is used on a reload while online, or when no cached data was found.
                if (StringUtils.isEmpty(articleListData)) {
                    Logger.debug("Load data url:" + String.format(category.url, day));
                    // Lines are appended to articleListData without separators.
                    URL feedURL = new URL(String.format(category.url, day));
                    Scanner scanner = new Scanner(feedURL.openStream());
                    while (scanner.hasNext()) {
                        articleListData += scanner.nextLine();
                    }
                    scanner.close();
                }

                Logger.debug("articleListData:" + articleListData);
                JSONObject json = new JSONObject(articleListData);
                JSONObject rss = json.getJSONObject("channel");
                JSONArray items = rss.getJSONArray("item");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject object = items.getJSONObject(j);
                    Article article = createArticle(object);
                    if (article != null) {
                        // Articles without a video path are parsed and logged but not added to the
                        // manager.
                        if (StringUtils.isNotEmpty(article.movieUrl)) {
                            ArticleManager.addItem(article);
                        }
                        Logger.debug(article.toStringForLog());
                    }
                }
                // This also runs when the text came from the cache, so a copy from an earlier hour
                // is written again under the current hour's name.
                saveData(day);
                // Records day indexes that are not yet flagged as loaded for this category.
                if (!ArticleManager.getIsCatDateLoaded(category.code, day)) {
                    dayList.add(day);
                }
            } catch (IOException | JSONException e) {
                // An IOException or data that does not parse skips only this day, and the loop
                // moves on to the next.
                Logger.error(e.getMessage(), e);
            }
        }
        return aContext;
    }

    protected Article createArticle(JSONObject object) {
        Article article = new Article();
        article.movieUrl = object.getString("videoPath");
        article.title = object.getString("title");
        // pubDate is parsed with one pattern and re-formatted with the full YYYYMMDDHHmmss
        // pattern.
        article.date = DateHelper.getDateString(DateHelper.YYYYMMDDHHmmssFull, DateHelper.getDate(
                DateHelper.EEEDDMMMYYYYHHmmss, object.getString("pubDate")));
        article.category = String.valueOf(category.code);
        article.url = object.getString("link");
        article.imgUrl = getLink(object.getString("imgPath").trim());

        if (StringUtils.isNotEmpty(article.movieUrl)) {
            // The local file name is the title plus the URL's extension: title "A/B" with a .mp4
            // video gives "A_B.mp4" under the movie folder.
            article.downloadMoviePath = ArticleManager.MP4_HOME + toFileName(article.title + article.movieUrl.substring(article.movieUrl.lastIndexOf(".")));
        }
        if (StringUtils.isNotEmpty(article.imgUrl)) {
            article.downloadImgPath = ArticleManager.IMAGE_HOME + toFileName(article.title + article.imgUrl.substring(article.imgUrl.lastIndexOf(".")));
        }
        // The id is the last path segment without its extension, so a link ending in
        // "/abc123.html" gives "abc123".
        article.id = article.url.substring(article.url.lastIndexOf("/") + 1, article.url.lastIndexOf("."));
        return article;
    }

    @Override
    protected void onPostExecute(AContext aContext) {
        super.onPostExecute(aContext);

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Rebuilds the list from everything the manager holds for this category, not only what
        // this run added.
        articleAdapter.clear();
        articleAdapter.addAll(ArticleManager.getSortedItems(category.code, Sort.DESC));
        listView.setAdapter(articleAdapter);
        ArticleManager.setIsLoaded(category.code, true);
        SwipeRefreshLayout swipeRefreshLayout = aContext.getAttribute(AContextKey.SWIPE_REFRESH_LAYOUT);

        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    protected void saveData(String index) {
        // The YYYYMMDDHH stamp makes names repeat within the same hour for a given category and
        // day index.
        String timeStamp = DateHelper.getDateString(DateHelper.YYYYMMDDHH);

        File file = new File(ArticleManager.XML_DATA_HOME + "article_list_" + category.code + "_" + index + "_"
                + timeStamp + ".xml");
        try {
            FileHelper.writeObject(file.getPath(), articleListData);
        } catch (ClassNotFoundException e) {
            Logger.debug(e.getMessage(), e);
        } catch (IOException e) {
            Logger.debug(e.getMessage(), e);
        }
    }

    protected void loadData(String index) {
        String timeStamp = DateHelper.getDateString(DateHelper.YYYYMMDDHH);
        String fileExist = "";
        // With two or more days, the greatest matching name wins. For names that differ only in
        // their YYYYMMDDHH stamp, that is the latest hour.
        if (daySlide >= 2) {
            //load last file
            File[] files = new File(ArticleManager.XML_DATA_HOME).listFiles();
            for (File file : files) {
                String fileName = file.getName();
                if (fileName.startsWith("article_list_" + category.code + "_" + index)
                        && (StringUtils.isEmpty(fileExist) || fileName.compareTo(fileExist) > 0)) {
                    fileExist = fileName;
                }
            }
        }
        // With fewer than two days, or when nothing matched, only the current hour's file is
        // tried, so an older cache leads to a network read.
        if (StringUtils.isEmpty(fileExist)) {
            fileExist = ArticleManager.XML_DATA_HOME + "article_list_" + category.code + "_" + index + "_"
                    + timeStamp + ".xml";
        }
        // The latest file is found by name alone, so it is looked up in the cache folder.
        File file = new File(ArticleManager.XML_DATA_HOME, new File(fileExist).getName());
        try {
            if (FileHelper.checkFileExistence(file.getPath())) {
                // Leaves articleListData empty when the file is absent, which sends doInBackground
                // to the network.
                articleListData = (String) FileHelper.readObject(file.getPath());
            }
        } catch (IOException e) {
            Logger.debug(e.getMessage(), e);
        } catch (ClassNotFoundException e) {
            Logger.debug(e.getMessage(), e);
        }
    }

    protected String getLink(String url) {
        if (url == null || !url.startsWith("http")) {
            url = "https://www3.nhk.or.jp/news/" + url;
        }
        Logger.debug(url);
        return url;
    }

    /**
     * Replaces both slash kinds and the platform separator so that a title cannot place the file
     * in a subfolder.
     */
    private static String toFileName(String name) {
        return name.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }
}
