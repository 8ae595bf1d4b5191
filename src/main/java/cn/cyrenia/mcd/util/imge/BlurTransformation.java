/*
 * Picasso transformation that shrinks a bitmap by SAMPLING and blurs the result. It runs a
 * horizontal box average and then a vertical one, each with radius RADIUS, over the ARGB pixels,
 * and returns a new, smaller blurred bitmap.
 */
package cn.cyrenia.mcd.util.imge;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso 变换: 把图片缩小后做模糊（用作店铺头部背景）
 */
public class BlurTransformation implements Transformation {

	private static final int RADIUS = 8;
	private static final int SAMPLING = 4;

	public BlurTransformation(Context context) {
	}

	@Override
	public Bitmap transform(Bitmap source) {
		// Integer division with a floor of 1: a 400x300 source gives 100x75, and a source 3 pixels
		// wide gives width 1.
		int w = Math.max(1, source.getWidth() / SAMPLING);
		int h = Math.max(1, source.getHeight() / SAMPLING);
		Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		boxBlur(pixels, w, h);
		Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, w, 0, 0, w, h);
		// createScaledBitmap can return source itself when the sizes already match, so small is
		// recycled only when it is a separate bitmap. Picasso expects the input to be recycled
		// when a new bitmap is returned.
		if (small != source) {
			small.recycle();
		}
		source.recycle();
		return blurred;
	}

	/**
	 * 横向一遍、纵向一遍的均值模糊
	 */
	private static void boxBlur(int[] pixels, int w, int h) {
		// The second pass reads tmp, so each pass works from the previous pass's complete output
		// and never from pixels it has already changed.
		int[] tmp = new int[pixels.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				tmp[y * w + x] = average(pixels, w, h, x, y, true);
			}
		}
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = average(tmp, w, h, x, y, false);
			}
		}
	}

	private static int average(int[] p, int w, int h, int x, int y, boolean horizontal) {
		int a = 0, r = 0, g = 0, b = 0, n = 0;
		for (int i = -RADIUS; i <= RADIUS; i++) {
			int xx = horizontal ? x + i : x;
			int yy = horizontal ? y : y + i;
			// Neighbours outside the image are skipped, so edges average fewer pixels: at x = 0
			// only offsets 0 to 8 count, giving n = 9.
			if (xx < 0 || yy < 0 || xx >= w || yy >= h) {
				continue;
			}
			int c = p[yy * w + xx];
			a += c >>> 24;
			r += (c >> 16) & 0xff;
			g += (c >> 8) & 0xff;
			b += c & 0xff;
			n++;
		}
		// n is never 0, because offset 0 always lands inside the image.
		return ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
	}

	@Override
	public String key() {
		// Picasso caches results by this key, so changing RADIUS or SAMPLING changes the key; with
		// the current values it is "blur8x4".
		return "blur" + RADIUS + "x" + SAMPLING;
	}
}
