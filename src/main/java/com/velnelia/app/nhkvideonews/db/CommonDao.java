/*
 * Generic SQLite access for any AObject. The object supplies its table name, columns and id
 * columns, and rows map back by reflection onto public fields named like the columns. insert looks
 * the row up by id first, so repeating it does not duplicate a row. update and selectById share
 * one where clause built from the id columns, whose values bind as strings in the same order.
 */
package com.velnelia.app.nhkvideonews.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velnelia.app.nhkvideonews.logger.Logger;
import com.velnelia.app.nhkvideonews.objects.AColumn;
import com.velnelia.app.nhkvideonews.objects.AObject;
import com.velnelia.helper.StringHelper;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CommonDao {
	/**
	 * Returns the new rowid, or for an existing row its _id narrowed to int, or 0 when that _id is
	 * null; db.insert itself returns -1 on failure.
	 */
	public static long insert(DBHelper helper, AObject aObject) {
		SQLiteDatabase db = helper.getWritableDatabase();

		long id = 0L;
		AObject checkObj = CommonDao.selectById(helper, aObject);
		if (checkObj == null) {
			ContentValues cv = new ContentValues();

			for (AColumn aColumn : aObject.getColumns()) {
				aColumn.putContentValue(cv);
			}
			id = db.insert(aObject.getTableName(), null, cv);

			Logger.debug(aObject.getTableName() + " - " + id);
		} else {
			if (checkObj._id != null) {
				id = checkObj._id.intValue();
			}
		}

		return id;
	}

	/**
	 * Returns one id per input, in input order, each following insert's rules.
	 */
	public static List<Long> insertList(DBHelper helper, List<AObject> aObjects) {
		List<Long> ids = new ArrayList<Long>();

		for (AObject aObject : aObjects) {
			long id = CommonDao.insert(helper, aObject);

			ids.add(id);
		}

		return ids;

	}

	/**
	 * Writes every column, id columns included, to rows matching the id values. Returns true only
	 * if at least one row changed, so a missing row yields false rather than an insert.
	 */
	public static boolean update(DBHelper helper, AObject aObject) {
		SQLiteDatabase db = helper.getWritableDatabase();

		ContentValues cv = new ContentValues();

		for (AColumn aColumn : aObject.getColumns()) {
			aColumn.putContentValue(cv);
		}

		long result = db.update(aObject.getTableName(), cv, CommonDao.getWhereClauseById(aObject), CommonDao.getColumnValueArray(aObject.getIdColumns()));

		Logger.debug(aObject.getTableName() + " - " + result);

		return result > 0;
	}

	public static AObject selectById(DBHelper helper, AObject aObject) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(aObject.getTableName(), CommonDao.getColumnNameArray(aObject.getColumns()), CommonDao.getWhereClauseById(aObject), CommonDao.getColumnValueArray(aObject.getIdColumns()), null, null, null);

		AObject result = null;
		if (cursor.moveToFirst()) {
			try {
				// Creates a fresh instance of the probe's runtime class through its public no-arg
				// constructor, so the result keeps the subclass type. Reflection failures print a
				// trace and leave result null.
				Class<?> clazz = Class.forName(aObject.getClass().getName());
				result = (AObject) clazz.getConstructor().newInstance();
				result = CommonDao.getAObject(cursor, result);
			} catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException ce) {
				ce.printStackTrace();
			}
		}
		cursor.close();
		Logger.debug(aObject.getTableName() + " - " + ((result == null) ? "null" : result._id));
		return result;
	}

	public static List<AObject> selectAll(DBHelper helper, AObject aObject) {
		SQLiteDatabase db = helper.getReadableDatabase();

		Cursor cursor = db.query(aObject.getTableName(), CommonDao.getColumnNameArray(aObject.getColumns()), null, null, null, null, null);

		List<AObject> results = new ArrayList<AObject>();

		Logger.debug(aObject.getTableName() + " - " + cursor.getCount());
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				try {
					Class<?> clazz = Class.forName(aObject.getClass().getName());
					AObject temp = (AObject) clazz.getConstructor().newInstance();
					temp = CommonDao.getAObject(cursor, temp);
					results.add(temp);
					cursor.moveToNext();
				} catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException ce) {
					ce.printStackTrace();
				}
			}
		}
		cursor.close();

		return results;
	}

	/**
	 * Starts with "1 = 1" so each id column can append an AND term the same way. For id columns a
	 * and b it yields "1 = 1 and a = ? and b = ?". With no id columns it matches every row.
	 */
	protected static String getWhereClauseById(AObject aObject) {
		StringBuilder sb = new StringBuilder();
		sb.append("1 = 1");
		for (AColumn aColumn : aObject.getIdColumns()) {
			sb.append(String.format("\n and %s = ? ", aColumn.name));
		}

		return sb.toString();
	}

	protected static String[] getColumnNameArray(List<AColumn> columns) {
		List<String> result = new ArrayList<String>();

		for (AColumn aColumn : columns) {
			result.add(aColumn.name);
		}

		return result.toArray(new String[result.size()]);
	}

	/**
	 * Converts each value to text with StringHelper according to its column type, because query
	 * and update take selection arguments as strings.
	 */
	protected static String[] getColumnValueArray(List<AColumn> columns) {
		List<String> result = new ArrayList<String>();

		for (AColumn aColumn : columns) {
			result.add(StringHelper.getString(aColumn.value, aColumn.type));
		}

		return result.toArray(new String[result.size()]);
	}

	/**
	 * Fills the given object in place and returns it. getField sees only public fields, so a
	 * column without a matching public field, or with a value that cannot be assigned, prints a
	 * trace while the remaining columns still load.
	 */
	public static AObject getAObject(Cursor cursor, AObject argAObject) {
		AObject resultAObject = argAObject;
		List<AColumn> columns = resultAObject.getColumns();
		List<AColumn> copyList = new ArrayList<AColumn>(columns);
		for (AColumn aColumn : copyList) {
			try {
				resultAObject.getClass().getField(aColumn.name).set(resultAObject, aColumn.getValueFromCursor(cursor));
			} catch (NoSuchFieldException | SecurityException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return resultAObject;
	}

}
