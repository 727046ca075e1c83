/*
 * Stores and loads Word rows through CommonDao, keeping the meanings column and the object's
 * meaning value in step. insert fills meanings from getMeaning when it is empty, and
 * selectAllByArticle passes the loaded meanings back into setMeaning. Words tie to an article
 * through the articleId column, which the load filters on.
 */
package com.velnelia.app.nhkvideonews.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velnelia.app.nhkvideonews.logger.Logger;
import com.velnelia.app.nhkvideonews.objects.Word;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WordDao {

	public static long insert(DBHelper helper, Word word) {
		// StringUtils.isEmpty treats null and "" alike, so either is replaced before the row is
		// written; a non-empty value is kept as is.
		if (StringUtils.isEmpty(word.meanings)) {
			word.meanings = word.getMeaning();
		}
		return CommonDao.insert(helper, word);
	}
	
	/**
	 * A null list gives an empty id list; otherwise there is one id per word, in order.
	 */
	public static List<Long> insert(DBHelper helper, List<Word> words) {
		List<Long> ids = new ArrayList<Long>();
		if(words != null) {
			for (Word word : words) {
				ids.add(insert(helper, word));
			}
		}
		return ids;
	}

	public static List<Word> selectAllByArticle(DBHelper helper, String id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Word word = new Word();
		Cursor cursor = db.query(word.getTableName(), CommonDao.getColumnNameArray(word.getColumns()), "articleId = ?", new String[] {id}, null, null, null);

		List<Word> words = new ArrayList<Word>();

		Logger.debug(word.getTableName() + " - " + cursor.getCount());
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				try {
					Class<?> clazz = Class.forName(word.getClass().getName());
					Word temp = (Word) clazz.getConstructor().newInstance();
					temp = (Word) CommonDao.getAObject(cursor, temp);
					// Rebuilds the in-memory meaning from the stored column, the reverse of what
					// insert does before writing.
					temp.setMeaning(temp.meanings);
					Logger.debug(word.getTableName() + " - " + temp.meanings);
					words.add(temp);
					cursor.moveToNext();
				} catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException ce) {
					ce.printStackTrace();
				}
			}
		}
		cursor.close();

		return words;
	}

}
