package com.brametix.dbs;

import java.util.List;

/**
 * Rows read by a query.
 */
public class DBResult<T> {
	/**
	 * The list is kept and returned as given, not copied.
	 */
	private final List<T> list;

	public DBResult(List<T> list) {
		this.list = list;
	}

	public List<T> getList() {
		return list;
	}
}
