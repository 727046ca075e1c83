/*
 * Vocabulary word tied to an article, stored in the "word" table, where articleId plus id identify
 * the row. Its meanings exist in two forms: the meanings string, which is persisted, and
 * arrMeanings, a list. setMeaning splits the string on SPLITTER to fill the list, and getMeaning
 * joins the list back with SPLITTER.
 */
package com.velnelia.app.nhkvideonews.objects;

import com.velnelia.helper.constants.DataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public class Word extends AObject {

    public static final String SPLITTER = "=====";
    public String articleId;
    public String id;
    public String word;
    public String meanings;
    public String createdDt;
    public String updatedDt;

    public ArrayList<String> arrMeanings;


    /**
     * Appends each entry followed by SPLITTER, then cuts the last SPLITTER: ["a", "b"] gives
     * "a=====b". An empty list gives "". The result is built from arrMeanings, not from the
     * meanings field.
     */
    public String getMeaning() {
        if (arrMeanings == null) {
            return null;
        }
        StringBuilder mStr = new StringBuilder();

        Iterator i = arrMeanings.iterator();
        while (i.hasNext()) {
            mStr.append(i.next() + SPLITTER);
        }
        String tmp = mStr.toString();
        if (tmp.endsWith(SPLITTER)) {
            tmp = tmp.substring(0, tmp.lastIndexOf(SPLITTER));
        }

        return tmp;
    }

    /**
     * Always replaces the list. Null or empty input leaves the list empty and the meanings field
     * unchanged. String.split drops trailing empty strings, so "a=====b=====" gives ["a", "b"].
     */
    public void setMeaning(String arrMeanings) {
        this.arrMeanings = new ArrayList<String>();
        if (StringUtils.isNotEmpty(arrMeanings)) {
            this.meanings = arrMeanings;
            this.arrMeanings.addAll(Arrays.asList(arrMeanings.split(SPLITTER)));
        }
    }

    @Override
    public ArrayList<AColumn> getColumns() {
        ArrayList<AColumn> columns = new ArrayList<AColumn>();

        columns.add(new AColumn("articleId", DataType.STRING, this.articleId));
        columns.add(new AColumn("id", DataType.STRING, this.id));
        columns.add(new AColumn("word", DataType.STRING, this.word));
        // Only the joined meanings string is stored. The list is filled again only when setMeaning
        // is called.
        columns.add(new AColumn("meanings", DataType.TEXT, this.meanings));
        columns.add(new AColumn("createdDt", DataType.STRING, this.createdDt));
        columns.add(new AColumn("updatedDt", DataType.STRING, this.updatedDt));
        return columns;

    }

    @Override
    public ArrayList<AColumn> getIdColumns() {
        ArrayList<AColumn> columns = new ArrayList<AColumn>();
        columns.add(new AColumn("articleId", DataType.STRING, this.articleId));
        columns.add(new AColumn("id", DataType.STRING, this.id));
        return columns;
    }

    @Override
    public String getTableName() {
        return "word";
    }

}
