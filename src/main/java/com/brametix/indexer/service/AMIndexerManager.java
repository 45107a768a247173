package com.brametix.indexer.service;

/**
 * Gives the program's indexers.
 */
public class AMIndexerManager {
	/**
	 * Returns the same shared instance every time. The first call loads every actor name.
	 */
	public static AMDBIndexer getAMMasterIndexer() {
		return AMDBIndexer.getInstance();
	}
}
