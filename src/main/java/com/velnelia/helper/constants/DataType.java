package com.velnelia.helper.constants;

/**
 * Storage type of an AColumn. The text is SQLite's type name, which DBHelper writes after the
 * column name.
 */
public enum DataType {
	INT("INTEGER"), STRING("TEXT"), TEXT("TEXT");

	private final String sqlType;

	DataType(String sqlType) {
		this.sqlType = sqlType;
	}

	@Override
	public String toString() {
		return sqlType;
	}
}
