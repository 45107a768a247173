/*
 * Three media kinds; EntDB matches actors' entType against the constant's name.
 */
package com.brametix.model.type;

public enum MediaType {
	Adult, Movie, TV
}
