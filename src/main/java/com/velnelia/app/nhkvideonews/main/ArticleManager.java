/*
 * Holds the app's in-memory article cache as static state shared across the process, keyed by
 * integer category code. It keeps three maps: a list of articles per category, a loaded flag per
 * category, and the date strings already loaded per category. addItem builds the article map on
 * first use and then adds only new ids. getSortedItems returns a sorted copy of a category's list
 * and writes that order back into the map. clear reads the loaded flags, so the order of
 * setIsLoaded calls decides which lists it empties. onCreate sets up the analytics trackers when
 * the application starts.
 */
package com.velnelia.app.nhkvideonews.main;

import android.app.Application;
import android.os.Environment;

import com.velnelia.app.nhkvideonews.AnalyticsTrackers;
import com.velnelia.app.nhkvideonews.common.Constants;
import com.velnelia.app.nhkvideonews.logger.Logger;
import com.velnelia.app.nhkvideonews.objects.Article;
import com.velnelia.helper.constants.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ArticleManager extends Application {


    /**
     * Computed once, when the class loads, from the external storage root plus a fixed folder
     * name.
     */
    public static String IMAGE_HOME_OLD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "NHK Video News";
    /**
     * This and the two paths below start empty, and nothing in this class assigns them.
     */
    public static String IMAGE_HOME = "";

    public static String MP4_HOME = "";
    public static String XML_DATA_HOME = "";

    /**
     * Null until the first setIsLoaded or getIsLoaded call, and each of those creates it.
     */
    public static HashMap<Integer, Boolean> CAT_IS_LOADED;

    /**
     * For each category, the date strings recorded by setIsCatDateLoaded, each held once.
     */
    public static HashMap<Integer, ArrayList<String>> CAT_DATE_LOADED;

    /**
     * Null until the first addItem. After that it has a list for every key of
     * Constants.CATEGORIES, so clear empties lists but never removes keys.
     */
    public static HashMap<Integer, ArrayList<Article>> ITEM_MAP;

    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsTrackers.initialize(this);
    }

    /**
     * Empties the stored articles of each category whose load has finished. A category that is
     * still loading keeps its list, so that its page's rows come out whole.
     */
    public static void clear() {
        if (ITEM_MAP != null) {
            for (Integer key : ITEM_MAP.keySet()) {
                if (getIsLoaded(key)) {
                    ITEM_MAP.get(key).clear();
                }
            }
        }
    }


    public static void addItem(Article item) {
        // The map is also rebuilt when it has no entries. Every category then starts with an empty
        // list, so an unknown category never gets a null list here.
        if (ITEM_MAP == null || ITEM_MAP.size() <= 0) {
            ITEM_MAP = new HashMap<Integer, ArrayList<Article>>();
            for (Integer key : Constants.CATEGORIES.keySet()) {
                if (!ITEM_MAP.containsKey(key)) {
                    ITEM_MAP.put(key, new ArrayList<Article>());
                }
            }
        }

        // The category string must parse as an int, or parseInt throws NumberFormatException. An
        // article whose category is not a key is dropped. An article whose id is already in its
        // category's list is also dropped: if "A1" is already in category 3, a second "A1" changes
        // nothing.
        if (ITEM_MAP.containsKey(Integer.parseInt(item.category)) && !checkContains(ITEM_MAP.get(Integer.parseInt(item.category)), item)) {
            ITEM_MAP.get(Integer.parseInt(item.category)).add(item);
        }

    }

    public static List<Article> getSortedItems(Integer categoryId, final Sort sort) {
        if (ITEM_MAP != null && ITEM_MAP.size() != 0) {
            Logger.debug("categoreId=" + categoryId);
            ArrayList<Article> items = ITEM_MAP.get(categoryId);
            // For an unknown category or a null sort, the stored list itself comes back, not a
            // copy.
            if (items == null || sort == null) {
                return items;
            }

            List<Article> arr = new ArrayList<Article>();
            for (int i = 0; i < items.size(); i++) {
                arr.add(items.get(i));
            }

            // Article.toString returns the date, so the order is a lexical comparison of date
            // strings. Any Sort value other than ASC or DESC sorts ascending.
            Collections.sort(arr, new Comparator<Object>() {
                public int compare(Object o1, Object o2) {
                    if (Sort.ASC == sort) {
                        return o1.toString().compareTo(o2.toString());
                    } else if (Sort.DESC == sort) {
                        return o2.toString().compareTo(o1.toString());
                    } else {
                        return o1.toString().compareTo(o2.toString());
                    }
                }
            });

            // The map gets its own copy, so a caller changing the returned list leaves the cache
            // as it was.
            ArrayList<Article> tmpsortedList = new ArrayList<>(arr);

            ITEM_MAP.remove(categoryId);
            ITEM_MAP.put(categoryId, tmpsortedList);

            return arr;
        } else {
            // With no map, or an empty one, a fresh empty list is returned rather than null.
            return new ArrayList<>();
        }
    }

    /**
     * Matches by id equality with a linear scan, so each addItem costs time in proportion to the
     * list's length.
     */
    protected static boolean checkContains(ArrayList<Article> items, Article item) {
        for (Article a : items) {
            if (a.id.equals(item.id)) {
                return true;
            }
        }

        return false;

    }


    public static void setIsLoaded(Integer categoryId, boolean hasLoaded) {
        if (CAT_IS_LOADED == null) {
            CAT_IS_LOADED = new HashMap<>();
        }
        CAT_IS_LOADED.remove(categoryId);
        CAT_IS_LOADED.put(categoryId, hasLoaded);
    }

    /**
     * An absent entry or a null entry counts as not loaded.
     */
    public static boolean getIsLoaded(Integer categoryId) {
        if (CAT_IS_LOADED == null) {
            CAT_IS_LOADED = new HashMap<>();
            return false;
        }
        Boolean loaded = CAT_IS_LOADED.get(categoryId);
        return loaded != null && loaded.booleanValue();
    }

    public static void setIsCatDateLoaded(Integer categoryId, String date) {

        // Creates the map and this category's list as needed. Because of the contains check below,
        // recording the same date twice leaves one entry.
        if (CAT_DATE_LOADED == null) {
            CAT_DATE_LOADED = new HashMap<Integer, ArrayList<String>>();
            CAT_DATE_LOADED.put(categoryId, new ArrayList<String>());
        }
        if (CAT_DATE_LOADED.get(categoryId) == null) {
            CAT_DATE_LOADED.put(categoryId, new ArrayList<String>());
        }


        if (!CAT_DATE_LOADED.get(categoryId).contains(date)) {
            CAT_DATE_LOADED.get(categoryId).add(date);
        }
    }

    /**
     * True only when this exact date string was recorded earlier for this category. A category
     * with no recorded dates gives false.
     */
    public static boolean getIsCatDateLoaded(Integer categoryId, String date) {

        if (CAT_DATE_LOADED == null) {
            CAT_DATE_LOADED = new HashMap<Integer, ArrayList<String>>();
            return false;
        }

        if (CAT_DATE_LOADED.get(categoryId) == null) {
            return false;
        } else if (CAT_DATE_LOADED.get(categoryId).contains(date)) {
            return true;
        }
        return false;
    }

}
