/*
 * Lists the movie accessors available through the interface. label, totalEpisodeNo and several
 * getters such as getDesc exist only on MovieEntity.
 */
package com.brametix.entity;

import java.util.List;

/**
 * The movie members the scrapers use through the interface (see MovieEntity).
 */
public interface IMovieEntity {
	String getPartNo();
	void setPartNo(String partNo);
	String getTitle();
	void setTitle(String title);
	void setDesc(String desc);
	void setRefUrl(String refUrl);
	String getCoverUrl();
	void setCoverUrl(String coverUrl);
	void setCover(byte[] cover);
	void setMediaType(String mediaType);
	String getMediaGroup();
	void setMediaGroup(String mediaGroup);
	String getRegion();
	void setRegion(String region);
	void setCategory(String category);
	String getEntName();
	void setEntName(String entName);
	String getMaker();
	void setMaker(String maker);
	String getMakerUrl();
	void setMakerUrl(String makerUrl);
	void setDirector(String director);
	String getReleasedDate();
	void setReleasedDate(String releasedDate);
	int getVideoLength();
	void setVideoLength(int videoLength);
	void setNetRate(int netRate);
	int getMyRate();
	void setMyRate(int myRate);
	/**
	 * In MovieEntity this appends to the same list that getActorList returns.
	 */
	void addActor(ActorEntity actor);
	List<ActorEntity> getActorList();
}
