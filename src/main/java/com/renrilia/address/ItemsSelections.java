package com.renrilia.address;

/**
 * The header row of the contacts whose names start with one letter.
 */
public class ItemsSelections implements Item {

	private final char sectionLetter;

	public ItemsSelections(char sectionLetter) {
		this.sectionLetter = sectionLetter;
	}

	public char getSectionLetter() {
		return sectionLetter;
	}

	@Override
	public boolean isSectionItem() {
		return true;
	}
}
