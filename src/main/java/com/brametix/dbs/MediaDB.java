/*
 * Reads the movie and translate_dic tables of the MediaDB file through AMDB.query and turns each
 * row into an entity, in rowid order; nothing in this class writes.
 */
package com.brametix.dbs;

import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.TranslateDicEntity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * The movie and translate dictionary tables of the MediaDB file.
 */
public class MediaDB {

	/** Every stored movie in insertion order, actor list left empty. */
	public List<MovieEntity> getMovieAll() {
		return AMDB.query(DBType.MediaDB, MediaDB::toMovie, "SELECT * FROM movie ORDER BY rowid");
	}

	public List<TranslateDicEntity> getTranslateDicList() {
		// Each row becomes one entry, and NULL text columns arrive as "".
		return AMDB.query(DBType.MediaDB, rs -> {
			TranslateDicEntity d = new TranslateDicEntity();
			d.setType(AMDB.str(rs, "type"));
			d.setDicLang(AMDB.str(rs, "dicLang"));
			d.setJapLang(AMDB.str(rs, "japLang"));
			d.setKorLang(AMDB.str(rs, "korLang"));
			d.setEngLang(AMDB.str(rs, "engLang"));
			return d;
		}, "SELECT * FROM translate_dic ORDER BY rowid");
	}

	/**
	 * Columns are read by name from SELECT *, so their order in the table does not matter, and the
	 * description column feeds desc. getInt yields 0 for NULL in the four number columns, and
	 * cover stays null when the column is NULL.
	 */
	private static MovieEntity toMovie(ResultSet rs) throws SQLException {
		MovieEntity m = new MovieEntity();
		m.setPartNo(AMDB.str(rs, "partNo"));
		m.setTitle(AMDB.str(rs, "title"));
		m.setDesc(AMDB.str(rs, "description"));
		m.setRefUrl(AMDB.str(rs, "refUrl"));
		m.setCoverUrl(AMDB.str(rs, "coverUrl"));
		m.setCover(rs.getBytes("cover"));
		m.setMediaType(AMDB.str(rs, "mediaType"));
		m.setMediaGroup(AMDB.str(rs, "mediaGroup"));
		m.setRegion(AMDB.str(rs, "region"));
		m.setCategory(AMDB.str(rs, "category"));
		m.setEntName(AMDB.str(rs, "entName"));
		m.setMaker(AMDB.str(rs, "maker"));
		m.setMakerUrl(AMDB.str(rs, "makerUrl"));
		m.setDirector(AMDB.str(rs, "director"));
		m.setLabel(AMDB.str(rs, "label"));
		m.setReleasedDate(AMDB.str(rs, "releasedDate"));
		m.setVideoLength(rs.getInt("videoLength"));
		m.setNetRate(rs.getInt("netRate"));
		m.setMyRate(rs.getInt("myRate"));
		m.setTotalEpisodeNo(rs.getInt("totalEpisodeNo"));
		return m;
	}
}
