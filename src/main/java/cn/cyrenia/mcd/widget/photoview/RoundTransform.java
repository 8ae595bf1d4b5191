/*
 * Implements a Picasso transformation that gives a bitmap rounded corners. The source is drawn as
 * a shader into a new bitmap of the same size.
 */
package cn.cyrenia.mcd.widget.photoview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso圆角变换
 */
public class RoundTransform implements Transformation {

	private int radius;//圆角半径（像素）

	public RoundTransform(int radius) {
		this.radius = radius;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		// ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLAMP never needs to repeat the image, because the rectangle it fills is exactly the
		// source's size.
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		// Picasso's contract requires the source to be recycled when a different bitmap is
		// returned.
		source.recycle();
		return result;
	}

	@Override
	public String key() {
		// Picasso uses this string in its cache key, so including the radius keeps results for
		// different radii apart.
		return "round(" + radius + ")";
	}
}
