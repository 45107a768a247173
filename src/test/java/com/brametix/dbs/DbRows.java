package com.brametix.dbs;

import com.brametix.dbs.IDBConnection.DBType;

import com.brametix.indexer.service.AMDBIndexer;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;

/** Plain JDBC on a DB's SQLite file, for the rows the dbs package has no insert for. */
public class DbRows {
	public static void exec(DBType type, String sql, Object... params) throws Exception {
		try (Connection con = AMDB.getConnection(type); PreparedStatement ps = con.prepareStatement(sql)) {
			// JDBC parameters start at 1.
			for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
			ps.executeUpdate();
		}
	}

	/** The index reads the actors once per JVM: drop it, so the next use rebuilds it from the rows stored now. */
	public static void resetIndex() throws Exception {
		// This must match the name of AMDBIndexer's static field. A rename there fails here only
		// at run time, with NoSuchFieldException.
		Field f = AMDBIndexer.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}
}
