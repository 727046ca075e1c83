/*
 * Background task that fills in an article's body, date and, optionally, furigana text while a
 * progress dialog is shown, then hands the article to the delegate. An article already marked
 * offline-ready passes through untouched. Otherwise the article page is scraped with Jsoup. When
 * the furigana preference is on, ruby versions of the title and body are fetched from a signed
 * JSON service and used in place of the scraped body. hasFurigana is set on the background thread
 * and read in onPostExecute to warn the user.
 */
package com.velnelia.app.nhkvideonews.task;

import android.os.AsyncTask;

import com.velnelia.app.nhkvideonews.R;
import com.velnelia.app.nhkvideonews.common.AContext;
import com.velnelia.app.nhkvideonews.helpers.PreferenceHelper;
import com.velnelia.app.nhkvideonews.helpers.ToastUtils;
import com.velnelia.app.nhkvideonews.logger.Logger;
import com.velnelia.app.nhkvideonews.objects.Article;
import com.velnelia.app.nhkvideonews.view.AppProgressDialog;
import com.velnelia.helper.DateHelper;
import com.velnelia.json.JSONException;
import com.velnelia.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Scanner;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class LoadArticleDetailTask extends AsyncTask<Article, Void, Object> {

    /**
     * When set, the article gets an update timestamp after loading.
     */
    boolean saveToDB = false;
    public AsyncResponse delegate = null;
    private boolean hasFurigana = true;
    private AppProgressDialog mDialog;
    AContext aContext;

    public LoadArticleDetailTask(AContext aContext, boolean saveToDB) {
        this.aContext = aContext;
        this.saveToDB = saveToDB;
    }

    @Override
    protected void onPreExecute() {
        mDialog = new AppProgressDialog(aContext.context);
        mDialog.show();
    }

    @Override
    protected Object doInBackground(Article... articles) {
        Logger.info(Logger.START);

        Article article = articles[0];
        Article articleWithRuby = null;
        // Skips all network access; onPostExecute still runs and dismisses the dialog.
        if (article.IsOfflineReady()) {
            return article;
        }
        Element el = null;
        Element elDate = null;
        Document doc = null;
        try {
            doc = Jsoup.connect(getLink(article.url)).get();
            el = doc.getElementsByClass("content--detail-body").first();
            elDate = doc.getElementsByClass("content--date").first();

            if (PreferenceHelper.getShowFurigana(aContext.context)) {
                articleWithRuby = loadFuriganaContent(article);

                if (articleWithRuby == null) {
                    hasFurigana = false;
                }
            }

            // Ruby text arrives Java-escaped, so it is unescaped here. The scraped body is used
            // only when no ruby content was obtained.
            if (articleWithRuby != null && StringUtils.isNotEmpty(articleWithRuby.contentWithRuby)) {
                article.contentWithRuby = StringEscapeUtils.unescapeJava(articleWithRuby.contentWithRuby);
                article.titleWithRuby = StringEscapeUtils.unescapeJava(articleWithRuby.titleWithRuby);
            } else if (el != null) {
                // Each image gets a width attribute so that it spans the view.
                article.content = el.html().replaceAll("<img ", "<img width=\"100%\"");
            }
            if (elDate != null) {
                article.date = elDate.text();
            }
            if (saveToDB) {
                article.updatedDt = DateHelper.getYYYYMMDDHHmmssString();
            }
        } catch (IOException e) {
            Logger.error(e.getMessage(), e);
        } catch (JSONException e) {
            Logger.error(e.getMessage(),e);
        }
        return article;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (!hasFurigana) {
            ToastUtils.show(aContext.context, aContext.context.getString(R.string.notice_furigana_not_available));
        }
        // The delegate is called only for a non-null Article result and only when one is set.
        if (result instanceof Article) {
            if (delegate != null) {
                delegate.processFinish(result);
            }
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Signs the request with an MD5 of id + app key + timestamp and tries two servers in turn.
     * Returns null when neither answers with JSON, when the answer does not parse, or on
     * IOException.
     */
    private Article loadFuriganaContent(Article article) {
        String urlString = "";
        Article articleWithRuby = null;
        try {
            String appKey = aContext.context.getString(R.string.app_key);
            String ti = DateHelper.getYYYYMMDDHHmmssString();
            String k = getMd5String(article.id + appKey + ti);
            urlString = String.format("http://s1.newsapi.example/nhk/getArticle.php?c=%s&k=%s&ti=%s", article.id, k, ti);
            URL url = new URL(urlString);
            // Lines are joined without separators, which is enough for a single JSON payload.
            Scanner scanner = new Scanner(url.openStream());
            String response = "";
            while (scanner.hasNext()) {
                response += scanner.nextLine();
            }
            scanner.close();
            // fall back to the secondary server when the first one returns no JSON
            if (!response.contains("{")) {
                urlString = String.format("http://news.newsapi.example/nhk/getArticle.php?c=%s&k=%s&ti=%s", article.id, k, ti);
                url = new URL(urlString);
                scanner = new Scanner(url.openStream());
                response = "";
                while (scanner.hasNext()) {
                    response += scanner.nextLine();
                }
                scanner.close();
                if (!response.contains("{")) {
                    return null;
                }
            }
            // Keeps the text after the first '[' and drops the last character, so [{"a":1}]
            // becomes {"a":1}. With no '[', only the last character is dropped.
            response = response.substring(response.indexOf("[") + 1);
            response = response.substring(0, response.length() - 1);
            JSONObject json = new JSONObject(response);
            articleWithRuby = new Article();
            articleWithRuby.contentWithRuby = json.getString("content_with_ruby");
            articleWithRuby.titleWithRuby = json.getString("title_with_ruby");
        } catch (IOException e) {
            Logger.error(e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            // articleWithRuby stays null on this path, so the caller treats it as no furigana.
            e.printStackTrace();
        } catch (JSONException e) {
            Logger.error(e.getMessage(), e);
            articleWithRuby = null;
        }
        return articleWithRuby;
    }

    /**
     * Returns the hex MD5 of the string's bytes in the platform default charset. Adding 0x100
     * forces three hex digits, and dropping the first keeps any leading zero: byte 0x0a gives 266,
     * then "10a", then "0a".
     */
    private String getMd5String(String string) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(string.getBytes());
        byte[] bs = md.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bs.length; i++) {
            sb.append(Integer.toString((bs[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * Links not starting with "http" get the news site root prepended, so "html/a.html" becomes an
     * absolute link; http and https links pass through unchanged.
     */
    protected String getLink(String url) {
        if (url == null || !url.startsWith("http")) {
            url = "https://www3.nhk.or.jp/news/" + url;
        }
        Logger.debug(url);
        return url;
    }

}
