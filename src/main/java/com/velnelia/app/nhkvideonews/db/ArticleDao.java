/*
 * Article persistence over the SQLite helper. Inserts, updates and id lookups delegate to
 * CommonDao's reflection-based code, while view counting, the offline list and the cursor listing
 * run their own SQL. selectAllForListView filters in two stages: SQL drops rows with null content,
 * then IsOfflineReady drops the rest in Java. The list methods close their cursors, but
 * selectAllCursor hands back an open cursor that the caller must close.
 */
package com.velnelia.app.nhkvideonews.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velnelia.app.nhkvideonews.logger.Logger;
import com.velnelia.app.nhkvideonews.objects.AObject;
import com.velnelia.app.nhkvideonews.objects.Article;

import java.util.ArrayList;
import java.util.List;

public class ArticleDao {

	public static long insert(DBHelper helper, Article article) {
		return CommonDao.insert(helper, article);
	}

	public static boolean update(DBHelper helper, Article article) {
		return CommonDao.update(helper, article);
	}

	/**
	 * Increments inside SQL, so there is no read-then-write in Java; an unknown id matches no rows
	 * and raises no error.
	 */
	public static void increaseView(DBHelper helper, String id) {
		SQLiteDatabase db = helper.getWritableDatabase();

		String sql = "UPDATE article SET view = view + 1 WHERE id = ?";
		db.execSQL(sql, new Object[] {id});
	}

	public static Article selectSingleById(DBHelper helper, Article articleObj) {
		return (Article) CommonDao.selectById(helper, articleObj);
	}

	/**
	 * Wraps the id in an otherwise default Article and looks it up through the object overload;
	 * returns null when no row matches.
	 */
	public static Article selectSingleById(DBHelper helper, String id) {
		Article article = new Article();
		article.id = id;
		return ArticleDao.selectSingleById(helper, article);
	}

	public static List<Article> selectAll(DBHelper helper) {
		List<AObject> aObjects = CommonDao.selectAll(helper, new Article());
		List<Article> articles = new ArrayList<Article>();
		for (AObject aObject : aObjects) {
			articles.add((Article) aObject);
		}
		Logger.debug("Selected " + articles.size());
		return articles;
	}

	public static List<Article> selectAllForListView(DBHelper helper) {
		SQLiteDatabase db = helper.getReadableDatabase();

		String sql = "SELECT * FROM article WHERE content IS NOT NULL";

		Cursor cursor = db.rawQuery(sql, null);
		List<Article> results = new ArrayList<Article>();

		Logger.debug("Select article - " + cursor.getCount());
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				// A row that fails reflection or mapping is logged and skipped; moveToNext sits
				// outside the try, so the loop still advances past it.
				try {
					Class<?> clazz = Class.forName(Article.class.getName());
					Article temp = (Article) clazz.getConstructor().newInstance();
					Article res = (Article) CommonDao.getAObject(cursor, temp);
					if(res.IsOfflineReady()){
						results.add(res);
					}
				} catch (Exception ce) {
					Logger.error(ce.getMessage(), ce);
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		Logger.debug("Selected article - " + results.size());

		return results;
	}

	public static Cursor selectAllCursor(DBHelper helper) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = String.format("SELECT * FROM %s ORDER BY id DESC", new Article().getTableName());
		Cursor results = db.rawQuery(sql, null);
		Logger.debug("Selected " + results.getCount());
		return results;
	}
}
