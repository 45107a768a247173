package com.brametix.model.type;

/**
 * Columns whose values get their own cleaning rules.
 */
public enum ColumnType {
	/**
	 * NameCleaner.cleanName gives Maker and Label only the common clean.
	 */
	EntName, Category, Maker, Label
}
