/*
 * Loads the actors from the database selected by the isMediaDB flag, and every movie, into
 * in-memory tables when an instance is built. The tables are then looked up by actor name, id and
 * reference URL, or by movie part number and reference URL. The constructor runs init, and both
 * init and the put methods keep the first entity stored under a key and never replace it. The
 * actor tables belong to each instance, but the movie-by-URL table is static and so is shared by
 * all instances.
 */
package com.brametix.ws;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.EntEntity;
import com.brametix.entity.IMovieEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.model.type.MediaType;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class AbstractMassDataService {
	// actor cache
	public Hashtable<String, EntEntity> ACTORLIST = new Hashtable<String, EntEntity>();
	public Hashtable<String, EntEntity> ACTOR_IDLIST = new Hashtable<String, EntEntity>();
	public Hashtable<String, EntEntity> ACTORURL = new Hashtable<String, EntEntity>();

	/**
	 * Holds each distinct actor name in load order. Only init fills it; putActor leaves it
	 * unchanged.
	 */
	public List<String> ACTORNAMELIST = new ArrayList<String>();

	public Hashtable<String, MovieEntity> MOVIE = new Hashtable<String, MovieEntity>();
	/**
	 * Because this table is static, each new instance adds its movies here and the entries already
	 * present are kept.
	 */
	public static Hashtable<String, MovieEntity> MOVIEREFURL = new Hashtable<String, MovieEntity>();

	boolean isMediaDB = false;
	public boolean isMediaDB() {
		return isMediaDB;
	}

	public AbstractMassDataService(boolean isMediaDB) {
		this.isMediaDB = isMediaDB;
		init();
	}
	
	private void init() {
		List<EntEntity> actorList = null;
		if (isMediaDB) {
			actorList = AMDB.getActorDB().getActorListExceptImg(MediaType.Adult, IDBConnection.DBType.MediaDB).getList();
		} else {
			actorList = AMDB.getActorDB().getActorListExceptImg(MediaType.Adult, IDBConnection.DBType.AMDB).getList();
		}

		// Hashtable rejects null keys. An actor with a null name, id or reference URL makes
		// containsKey throw NullPointerException, and that aborts the constructor.
		for (EntEntity actor : actorList) {
			if (!ACTORLIST.containsKey(actor.getEntName())) {
				ACTORLIST.put(actor.getEntName(), actor);
			}
			if (!ACTOR_IDLIST.containsKey(actor.getEntId())) {
				ACTOR_IDLIST.put(actor.getEntId(), actor);
			}
			if (!ACTORURL.containsKey(actor.getRefUrl())) {
				ACTORURL.put(actor.getRefUrl(), actor);
			}

			if (!ACTORNAMELIST.contains(actor.getEntName())) {
				ACTORNAMELIST.add(actor.getEntName());
			}
		}

		/* add movie 추가 */
		List<MovieEntity> movieList = AMDB.getMediaDB().getMovieAll();
		for (MovieEntity movie : movieList) {
			// A movie whose part number is already loaded is skipped completely, so its reference
			// URL is not recorded either.
			if (!MOVIE.containsKey(movie.getPartNo())) {
				MOVIEREFURL.put(movie.getRefUrl(), movie);
				MOVIE.put(movie.getPartNo(), movie);
			}
		}
	}

	public EntEntity getEnt(String name) {
		return ACTORLIST.get(name);
	}

	public EntEntity getEntById(String id) {
		return ACTOR_IDLIST.get(id);
	}

	public void putActor(ActorEntity actor) {
		if (!ACTOR_IDLIST.containsKey(actor.getEntId())) {
			ACTOR_IDLIST.put(actor.getEntId(), actor);
		}
		if (!ACTORLIST.containsKey(actor.getEntName())) {
			ACTORLIST.put(actor.getEntName(), actor);
		}
		if (!ACTORURL.containsKey(actor.getRefUrl())) {
			ACTORURL.put(actor.getRefUrl(), actor);
		}
	}

	public EntEntity getActorFromRefUrl(String url) {
		return ACTORURL.get(url);
	}

	public IMovieEntity getMovie(String partNo) {
		return MOVIE.get(partNo);
	}

	public IMovieEntity getMovieFromRefUrl(String url) {
		return MOVIEREFURL.get(url);
	}
	/**
	 * The two tables are checked separately. A movie whose part number is already taken can still
	 * be added under a new reference URL.
	 */
	public void putMovie(MovieEntity movie) {
		if (!MOVIE.containsKey(movie.getPartNo())) {
			MOVIE.put(movie.getPartNo(), movie);
		}
		if (!MOVIEREFURL.containsKey(movie.getRefUrl())) {
			MOVIEREFURL.put(movie.getRefUrl(), movie);
		}
	}

}
