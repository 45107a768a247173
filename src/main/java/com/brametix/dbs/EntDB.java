/*
 * Maps entertainer rows to ActorEntity objects and back through AMDB.query and AMDB.update, all
 * built on the COLS column list. Reads and inserts take the DBType to use, while the update
 * methods always write to the AMDB file.
 */
package com.brametix.dbs;

import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.EntEntity;
import com.brametix.model.type.MediaType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * The entertainer table (AMDB.getActorDB() and getEntDB()). entType holds a MediaType name.
 */
public class EntDB {
	/**
	 * The order must match the eleven '?' placeholders and the eleven arguments in insertEntity.
	 */
	private static final String COLS = "entId, entName, entNameKor, entType, entGubun, entNation, refUrl, entImageUrl, entImage, birthDate, height";

	/** Actors of the media type, without image bytes. */
	public DBResult<EntEntity> getActorListExceptImg(MediaType type, DBType dbType) {
		// The leading space and comma keep entImageUrl untouched, so only the image column becomes
		// NULL under its old label, and toActor reads it as null.
		String cols = COLS.replace(" entImage,", " NULL AS entImage,");
		return new DBResult<EntEntity>(AMDB.query(dbType, EntDB::toActor, "SELECT " + cols + " FROM entertainer WHERE entType = ? ORDER BY rowid", type.name()));
	}

	/** The first actor stored under exactly this name, or null. */
	public ActorEntity getActorByName(String name, DBType dbType) {
		// rowid order with LIMIT 1 picks the earliest inserted row when names repeat.
		List<ActorEntity> list = AMDB.query(dbType, EntDB::toActor, "SELECT " + COLS + " FROM entertainer WHERE entName = ? ORDER BY rowid LIMIT 1", name);
		return list.isEmpty() ? null : list.get(0);
	}

	public void insertEntity(ActorEntity a, DBType dbType) {
		AMDB.update(dbType, "INSERT INTO entertainer (" + COLS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", a.getEntId(), a.getEntName(), a.getEntNameKor(),
				a.getEntType(), a.getEntGubun(), a.getEntNation(), a.getRefUrl(), a.getEntImageUrl(), a.getEntImage(), a.getBirthDate(), a.getHeight());
	}

	/** Updates the AMDB row with the actor's entId. */
	public void updateEntityById(ActorEntity a) {
		// Every column but entId is overwritten, so null fields are written as NULL. An entId that
		// matches nothing changes zero rows without error.
		AMDB.update(DBType.AMDB, "UPDATE entertainer SET entName = ?, entNameKor = ?, entType = ?, entGubun = ?, entNation = ?, refUrl = ?, entImageUrl = ?, entImage = ?, birthDate = ?, height = ? WHERE entId = ?",
				a.getEntName(), a.getEntNameKor(), a.getEntType(), a.getEntGubun(), a.getEntNation(), a.getRefUrl(), a.getEntImageUrl(), a.getEntImage(), a.getBirthDate(), a.getHeight(), a.getEntId());
	}

	public void updateEntity(ActorEntity a) {
		updateEntityById(a);
	}

	/**
	 * Text columns come back as "" for NULL via AMDB.str, never null; only the image stays null.
	 */
	private static ActorEntity toActor(ResultSet rs) throws SQLException {
		ActorEntity a = new ActorEntity();
		a.setEntId(AMDB.str(rs, "entId"));
		a.setEntName(AMDB.str(rs, "entName"));
		a.setEntNameKor(AMDB.str(rs, "entNameKor"));
		a.setEntType(AMDB.str(rs, "entType"));
		a.setEntGubun(AMDB.str(rs, "entGubun"));
		a.setEntNation(AMDB.str(rs, "entNation"));
		a.setRefUrl(AMDB.str(rs, "refUrl"));
		a.setEntImageUrl(AMDB.str(rs, "entImageUrl"));
		a.setEntImage(rs.getBytes("entImage"));
		a.setBirthDate(AMDB.str(rs, "birthDate"));
		a.setHeight(AMDB.str(rs, "height"));
		return a;
	}
}
