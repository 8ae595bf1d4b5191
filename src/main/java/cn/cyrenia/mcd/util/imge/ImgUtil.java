/*
 * Image helpers for an Android app. They write bitmaps to files as PNG or JPEG, optionally asking
 * the media scanner to index the file, and start the camera and gallery pickers with fixed request
 * codes. They also resolve content URIs to file paths, decode bitmaps from URIs, shrink images to
 * a maximum width and build rounded colour backgrounds. The camera flow keeps its output URI in a
 * static field so it is still available when the activity result comes back.
 */
package cn.cyrenia.mcd.util.imge;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;

/**
 * 图片工具
 */
public class ImgUtil {

	/**
	 * 保存图片到dir目录下的fileName，suffix 为 ".png" 时存 PNG，否则存 JPEG
	 * @return 保存的文件路径
	 */
	public static String saveMyBitmap(Bitmap bitmap, String dir, String fileName, String suffix) throws IOException {
		// Missing parent folders are created, and FileOutputStream overwrites any existing file
		// with the same name.
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// The format follows the suffix argument, not fileName, and ignores case: ".PNG" gives
			// PNG, while anything else, including null, gives JPEG. fileName is written unchanged.
			bitmap.compress(".png".equalsIgnoreCase(suffix) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			// The stream is closed in finally so a failed compress does not leak it; the
			// IOException still reaches the caller.
			out.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 保存图片到dir目录下的fileName，并通知相册刷新
	 * @return 保存的文件路径
	 */
	public static String saveMyBitmap(Bitmap bitmap, String dir, String fileName, Context context) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Here the format comes from fileName's own ending: "a.PNG" gives PNG, while "a.jpg"
			// or "a" gives JPEG.
			Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, 100, out);
			out.flush();
		} finally {
			out.close();
		}
		// The broadcast is sent after the stream is closed, so the media scanner sees the complete
		// file and the gallery can list it.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return file.getAbsolutePath();
	}

	/**
	 * 拍照, 相册, 裁剪的请求码与所得图片
	 */
	public static final int GET_IMAGE_BY_CAMERA = 5001;
	public static final int GET_IMAGE_FROM_PHONE = 5002;
	public static final int CROP_IMAGE = 5003;
	/**
	 * Set by openCameraImage before the camera starts. The camera writes its photo to this
	 * MediaStore entry.
	 */
	public static Uri imageUriFromCamera;
	public static Uri cropImageUri;

	public static void openCameraImage(Activity activity) {
		// Inserting empty ContentValues creates a new external image entry and returns its URI,
		// which EXTRA_OUTPUT then makes the capture target.
		imageUriFromCamera = activity.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		activity.startActivityForResult(intent, GET_IMAGE_BY_CAMERA);
	}

	public static void openLocalImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, GET_IMAGE_FROM_PHONE);
	}

	/**
	 * 内容地址对应的文件路径
	 */
	public static String getPath(Context context, Uri uri) {
		// file URIs already carry the path; other schemes are looked up in the MediaStore DATA
		// column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		// Reached when the query gives no cursor or no row; the URI's own path part is returned as
		// a last resort.
		return uri.getPath();
	}

	public static Bitmap getBitmapFromUri(Uri uri, Context context) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				// decodeStream returns null for data it cannot decode. Any exception, such as a
				// URI that cannot be opened, is logged and also gives null.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存为 dir 下的 fileName.png, 返回路径
	 */
	public static String saveMyBitmap4Path(Bitmap bitmap, String dir, String fileName) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// ".png" is always appended, so "a" becomes a.png and "a.png" becomes a.png.png.
		File file = new File(folder, fileName + ".png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 按宽度缩小(不放大)
	 */
	public static Bitmap compressBywidth(String path, int width, int quality) {
		Bitmap src = BitmapFactory.decodeFile(path);
		// The image is returned unscaled when decoding fails (null), when width is not positive,
		// or when it is already no wider than width, so it is never enlarged.
		if (src == null || width <= 0 || src.getWidth() <= width) {
			return src;
		}
		// Height keeps the aspect ratio, and the long cast stops the product overflowing int:
		// 1440x960 scaled to width 720 gives 960*720/1440 = 480.
		int height = (int) ((long) src.getHeight() * width / src.getWidth());
		return Bitmap.createScaledBitmap(src, width, height, true);
	}

	/**
	 * 圆角背景, 颜色为页面 JSON 中的颜色值
	 */
	public static Drawable getRoundColorBg(String color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(FunctionPublic.convertColor(color));
		// 6 is a dp value converted to pixels, because setCornerRadius takes pixels.
		drawable.setCornerRadius(PublicUtil.dip2px(6));
		return drawable;
	}

	/**
	 * 拍照: 照片存到 uri
	 */
	public static Intent takePhotoIntent(Uri uri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera app writes the full-size photo to uri; the caller
		// starts the intent and owns uri.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		return intent;
	}

	/**
	 * 压缩图片(宽不超过 720, 质量 80)存到 compressPath
	 */
	public static File compressFile(String path, String compressPath) throws IOException {
		// Width is capped at 720 px, and a narrower image keeps its size.
		Bitmap bitmap = compressBywidth(path, 720, 80);
		if (bitmap == null) {
			// An image that cannot be decoded raises an exception instead of producing an empty
			// output file.
			throw new IOException("无法解码图片: " + path);
		}
		File file = new File(compressPath);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// JPEG is written at quality 80, while PNG is lossless and ignores the quality value.
			// The format follows compressPath's ending, and unlike saveMyBitmap this method does
			// not create the parent folder.
			bitmap.compress(compressPath.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
		return file;
	}
}
