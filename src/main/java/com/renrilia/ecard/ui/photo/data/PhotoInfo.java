package com.renrilia.ecard.ui.photo.data;

import java.io.Serializable;

/**
 * The photo in one frame of a photo card: the frame's view id, the photo's file, where it first
 * sat in the frame and the frame's size then, and its position, scale and turn as the user left
 * them.
 */
public class PhotoInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int frameViewID;
	private String filePath;
	private float startX;
	private float startY;
	private int viewWidth;
	private int viewHeight;
	private float x;
	private float y;
	private float scale;
	private float rotate;

	public PhotoInfo(int frameViewID) {
		this.frameViewID = frameViewID;
	}

	public int getFrameViewID() {
		return frameViewID;
	}

	/** Empties the frame. */
	public void Clean() {
		filePath = null;
		startX = startY = x = y = scale = rotate = 0;
		viewWidth = viewHeight = 0;
	}

	public void setPhotoMatrix(float x, float y, float scale, float rotate) {
		this.x = x;
		this.y = y;
		this.scale = scale;
		this.rotate = rotate;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public float getStartX() {
		return startX;
	}

	public void setStartX(float startX) {
		this.startX = startX;
	}

	public float getStartY() {
		return startY;
	}

	public void setStartY(float startY) {
		this.startY = startY;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public void setViewWidth(int viewWidth) {
		this.viewWidth = viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getRotate() {
		return rotate;
	}

	public void setRotate(float rotate) {
		this.rotate = rotate;
	}
}
