/*
 * Binds Article items to rows of R.layout.article_list_item, reusing the row view the list
 * recycles when it passes one in. Each bind fills the title and date and starts an image download
 * for that row.
 */
package com.velnelia.app.nhkvideonews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnelia.app.nhkvideonews.R;
import com.velnelia.app.nhkvideonews.common.Constants;
import com.velnelia.app.nhkvideonews.objects.Article;
import com.velnelia.app.nhkvideonews.task.DownloadImageTask;
import com.velnelia.app.nhkvideonews.view.NonClickableWebview;

import java.util.List;

/**
 * A row shows the title in a NonClickableWebview, the date, and the image once DownloadImageTask
 * has it.
 */
public class ArticleAdapter extends ArrayAdapter<Article> {

    public ArticleAdapter(Context context, List<Article> articles) {
        super(context, R.layout.article_list_item, articles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Inflated with attachToRoot false because the list adds the returned row to parent
        // itself.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.article_list_item, parent, false);
        }
        Article article = getItem(position);

        NonClickableWebview title = (NonClickableWebview) row.findViewById(R.id.article_title);
        title.getSettings().setDefaultFontSize(Constants.LIST_ARTICLE_TITLE_SIZE);
        // The title is HTML, so it goes into a web view as text/html in UTF-8 rather than into a
        // TextView. The base URL and history URL are both null.
        title.loadDataWithBaseURL(null, article.title, "text/html", "utf-8", null);
        ((TextView) row.findViewById(R.id.article_date)).setText(article.date);

        // Stays gone until DownloadImageTask shows it.
        ImageView image = (ImageView) row.findViewById(R.id.article_image);
        // A recycled row would otherwise keep showing the previous article's picture while the new
        // download runs. A fresh task starts on every getView call, so scrolling a row back into
        // view downloads its image again.
        image.setVisibility(View.GONE);
        new DownloadImageTask(image).execute(article);
        return row;
    }
}
