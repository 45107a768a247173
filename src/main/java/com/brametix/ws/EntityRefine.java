package com.brametix.ws;

import com.brametix.entity.IMovieEntity;
import com.brametix.util.Utils;

/**
 * Merges freshly scraped movie data into an existing entity. The return value tells callers
 * whether anything changed and so whether to save.
 */
public class EntityRefine {

	/**
	 * Some fields are filled only when empty (rate, region, group, maker), while others are always
	 * overwritten by a non-empty new value (title, cover, date, length). The result is true if any field
	 * was assigned.
	 */
	public static boolean refineDataJavBus(IMovieEntity entity, IMovieEntity newEntity) {
		boolean updateFlag = false;

		if (entity.getMyRate() == 0 && newEntity.getMyRate() != 0) {
			entity.setMyRate(newEntity.getMyRate());
			updateFlag = true;
		}
		// 커버 이미지 갱신
		if (Utils.isNotEmpty(newEntity.getCoverUrl())) {
			entity.setCoverUrl(newEntity.getCoverUrl());
			updateFlag = true;
		}

		if (Utils.isEmpty(entity.getRegion()) && !Utils.isEmpty(newEntity.getRegion())) {
			entity.setRegion(newEntity.getRegion());
			updateFlag = true;
		}
		if (Utils.isEmpty(entity.getMediaGroup()) && !Utils.isEmpty(newEntity.getMediaGroup())) {
			entity.setMediaGroup(newEntity.getMediaGroup());
			updateFlag = true;
		}

		if (!Utils.isEmpty(newEntity.getTitle())) {
			entity.setTitle(newEntity.getTitle());
			updateFlag = true;
		}

		// The maker URL is copied together with the maker so the two stay matched.
		if (Utils.isEmpty(entity.getMaker()) && Utils.isNotEmpty(newEntity.getMaker())) {
			entity.setMaker(newEntity.getMaker());
			entity.setMakerUrl(newEntity.getMakerUrl());
			updateFlag = true;
		}
		
		if (!Utils.isEmpty(newEntity.getReleasedDate())) {
			entity.setReleasedDate(newEntity.getReleasedDate());
			updateFlag = true;
		}

		if (newEntity.getVideoLength() > 0) {
			entity.setVideoLength(newEntity.getVideoLength());
			updateFlag = true;
		}

		// 아마추어 이름 갱신
		if (entity.getEntName().toLowerCase().indexOf("amatuer") != -1) {
			entity.setEntName(newEntity .getEntName());
			updateFlag = true;
		}

		return updateFlag;
	}

}
