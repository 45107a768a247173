package com.brametix.model.beans;

import com.brametix.entity.ActorEntity;
import com.brametix.util.Utils;

public class BeansHelper {

	/**
	 * Copies each non-empty detail of a freshly scraped actor onto the stored one; identity
	 * columns (id, name, type, nation, gubun) are left to the caller.
	 */
	public static void updateActorInfo(ActorEntity from, ActorEntity to) {
		// Empty scraped values never blank a stored one, and dbApplyMode is not copied.
		if (Utils.isNotEmpty(from.getEntNameKor())) to.setEntNameKor(from.getEntNameKor());
		if (Utils.isNotEmpty(from.getRefUrl())) to.setRefUrl(from.getRefUrl());
		if (Utils.isNotEmpty(from.getEntImageUrl())) to.setEntImageUrl(from.getEntImageUrl());
		// A null or zero-length image keeps the stored one.
		if (from.getEntImage() != null && from.getEntImage().length > 0) to.setEntImage(from.getEntImage());
		if (Utils.isNotEmpty(from.getBirthDate())) to.setBirthDate(from.getBirthDate());
		if (Utils.isNotEmpty(from.getHeight())) to.setHeight(from.getHeight());
	}
}
