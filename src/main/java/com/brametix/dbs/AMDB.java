/*
 * Opens one SQLite file per DBType through DriverManager and hands out the single EntDB and
 * MediaDB objects that work on them. getConnection first resolves the path through getDBFile,
 * which runs the bundled schema the first time that path is asked for in this run. query and
 * update open a fresh connection per call, bind parameters in order via prepare, and rethrow
 * SQLException as IllegalStateException, so callers see unchecked failures.
 */
package com.brametix.dbs;

import com.brametix.dbs.IDBConnection.DBType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Entry to the databases: one SQLite file per DBType, named after it, in the folder of the
 * system property db.dir (default db). Its tables are made from schema.sql on first use.
 */
public class AMDB {
	private static final EntDB ENT_DB = new EntDB();
	private static final MediaDB MEDIA_DB = new MediaDB();
	/**
	 * Absolute paths whose schema already ran in this JVM, touched only inside the synchronized
	 * getDBFile. It lives in memory only, so schema.sql runs again on an existing file after each
	 * restart.
	 */
	private static final Set<Path> READY = new HashSet<Path>();

	/**
	 * Returns the same object as getEntDB, just as getMediaDBForCrawling returns the same object
	 * as getMediaDB.
	 */
	public static EntDB getActorDB() {
		return ENT_DB;
	}

	public static EntDB getEntDB() {
		return ENT_DB;
	}

	public static MediaDB getMediaDB() {
		return MEDIA_DB;
	}

	public static MediaDB getMediaDBForCrawling() {
		return MEDIA_DB;
	}

	/** Opens the file of the type, made with its tables on first use. */
	public static Connection getConnection(DBType type) throws SQLException {
		return DriverManager.getConnection("jdbc:sqlite:" + getDBFile(type));
	}

	private static synchronized Path getDBFile(DBType type) throws SQLException {
		Path file = Path.of(System.getProperty("db.dir", "db"), type.name() + ".db").toAbsolutePath();
		if (!READY.contains(file)) {
			// The relative resource name resolves next to AMDB's package. The text is split at
			// every ';' and each non-blank piece runs in order.
			try (InputStream in = AMDB.class.getResourceAsStream("schema.sql")) {
				Files.createDirectories(file.getParent());
				String schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + file); Statement st = con.createStatement()) {
					for (String sql : schema.split(";")) {
						if (!sql.isBlank()) {
							st.execute(sql);
						}
					}
				}
			} catch (IOException e) {
				throw new SQLException(e);
			}
			// Marked only after every statement succeeded, so a failure leaves the path unmarked
			// and the next call retries.
			READY.add(file);
		}
		return file;
	}

	interface RowReader<T> {
		T read(ResultSet rs) throws SQLException;
	}

	static <T> List<T> query(DBType type, RowReader<T> reader, String sql, Object... params) {
		try (Connection con = getConnection(type); PreparedStatement ps = prepare(con, sql, params); ResultSet rs = ps.executeQuery()) {
			List<T> list = new ArrayList<T>();
			while (rs.next()) {
				list.add(reader.read(rs));
			}
			return list;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	static int update(DBType type, String sql, Object... params) {
		try (Connection con = getConnection(type); PreparedStatement ps = prepare(con, sql, params)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private static PreparedStatement prepare(Connection con, String sql, Object... params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			// JDBC indexes are 1-based, so params[0] binds the first '?'.
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}

	/** Text of a column, "" for NULL. */
	static String str(ResultSet rs, String col) throws SQLException {
		String s = rs.getString(col);
		return s == null ? "" : s;
	}
}
