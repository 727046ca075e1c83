/*
 * Holds string constants, each equal to its own field name, grouping keys for refresh layout,
 * list, adapter and category entries.
 */
package com.velnelia.app.nhkvideonews.common;

public class AContextKey {
	public static final String SWIPE_REFRESH_LAYOUT = "SWIPE_REFRESH_LAYOUT";
	
	public static final String ARTICLE_LIST_VIEW = "ARTICLE_LIST_VIEW";
	public static final String ARTICLE_ADAPTER = "ARTICLE_ADAPTER";
	
	public static final String CATEGORY = "CATEGORY";
	public static final String CATEGORY_DATE_SLIDE = "CATEGORY_DATE_SLIDE";
}
