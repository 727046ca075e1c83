/*
 * Describes one database column of a model object (its name, data type and value) and moves that
 * value between Android's Cursor and ContentValues. getValueFromCursor finds the column by name
 * and reads it as an int for INT and as a string for every other type. putContentValue writes the
 * value under the column name, converted through IntegerHelper for INT and StringHelper otherwise.
 * It then returns the same ContentValues it was given, so a caller can fold all of an object's
 * columns into one instance.
 */
package com.velnelia.app.nhkvideonews.objects;

import android.content.ContentValues;
import android.database.Cursor;

import com.velnelia.helper.IntegerHelper;
import com.velnelia.helper.StringHelper;
import com.velnelia.helper.constants.DataType;

import java.sql.SQLException;

public class AColumn {
    public DataType type;
    public String name;
    public Object value;

    public AColumn(String name, DataType type, Object value) {
        this.name = name;
        this.type = type;

        this.value = value;
    }

    public Object getValueFromCursor(Cursor cursor) throws SQLException {
        Object o = null;
        switch (type) {
            case INT:
                // getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no
                // column with this name.
                o = cursor.getInt(cursor.getColumnIndexOrThrow(name));
                break;
            case STRING:
                o = cursor.getString(cursor.getColumnIndexOrThrow(name));
                break;
            case TEXT:
                o = cursor.getString(cursor.getColumnIndexOrThrow(name));
                break;
            default:
                o = cursor.getString(cursor.getColumnIndexOrThrow(name));
                break;
        }

        return o;
    }

    public ContentValues putContentValue(ContentValues contentValues) {
        switch (type) {
            case INT:
                contentValues.put(this.name, IntegerHelper.getInteger(this.value));
                break;
            case STRING:
                contentValues.put(this.name, StringHelper.getString(this.value));
                break;
            case TEXT:
                contentValues.put(this.name, StringHelper.getString(this.value));
                break;
            default:
                contentValues.put(this.name, StringHelper.getString(this.value));
                break;
        }
        return contentValues;
    }
}
