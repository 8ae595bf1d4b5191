/*
 * An ImageView that loads images through Picasso from a URL or a file path, using defaultImage as
 * both the placeholder and the error image, and showing it directly when the input is null or
 * empty. The three URL setters share createRequest; the round and corner variants add
 * CornerTransformation. setCharImgBg chooses between URL and file by the http/https prefix and
 * clips the image to the outline of defaultImage with MaskTransformation. setDefaultImage has to
 * be called before loading for the placeholder and the mask to apply.
 */
package cn.cyrenia.mcd.widget;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * 加载网络/本地图片的ImageView
 */
public class RemoteImageView extends ImageView {

	/**
	 * 0 means no default image: requests get no placeholder, empty input clears the drawable, and
	 * setCharImgBg applies no mask.
	 */
	private int defaultImage = 0;

	public RemoteImageView(Context context) {
		super(context);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RemoteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 加载中和加载失败时显示的图片
	 */
	public void setDefaultImage(int resId) {
		this.defaultImage = resId;
	}

	public void setImageUrl(String url) {
		RequestCreator request = createRequest(url);
		if (request != null) {
			request.into(this);
		}
	}

	/**
	 * 圆形图片（头像）
	 * @param radius 圆角半径（像素），不小于边长一半时为圆形
	 */
	public void setImageUrlRound(String url, int radius) {
		RequestCreator request = createRequest(url);
		if (request != null) {
			request.transform(new CornerTransformation(radius, true)).into(this);
		}
	}

	/**
	 * 圆角图片
	 * @param radius 圆角半径（像素）
	 */
	public void setImageUrlCorner(String url, int radius) {
		RequestCreator request = createRequest(url);
		if (request != null) {
			request.transform(new CornerTransformation(radius, false)).into(this);
		}
	}

	/**
	 * 本地图片
	 */
	public void setImageWithFile(String path) {
		if (path == null || path.length() == 0) {
			showDefault();
			return;
		}
		RequestCreator request = Picasso.with(getContext()).load(new File(path));
		if (defaultImage != 0) {
			request.placeholder(defaultImage).error(defaultImage);
		}
		request.into(this);
	}

	/**
	 * 聊天图片：网络或本地图片，按默认图片（气泡形状）的轮廓裁剪
	 */
	public void setCharImgBg(String content) {
		if (content == null || content.length() == 0) {
			showDefault();
			return;
		}
		RequestCreator request;
		if (content.startsWith("http://") || content.startsWith("https://")) {
			request = Picasso.with(getContext()).load(content);
		} else {
			request = Picasso.with(getContext()).load(new File(content));
		}
		if (defaultImage != 0) {
			request.placeholder(defaultImage).error(defaultImage);
			// The mask shape is defaultImage itself, so the mask is only added when a default
			// image is set.
			request.transform(new MaskTransformation(getContext(), defaultImage));
		}
		request.into(this);
	}

	private RequestCreator createRequest(String url) {
		if (url == null || url.length() == 0) {
			// Cancelling first stops an earlier load that is still running from later replacing
			// the default image.
			Picasso.with(getContext()).cancelRequest(this);
			showDefault();
			return null;
		}
		RequestCreator request = Picasso.with(getContext()).load(url);
		if (defaultImage != 0) {
			request.placeholder(defaultImage).error(defaultImage);
		}
		return request;
	}

	private void showDefault() {
		if (defaultImage != 0) {
			setImageResource(defaultImage);
		} else {
			setImageDrawable(null);
		}
	}

	/**
	 * 圆角/圆形裁剪，半径按控件宽度换算到图片像素
	 */
	private class CornerTransformation implements Transformation {
		/**
		 * radius is in view pixels; square selects circle mode, which crops to a square before
		 * rounding.
		 */
		private final int radius;
		private final boolean square;

		CornerTransformation(int radius, boolean square) {
			this.radius = radius;
			this.square = square;
		}

		@Override
		public Bitmap transform(Bitmap source) {
			Bitmap bitmap = source;
			// Center-crops to a square; e.g. a 300x200 source gives x 50, y 0 and size 200.
			// createBitmap can return the source unchanged, so the source is recycled only when a
			// new bitmap was made.
			if (square) {
				int size = Math.min(source.getWidth(), source.getHeight());
				int x = (source.getWidth() - size) / 2;
				int y = (source.getHeight() - size) / 2;
				bitmap = Bitmap.createBitmap(source, x, y, size, size);
				if (bitmap != source) {
					source.recycle();
				}
			}
			int viewWidth = viewWidth();
			// Converts the radius from view pixels to bitmap pixels by the width ratio; e.g. a 400
			// px wide bitmap in a 100 px view turns radius 10 into 40. With no positive width
			// known, the scale is 1.
			float scale = viewWidth > 0 ? bitmap.getWidth() / (float) viewWidth : 1f;
			float r = radius * scale;
			float half = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
			// In circle mode the radius is capped at half the shorter side, which draws a full
			// circle.
			if (square && r > half) {
				r = half;
			}
			Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// Filling a rounded rect with a clamped shader of the bitmap copies only the pixels
			// inside the rounded shape, so the corners stay transparent.
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), r, r, paint);
			// Picasso expects a transformation that returns a new bitmap to recycle its input.
			bitmap.recycle();
			return result;
		}

		@Override
		public String key() {
			// The output depends on the view width, so the width is part of the key; Picasso
			// caches results under this key.
			return "corner(" + radius + "," + square + "," + viewWidth() + ")";
		}

		private int viewWidth() {
			// Before layout getWidth is 0, so the layout params width is used; MATCH_PARENT and
			// WRAP_CONTENT are negative and fail the positive check in transform, giving scale 1.
			return getWidth() > 0 ? getWidth() : (getLayoutParams() != null ? getLayoutParams().width : 0);
		}
	}

	/**
	 * 用图片资源的轮廓裁剪
	 */
	private static class MaskTransformation implements Transformation {
		private final Context context;
		private final int maskRes;

		MaskTransformation(Context context, int maskRes) {
			this.context = context;
			this.maskRes = maskRes;
		}

		@Override
		public Bitmap transform(Bitmap source) {
			// The mask drawable is stretched to the source size and drawn first; SRC_IN then keeps
			// source pixels only where the mask is opaque, weighted by its alpha.
			Drawable mask = context.getResources().getDrawable(maskRes);
			Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			mask.setBounds(0, 0, source.getWidth(), source.getHeight());
			mask.draw(canvas);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(source, 0, 0, paint);
			source.recycle();
			return result;
		}

		@Override
		public String key() {
			return "mask(" + maskRes + ")";
		}
	}
}
