/*
 * Gathers app-wide static values: the package name, the news site root, device identifier strings,
 * a data file name, sizes, a media jump time, ad placement ids and a category table. CATEGORIES
 * stays null until initCategories runs with a Context, so any reader of it must run after that
 * call. Each call builds a fresh map and replaces the old one.
 */
package com.velnelia.app.nhkvideonews.common;

import android.content.Context;

import com.velnelia.app.nhkvideonews.R;
import com.velnelia.app.nhkvideonews.objects.Category;

import java.util.HashMap;

public class Constants {

	public static String APP_PACKAGE = "com.velnelia.app.nhkvideonews";

	public static final String NEWS_HOME = "https://www3.nhk.or.jp";
	
	public static String DD_VU2 = "182572";
	public static String DD_ZEN5 = "EBAZCY13X540";
	public static String DD_GENYMOTION = "192.168.56.101:5555";
	public static String NEXUS7 = "F9EC7F88107439D780138117DC2FFB31";
	public static String NOTE3 = "8B4D90E74ED10959B8B64F6FEAAE9983";
	public static String TF300T = "40081FFD05B5D2E1E4B1F16FA9E3568C";

	/**
	 * Null until initCategories fills it; keyed by the same integer that each Category receives as
	 * its first constructor argument, 0 through 8.
	 */
	public static HashMap<Integer, Category> CATEGORIES = null;

	public static final String XML_DATA_FILE_NAME = "article_list";

	public static final int ARTICLE_CONTENT_SIZE = 16;

	public static final int MEDIA_JUMP_TIME = 3000;
	
	public static final String FAN_BANNER_PLACEMENT_ID = "YOUR_FAN_BANNER_PLACEMENT_ID";
	public static final String FAN_INTERSTITIAL_PLACEMENT_ID = "YOUR_FAN_INTERSTITIAL_PLACEMENT_ID";

	public static final int LIST_ARTICLE_TITLE_SIZE = 16;

	public Constants() {

	}

	/**
	 * Needs a Context because each category name is read from string resources. Every entry pairs
	 * its key with a name, a URL template containing one %s placeholder, and text and background
	 * color resource ids whose suffix matches the key. Calling it again discards any previous map.
	 */
	public static void initCategories(Context context) {
		CATEGORIES = new HashMap<Integer, Category>();

		// Key 0 uses a different file prefix from keys 1 to 8, whose prefix carries a two-digit
		// number equal to the key, so adding a category means keeping that number, the resource
		// suffixes and the key in step.
		CATEGORIES.put(0, new Category(0, context.getString(R.string.list_cat_0), "http://www3.nhk.or.jp/news/json16/new_%s.json", R.color.cate_text_color_0, R.color.cate_bg_color_0));
		CATEGORIES.put(1, new Category(1, context.getString(R.string.list_cat_1), "http://www3.nhk.or.jp/news/json16/cat01_%s.json", R.color.cate_text_color_1, R.color.cate_bg_color_1));
		CATEGORIES.put(2, new Category(2, context.getString(R.string.list_cat_2), "http://www3.nhk.or.jp/news/json16/cat02_%s.json", R.color.cate_text_color_2, R.color.cate_bg_color_2));
		CATEGORIES.put(3, new Category(3, context.getString(R.string.list_cat_3), "http://www3.nhk.or.jp/news/json16/cat03_%s.json", R.color.cate_text_color_3, R.color.cate_bg_color_3));
		CATEGORIES.put(4, new Category(4, context.getString(R.string.list_cat_4), "http://www3.nhk.or.jp/news/json16/cat04_%s.json", R.color.cate_text_color_4, R.color.cate_bg_color_4));
		CATEGORIES.put(5, new Category(5, context.getString(R.string.list_cat_5), "http://www3.nhk.or.jp/news/json16/cat05_%s.json", R.color.cate_text_color_5, R.color.cate_bg_color_5));
		CATEGORIES.put(6, new Category(6, context.getString(R.string.list_cat_6), "http://www3.nhk.or.jp/news/json16/cat06_%s.json", R.color.cate_text_color_6, R.color.cate_bg_color_6));
		CATEGORIES.put(7, new Category(7, context.getString(R.string.list_cat_7), "http://www3.nhk.or.jp/news/json16/cat07_%s.json", R.color.cate_text_color_7, R.color.cate_bg_color_7));
		CATEGORIES.put(8, new Category(8, context.getString(R.string.list_cat_8), "http://www3.nhk.or.jp/news/json16/cat08_%s.json", R.color.cate_text_color_8, R.color.cate_bg_color_8));
	}
}
