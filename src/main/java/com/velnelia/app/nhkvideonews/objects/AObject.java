/*
 * Base for persistable models. Subclasses supply their full column list, the columns that identify
 * a row, and their table name. _id holds the row id from BaseColumns.
 */
package com.velnelia.app.nhkvideonews.objects;

import android.provider.BaseColumns;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class AObject implements BaseColumns, Serializable {

    public Integer _id;

    abstract public ArrayList<AColumn> getColumns();

    abstract public ArrayList<AColumn> getIdColumns();

    abstract public String getTableName();

}
