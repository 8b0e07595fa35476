package com.renrilia.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.HashMap;
import java.util.Map;

public class BarcodeUtil {

	/**
	 * Draws the number as a Code 128 barcode of width x height pixels, with the given quiet zone,
	 * as the view's background. An empty number draws nothing.
	 */
	public static void setBarcodeBitmap(View view, String number, int width, int height, int margin) {
		if (StringUtils.isEmpty(number)) {
			return;
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.MARGIN, margin);
		BitMatrix matrix = new Code128Writer().encode(number, BarcodeFormat.CODE_128, width, height, hints);

		width = matrix.getWidth();
		height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
	}
}
