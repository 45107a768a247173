package com.brametix.model.type;

/**
 * Role of an entertainer in a work.
 */
public enum EntGubunType {
	Director, Major, Minor, Unknown
}
