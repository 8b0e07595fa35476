/*
 * Mutable holder pairing an image resource id and a text resource id with a selected flag. All
 * three are set in the constructor and can be changed later through setters.
 */
package com.renrilia.ecard.data;

public class FilterData {
	private int mImageResId;
	private int mTextResId;
	private boolean isSelect;
	
	public FilterData(int imageResId, int textResId, boolean isSelect) {
		mImageResId = imageResId;
		mTextResId = textResId;
		this.isSelect = isSelect;
	}
	
	public int getImageResId() {
		return mImageResId;
	}
	public int getTextResId() {
		return  mTextResId;
	}
	public boolean isSelect() {
		return isSelect;
	}
	
	public void setTextResid(int textResId) {
		mTextResId = textResId;
	}
	
	public void setImageResId(int imageResId) {
		mImageResId = imageResId;
	}
	
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
