/*
 * Shows one Article as HTML in a WebView. onCreateView either runs LoadArticleDetailTask, whose
 * result arrives in processFinish, or calls loadArticle at once for an offline-ready article.
 * loadArticle builds the page through getContent and loads it with the preferred font size. The
 * fields article, rootView and webView are shared across these steps. webView stays null until
 * loadArticle runs, so the pause and resume hooks check it first.
 */
package com.velnelia.app.nhkvideonews.main;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velnelia.app.nhkvideonews.R;
import com.velnelia.app.nhkvideonews.common.AContext;
import com.velnelia.app.nhkvideonews.helpers.AppHelper;
import com.velnelia.app.nhkvideonews.helpers.PreferenceHelper;
import com.velnelia.app.nhkvideonews.logger.Logger;
import com.velnelia.app.nhkvideonews.objects.Article;
import com.velnelia.app.nhkvideonews.task.AsyncResponse;
import com.velnelia.app.nhkvideonews.task.LoadArticleDetailTask;

import org.apache.commons.lang3.StringUtils;

/**
 * A fragment representing a single Article detail screen. This fragment is
 * either contained in a {@link ArticleListActivity} in two-pane mode (on
 * tablets) or a {@link ArticleDetailActivity} on handsets.
 */
public class ArticleDetailFragment extends BaseFragment implements AsyncResponse {
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";
    public static final String ARG_IS_AUTO_PLAY = "is_auto_play";

    /**
     * The article this fragment is presenting.
     */
    private Article article;

    boolean autoPlay = false;

    /**
     * Kept so processFinish, which runs after onCreateView has returned, can find the WebView in
     * it.
     */
    View rootView;

    WebView webView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ArticleDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. Without ARG_ITEM_ID the article stays null and
        // onCreateView returns the bare layout.
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            // Load the article specified by the fragment arguments.
            article = (Article) getArguments().getSerializable(ARG_ITEM_ID);
            this.autoPlay = getArguments().getBoolean(ARG_IS_AUTO_PLAY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_article_detail,
                container, false);
        if (article != null) {
            if(!article.IsOfflineReady()){
                // Fetch the article details first; processFinish displays them.
                AContext context = new AContext(getActivityWeakReference().get());
                LoadArticleDetailTask task = new LoadArticleDetailTask(context, false);
                // The delegate is set before execute so the loaded article reaches processFinish.
                task.delegate = this;
                task.execute(new Article[]{article});
            } else {
                loadArticle(article, rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(webView != null)
            webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.checkOnlineState(getActivityWeakReference().get());
        if(webView != null) {
            // The font size is read again on every resume, so a size changed while the fragment
            // was paused applies on return.
            webView.getSettings().setDefaultFontSize(
                    PreferenceHelper.getWebViewFontSize(
                            getActivityWeakReference().get()));
            webView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(webView != null)
            webView.onPause();
    }

    protected String getTitleHtml(String title){
        String ret = "<head><meta name=\"viewport\" content=\"width=device-width,height=device-height, user-scalable=no\" /></head>";
        if(StringUtils.isNotEmpty(title)){
            // The title is inserted as raw HTML; a null or empty title leaves only the head
            // element.
            ret += String.format("<div><b>%s</b></div>", title);
        }
        return ret;
    }

    protected String getContent() {
        String content = null;
        String title = null;
        // Ruby text is used only when the furigana preference is on and contentWithRuby is
        // non-empty; the ruby title is then taken as is.
        if(PreferenceHelper.getShowFurigana(getActivity()) && StringUtils.isNotEmpty(article.contentWithRuby)){
            content = article.contentWithRuby;
            title = article.titleWithRuby;
        } else {
            // null when the article's page could not be read
            content = StringUtils.defaultString(article.content);
            title = article.title;
        }
        content = content.replaceAll("<a", "<u").replaceAll("</a", "</u")
                .replaceAll(" src=\"", " default-src=\"" + getImgUrl())
                .replaceAll("data-src=\"", "src=\"" + getImgUrl());
        // The page is laid out as the title block, then the video or image, then the body in a div
        // with a font-family list and 140% line height.
        String ret = String.format("%s%s<div style=\"%s\">%s</div>",
                getTitleHtml(title),
                getMovieHtml(),
                "font-family: '?????? Pro W3', 'Hiragino Kaku Gothic Pro W3', ????, Meiryo, '?? ?????', Arial, verdana, sans-serif;" +
                        "line-height:140%;", content);
        Logger.debug(ret);
        return ret;
    }

    protected String getMovieHtml(){
        if(StringUtils.isEmpty(article.movieUrl)){
            return getImageHtml();
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 4:3 height for the full-width player, in CSS pixels
        float movieHeight = metrics.widthPixels / metrics.density / 16f * 12f;
        String sizeAttr = String.format("width=\"%s\" height=\"%s\"", "100%", movieHeight);
        // The poster is the article image, and the source is a fixed HLS playlist path built from
        // movieUrl.
        String movie = String.format("<video controls preload=\"auto\"\n" +
                "poster=\"%s\"\n" +
                "%s>" +
                "<source src=https://nhks-vh.akamaihd.net/i/news/%s/master.m3u8 type=video/mp4>\n" +
                "Your device does not support video player" +
                "</video></br></br>", article.getImg(), sizeAttr, article.movieUrl);
        Logger.debug(movie);
        return movie;
    }

    protected String getImageHtml(){
        String imageHtml = "";
        String imageUrl = article.getImg();
        if(StringUtils.isNotEmpty(imageUrl)){
            // The extension test is a case-insensitive substring match anywhere in the URL; any
            // other URL, such as one ending in .gif, yields an empty string.
            if(
                    imageUrl.toLowerCase().contains(".jpg")
                    || imageUrl.toLowerCase().contains(".jpeg")
                    || imageUrl.toLowerCase().contains(".png")){
                imageHtml = String.format("<img src=\"%s\" width=\"%s\"></img></br>",
                        imageUrl, "100%");
            }
        }
        return imageHtml;
    }
    protected void loadArticle(Article article, View rootView){
        // Counts every display. ArticleDetailActivity.onBackPressed shows an interstitial when
        // this count is a multiple of 3 and the unlocker is not installed.
        PreferenceHelper.setReadNewsCount(getActivity(),
                (PreferenceHelper.getReadNewsCount(getActivity()) + 1));
        webView = ((WebView) rootView.findViewById(R.id.article_detail));
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setDefaultFontSize(PreferenceHelper.getWebViewFontSize(
                getActivityWeakReference().get()));
        // setMediaPlaybackRequiresUserGesture exists only from API 17, hence the version check.
        // Turning it off lets media start without a tap.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The base URL makes relative links and images in the HTML resolve against that host.
        webView.loadDataWithBaseURL("http://www3.nhk.or.jp/",
                getContent(), "text/html", "utf-8", null);
        article.view++;
    }

    @Override
    public void processFinish(Object output) {
        // The loaded article replaces the field, so getContent reads the fetched body rather than
        // the list entry.
        article = (Article) output;
        loadArticle(article, rootView);
    }

    /**
     * This prefix is joined to image paths in getContent; since it has no trailing slash, it suits
     * paths that start with "/".
     */
    public String getImgUrl() {
        return "https://www3.nhk.or.jp";
    }
}
