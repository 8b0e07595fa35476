/*
 * Pairs a barcode bitmap with an integer margin, which defaults to zero.
 */
package com.renrilia.data;

import android.graphics.Bitmap;

public class BarcodeData {
	public Bitmap bitmap;
	public int margin;
}
