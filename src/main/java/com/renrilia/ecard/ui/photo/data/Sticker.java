package com.renrilia.ecard.ui.photo.data;

import com.renrilia.ecard.ui.view.sticker.CommonStickerLayout;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A sticker on a photo card: its image file, its kind and where the user left it (position, scale,
 * turn). The kind is the sticker's group, one of CommonStickerLayout's TYPE_STICKER_IMG, _TEXT and
 * _BORDER, which a draft keeps by name ("sticker_type_border" ...).
 */
public class Sticker implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String[] TYPE_NAMES = { "sticker_type_img", "sticker_type_text", "sticker_type_border" };

	private final String stikerPath;
	private final int stickerType;
	private float x;
	private float y;
	private float scale;
	private float rotate;

	public Sticker(String stikerPath, int stickerType) {
		this.stikerPath = stikerPath;
		this.stickerType = stickerType;
	}

	public Sticker(String stikerPath, String stickerTypeName) {
		this(stikerPath, CommonStickerLayout.TYPE_STICKER_IMG + Arrays.asList(TYPE_NAMES).indexOf(stickerTypeName));
	}

	public String getStikerPath() {
		return stikerPath;
	}

	public int getStickerTypeInt() {
		return stickerType;
	}

	/** The kind's name; an image sticker's for a kind outside the three. */
	public String getStickerType() {
		int index = stickerType - CommonStickerLayout.TYPE_STICKER_IMG;
		return TYPE_NAMES[index >= 0 && index < TYPE_NAMES.length ? index : 0];
	}

	public void setStikerMatrix(float x, float y, float scale, float rotate) {
		this.x = x;
		this.y = y;
		this.scale = scale;
		this.rotate = rotate;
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
