/*
 * News article model stored in the "article" table, where its string id alone identifies the row.
 * getColumns maps the persisted fields to typed columns. toString returns only the date, which is
 * the key ArticleManager sorts on. getImg turns a bare image file name into a full address next to
 * the article's page. IsOfflineReady treats an article as available offline once its content is
 * filled in.
 */
package com.velnelia.app.nhkvideonews.objects;

import android.graphics.Bitmap;

import com.velnelia.app.nhkvideonews.logger.Logger;
import com.velnelia.helper.constants.DataType;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class Article extends AObject {

    public String category;
    public String id;
    public String title;
    public String titleWithRuby;
    public String url;
    public String movieUrl;
    public String imgUrl;
    public String date;
    public String newFlag;
    public String content;
    public String contentWithRuby;
    public String downloadImgPath;
    public String downloadMoviePath;
    public int view;
    public String createdDt;
    public String updatedDt;
    public String excerpt;
    public Bitmap image;

    /**
     * Starts true for every new instance.
     */
    public boolean isImgExistOnline = true;

    @Override
    public String toString() {
        // Null when no date is set. Its result is the sort key in ArticleManager.getSortedItems,
        // not a readable description.
        return date;

    }

    /**
     * Builds a multi-line CRLF block for logging. It leaves out the ruby fields, excerpt and
     * image.
     */
    public String toStringForLog() {
        String info = "\r\n==========================================================================\r\n";

        info += String.format("id        : %s\r\n", this.id);
        info += String.format("category     : %s\r\n", this.category);
        info += String.format("title     : %s\r\n", this.title);
        info += String.format("url       : %s\r\n", this.url);
        info += String.format("movieUrl  : %s\r\n", this.movieUrl);
        info += String.format("imgUrl    : %s\r\n", this.imgUrl);
        info += String.format("date      : %s\r\n", this.date);
        info += String.format("newFlag   : %s\r\n", this.newFlag);
        info += String.format("content   : %s\r\n", this.content);
        info += String.format("downloadImgPath   : %s\r\n", this.downloadImgPath);
        info += String.format("downloadMoviePath   : %s\r\n", this.downloadMoviePath);
        info += String.format("view   : %s\r\n", this.view);
        info += String.format("createdDt   : %s\r\n", this.createdDt);
        info += String.format("updatedDt   : %s\r\n", this.updatedDt);
        info += "==========================================================================\r\n";

        return info;
    }

    /**
     * Names must match the table schema and the field names, which CommonDao sets by column name.
     * Fields with no column here, such as the ruby fields, excerpt, image and isImgExistOnline,
     * are not persisted.
     */
    @Override
    public ArrayList<AColumn> getColumns() {
        ArrayList<AColumn> columns = new ArrayList<AColumn>();

        // _ID is the BaseColumns row-id name. A null _id is passed through as the column value.
        columns.add(new AColumn(Article._ID, DataType.INT, this._id));
        columns.add(new AColumn("id", DataType.STRING, this.id));
        columns.add(new AColumn("category", DataType.STRING, this.category));
        columns.add(new AColumn("title", DataType.STRING, this.title));
        columns.add(new AColumn("url", DataType.STRING, this.url));
        columns.add(new AColumn("movieUrl", DataType.STRING, this.movieUrl));
        columns.add(new AColumn("imgUrl", DataType.STRING, this.imgUrl));
        columns.add(new AColumn("date", DataType.STRING, this.date));
        columns.add(new AColumn("newFlag", DataType.STRING, this.newFlag));
        columns.add(new AColumn("content", DataType.TEXT, this.content));
        columns.add(new AColumn("downloadImgPath", DataType.STRING, this.downloadImgPath));
        columns.add(new AColumn("downloadMoviePath", DataType.STRING, this.downloadMoviePath));
        // The primitive view is autoboxed into the column value, so it is never null.
        columns.add(new AColumn("view", DataType.INT, this.view));
        columns.add(new AColumn("createdDt", DataType.STRING, this.createdDt));
        columns.add(new AColumn("updatedDt", DataType.STRING, this.updatedDt));
        return columns;

    }

    @Override
    public ArrayList<AColumn> getIdColumns() {
        ArrayList<AColumn> columns = new ArrayList<AColumn>();
        // Only the string id identifies an article row, not _id.
        columns.add(new AColumn("id", DataType.STRING, this.id));
        return columns;
    }

    @Override
    public String getTableName() {
        return "article";
    }

    public String getImg() {

        String imgUrlFull = "";
        // A non-empty imgUrl with no slash is taken as a file name in the article page's
        // directory. For example, url "dir/page.html" with imgUrl "pic.jpg" gives "dir/pic.jpg".
        // This path needs url to be non-null and contain a slash, because with none lastIndexOf
        // gives -1 and substring throws. Otherwise imgUrl comes back unchanged, even when null or
        // empty.
        if (!StringUtils.isEmpty(this.imgUrl) && !this.imgUrl.contains("/")) {
            imgUrlFull = this.url.substring(0, this.url.lastIndexOf("/")) + "/" + this.imgUrl;
        } else {
            imgUrlFull = this.imgUrl;
        }

        Logger.debug(imgUrlFull);
        return imgUrlFull;
    }

    public boolean IsOfflineReady() {
        // False for null content as well as for empty content.
        return StringUtils.isNotEmpty(this.content);
    }

}
