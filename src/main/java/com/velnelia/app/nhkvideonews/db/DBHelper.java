/*
 * Opens the app's SQLite database and, when it is first created, builds the article and word
 * tables from each object's column list. Column names and SQL types come straight from AColumn, so
 * the table shape follows the object definitions. The version is 1 and onUpgrade does nothing.
 */
package com.velnelia.app.nhkvideonews.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velnelia.app.nhkvideonews.objects.AColumn;
import com.velnelia.app.nhkvideonews.objects.AObject;
import com.velnelia.app.nhkvideonews.objects.Article;
import com.velnelia.app.nhkvideonews.objects.Word;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "nhk_news_reader.db";
	public static final int DATABASE_VERSION = 1;
	
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db, new Article());
		createTable(db, new Word());
	}

	/**
	 * Each column becomes "name type, " and the last separator is cut off. So columns a TEXT and b
	 * INTEGER in table t give "create table IF NOT EXISTS t (a TEXT, b INTEGER)". With no columns,
	 * the delete would start at -2 and throw.
	 */
	public void createTable(SQLiteDatabase db, AObject aObject) {
		StringBuilder sb = new StringBuilder();

		for (AColumn aColumn : aObject.getColumns()) {
			sb.append(String.format("%s %s, ", aColumn.name, aColumn.type));
		}
		// Delete the last ', '
		sb.delete(sb.length() - 2, sb.length());
		String sql = String.format("create table IF NOT EXISTS %s (%s)", aObject.getTableName(), sb.toString());
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private boolean validateTable(SQLiteDatabase db, AObject aObject) {
		Cursor c = db.rawQuery("SELECT * FROM " + aObject.getTableName() + " LIMIT 1", null);

		List<String> colNames = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
		Boolean fault = false;
		for (AColumn aColumn : aObject.getColumns()) {
			if (!colNames.contains(aColumn.name)) {
				fault = true;
				break;
			}
		}
		if (fault) {
			return false;
		}
		return true;
	}
}
