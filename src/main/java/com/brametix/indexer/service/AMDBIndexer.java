package com.brametix.indexer.service;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.EntEntity;
import com.brametix.model.type.MediaType;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory index of the AMDB actors' names with case and spaces ignored, built on first use.
 */
public class AMDBIndexer {
	/**
	 * Built once per JVM, so actors stored later are not in the index.
	 */
	private static AMDBIndexer instance;
	/**
	 * The first spelling seen wins, in MediaType order (Adult, Movie, TV) and then insertion
	 * order.
	 */
	private final Map<String, String> names = new HashMap<String, String>();

	private AMDBIndexer() {
		for (MediaType type : MediaType.values()) {
			for (EntEntity ent : AMDB.getActorDB().getActorListExceptImg(type, DBType.AMDB).getList()) {
				// Blank names are skipped so none sits under the empty key.
				if (!ent.getEntName().isBlank()) {
					names.putIfAbsent(key(ent.getEntName()), ent.getEntName());
				}
			}
		}
	}

	public static synchronized AMDBIndexer getInstance() {
		if (instance == null) {
			instance = new AMDBIndexer();
		}
		return instance;
	}

	private static String key(String name) {
		// "Tom  Hanks" and "tomhanks" both give the key "tomhanks".
		return name.replaceAll("\\s+", "").toLowerCase();
	}

	/** The stored actor whose name matches with case and spaces ignored, or null. */
	public ActorEntity searchActorEntity(String name) {
		String stored = names.get(key(name));
		return stored == null ? null : AMDB.getActorDB().getActorByName(stored, DBType.AMDB);
	}
}
