/*
 * Marks each address-list entry as either a section header or a normal row, and NamesAdapter uses
 * this to pick the row layout.
 */
package com.renrilia.address;

public interface Item {
	public boolean isSectionItem();
}
