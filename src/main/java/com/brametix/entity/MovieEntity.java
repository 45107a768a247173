/*
 * Holds one movie's scraped details as plain fields with getters and setters, plus an actor list
 * that starts empty and is filled only through addActor. MediaDB.toMovie fills every field except
 * the actor list from a movie row. toString prints the cover as its byte length and each actor
 * through ActorEntity's own toString.
 */
package com.brametix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A movie or TV programme. mediaType and mediaGroup hold the enum names (MediaType,
 * MediaGroupType); category and entName hold JSON lists; videoLength is in seconds.
 */
public class MovieEntity implements IMovieEntity {
	private String partNo;
	private String title;
	private String desc;
	private String refUrl;
	private String coverUrl;
	/**
	 * Raw image bytes; getCover and setCover pass the array reference itself.
	 */
	private byte[] cover;
	private String mediaType;
	private String mediaGroup;
	private String region;
	private String category;
	private String entName;
	private String maker;
	private String makerUrl;
	private String director;
	/**
	 * label and totalEpisodeNo are reachable only through this class, not through IMovieEntity.
	 */
	private String label;
	private String releasedDate;
	private int videoLength;
	/**
	 * netRate, myRate and totalEpisodeNo are read with getInt, so a NULL column gives 0.
	 */
	private int netRate;
	private int myRate;
	private int totalEpisodeNo;
	/**
	 * One list per instance that is never replaced, so it is never null. getActorList hands out
	 * this live list, and additions made through it show up here.
	 */
	private List<ActorEntity> actorList = new ArrayList<>();

	public String getPartNo() {
		return partNo;
	}

	public void setPartNo(String partNo) {
		this.partNo = partNo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getRefUrl() {
		return refUrl;
	}

	public void setRefUrl(String refUrl) {
		this.refUrl = refUrl;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public byte[] getCover() {
		return cover;
	}

	public void setCover(byte[] cover) {
		this.cover = cover;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getMediaGroup() {
		return mediaGroup;
	}

	public void setMediaGroup(String mediaGroup) {
		this.mediaGroup = mediaGroup;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getEntName() {
		return entName;
	}

	public void setEntName(String entName) {
		this.entName = entName;
	}

	public String getMaker() {
		return maker;
	}

	public void setMaker(String maker) {
		this.maker = maker;
	}

	public String getMakerUrl() {
		return makerUrl;
	}

	public void setMakerUrl(String makerUrl) {
		this.makerUrl = makerUrl;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getReleasedDate() {
		return releasedDate;
	}

	public void setReleasedDate(String releasedDate) {
		this.releasedDate = releasedDate;
	}

	public int getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(int videoLength) {
		this.videoLength = videoLength;
	}

	public int getNetRate() {
		return netRate;
	}

	public void setNetRate(int netRate) {
		this.netRate = netRate;
	}

	public int getMyRate() {
		return myRate;
	}

	public void setMyRate(int myRate) {
		this.myRate = myRate;
	}

	public int getTotalEpisodeNo() {
		return totalEpisodeNo;
	}

	public void setTotalEpisodeNo(int totalEpisodeNo) {
		this.totalEpisodeNo = totalEpisodeNo;
	}

	/**
	 * There is no duplicate check, so adding the same actor twice lists it twice.
	 */
	public void addActor(ActorEntity actor) {
		actorList.add(actor);
	}

	public List<ActorEntity> getActorList() {
		return actorList;
	}

	@Override
	public String toString() {
		// A 5000-byte cover prints as cover=5000. actorList goes through List.toString, which
		// calls each ActorEntity.toString and so shows image lengths, not bytes.
		return "MovieEntity [partNo=" + partNo + ", title=" + title + ", desc=" + desc + ", refUrl=" + refUrl
				+ ", coverUrl=" + coverUrl + ", cover=" + (cover == null ? null : cover.length)
				+ ", mediaType=" + mediaType + ", mediaGroup=" + mediaGroup + ", region=" + region
				+ ", category=" + category + ", entName=" + entName + ", maker=" + maker + ", makerUrl=" + makerUrl
				+ ", director=" + director + ", label=" + label + ", releasedDate=" + releasedDate
				+ ", videoLength=" + videoLength + ", netRate=" + netRate + ", myRate=" + myRate
				+ ", totalEpisodeNo=" + totalEpisodeNo + ", actorList=" + actorList + "]";
	}
}
