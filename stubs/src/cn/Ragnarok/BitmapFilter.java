package cn.Ragnarok;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for cn.Ragnarok's BitmapFilter (not served by a registry), written from the styles the
 * e-card's photo filters ask for; each returns a new bitmap with its pixels changed:
 * 1 gray, 10 edges (pencil lines on white), 12 light (brighter around a centre x, y within a
 * radius), 13 cool (bluer, darker outside a radius from the centre), 14 relief (emboss),
 * 16 warm (towards sepia by a degree 0..1). Another style gives an unchanged copy.
 */
public class BitmapFilter {

	private static final int GRAY = 1;
	private static final int EDGES = 10;
	private static final int LIGHT = 12;
	private static final int COOL = 13;
	private static final int RELIEF = 14;
	private static final int WARM = 16;

	/** options: 12 takes (int x, int y, int radius), 13 (double radius), 16 (double degree). */
	public static Bitmap changeStyle(Bitmap bitmap, int style, Object... options) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] in = new int[width * height];
		bitmap.getPixels(in, 0, width, 0, 0, width, height);
		int[] out = new int[in.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				int c = in[i];
				int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
				switch (style) {
				case GRAY:
					r = g = b = gray(c);
					break;
				case EDGES: {
					int next = in[Math.min(y + 1, height - 1) * width + Math.min(x + 1, width - 1)];
					r = g = b = 255 - Math.min(255, 4 * Math.abs(gray(c) - gray(next)));
					break;
				}
				case LIGHT: {
					int dx = x - (Integer) options[0], dy = y - (Integer) options[1], radius = (Integer) options[2];
					double light = Math.max(0, 1 - Math.sqrt(dx * dx + dy * dy) / Math.max(1, radius)) * 150;
					r += light;
					g += light;
					b += light;
					break;
				}
				case COOL: {
					double dx = x - width / 2.0, dy = y - height / 2.0, radius = (Double) options[0];
					double dark = Math.min(1, Math.max(0, Math.sqrt(dx * dx + dy * dy) - radius) / Math.max(1, radius));
					r = (int) (r * 0.85 * (1 - dark));
					g = (int) (g * (1 - dark));
					b = (int) ((b + 40) * (1 - dark));
					break;
				}
				case RELIEF: {
					int prev = in[Math.max(y - 1, 0) * width + Math.max(x - 1, 0)];
					r = Color.red(c) - Color.red(prev) + 128;
					g = Color.green(c) - Color.green(prev) + 128;
					b = Color.blue(c) - Color.blue(prev) + 128;
					break;
				}
				case WARM: {
					double degree = (Double) options[0];
					int sr = (int) (0.393 * r + 0.769 * g + 0.189 * b);
					int sg = (int) (0.349 * r + 0.686 * g + 0.168 * b);
					int sb = (int) (0.272 * r + 0.534 * g + 0.131 * b);
					r = (int) (r + (sr - r) * degree);
					g = (int) (g + (sg - g) * degree);
					b = (int) (b + (sb - b) * degree);
					break;
				}
				}
				out[i] = Color.argb(Color.alpha(c), clamp(r), clamp(g), clamp(b));
			}
		}
		return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
	}

	private static int gray(int c) {
		return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
	}

	private static int clamp(int v) {
		return Math.max(0, Math.min(255, v));
	}
}
