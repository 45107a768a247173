package com.brametix.dbs;

/**
 * The program's databases; each type is one SQLite file (see AMDB.getConnection).
 */
public interface IDBConnection {
	/**
	 * A constant's name is its file name, e.g. MediaDB gives MediaDB.db, so renaming one opens a
	 * new, empty file.
	 */
	enum DBType {AMDB, MediaDB}
}
