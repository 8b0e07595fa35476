package com.renrilia.ecard.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;

import com.renrilia.ecard.common.SPCEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers of the e-card: reading photos at the size a view needs, rotating them as their
 * EXIF says, writing cards to files and building the image that is sent.
 */
public class BitmapUtil {

	/** A bitmap's size. */
	public static class Size {
		public final int width;
		public final int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * The photo scaled to the view: a landscape photo to the view's width, a portrait one to its
	 * height, the other side keeping the photo's proportions.
	 */
	public static Bitmap BitmapToViewResize(View view, String path) throws IOException {
		Bitmap bmp = decodeSampled(path, view.getWidth(), view.getHeight());
		if (bmp == null) {
			throw new IOException("can't read " + path);
		}
		float scale = bmp.getWidth() >= bmp.getHeight()
				? (float) view.getWidth() / bmp.getWidth() : (float) view.getHeight() / bmp.getHeight();
		int width = Math.max(1, Math.round(bmp.getWidth() * scale));
		int height = Math.max(1, Math.round(bmp.getHeight() * scale));
		return Bitmap.createScaledBitmap(bmp, width, height, true);
	}

	/** The photo read at about the screen's size, or null when it can't be read. */
	public static Bitmap loadBitmap(Activity activity, String path) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return decodeSampled(path, metrics.widthPixels, metrics.heightPixels);
	}

	/** Reads every n-th pixel so that the image is still at least width x height. */
	private static Bitmap decodeSampled(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The clockwise turn in degrees that the photo's EXIF orientation asks for; 0 without one. */
	public static int GetExifOrientation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap GetRotatedBitmap(Bitmap bmp, int degree) {
		Matrix matrix = new Matrix();
		matrix.setRotate(degree);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	/** Writes the bitmap, as PNG for a ".png" name and else as JPEG; false when it fails. */
	public static boolean saveBitmapFile(String path, Bitmap bmp) {
		try {
			// written beside it and then renamed, so that the file shows only whole (the sticker grid
			// decodes a sticker as soon as its file exists)
			File part = new File(path + ".part");
			FileOutputStream out = new FileOutputStream(part);
			boolean saved;
			try {
				saved = path.endsWith(".png") ? bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
						: bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			return saved && part.renameTo(new File(path));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean executeSaveBitmapSync(Bitmap bmp, String path) {
		return saveBitmapFile(path, bmp);
	}

	/** Writes the bitmap in the background. */
	public static void executeSaveBitmapTask(final Bitmap bmp, final String path) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return saveBitmapFile(path, bmp);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Writes to sendPath the card of viewPath with the asset SPCEnv.ECARD_SENDIMG_ASSET_OVERLAY_IMG
	 * drawn in its bottom right corner, the image a message link shows.
	 */
	public static boolean createSendImage(Context context, String viewPath, String sendPath) {
		Bitmap card = BitmapFactory.decodeFile(viewPath);
		if (card == null) {
			return false;
		}
		Bitmap send = card.copy(Bitmap.Config.ARGB_8888, true);
		try {
			InputStream in = context.getAssets().open(SPCEnv.ECARD_SENDIMG_ASSET_OVERLAY_IMG);
			try {
				Bitmap overlay = BitmapFactory.decodeStream(in);
				new Canvas(send).drawBitmap(overlay, send.getWidth() - overlay.getWidth(), send.getHeight() - overlay.getHeight(), null);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return saveBitmapFile(sendPath, send);
	}

	public static void setViewBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}
}
