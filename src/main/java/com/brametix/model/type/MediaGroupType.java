/*
 * Five groups a work can fall under; MovieEntity stores the constant's name.
 */
package com.brametix.model.type;

public enum MediaGroupType {
	Movie, TV, Drama, Entertainment, Documentary
}
