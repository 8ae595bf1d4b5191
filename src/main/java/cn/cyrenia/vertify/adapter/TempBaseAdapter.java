/*
 * Base adapter that hands out picture drawables from a cache shared by all subclasses. A local
 * path is decoded on the calling thread and cached. An http or https URL is downloaded on a new
 * thread and cached on the main thread, and the adapter is told its data changed so getView asks
 * again and finds the cached picture.
 */
package cn.cyrenia.vertify.adapter;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * 列表适配器基类，提供设计图片的缓存
 */
public abstract class TempBaseAdapter extends BaseAdapter implements View.OnClickListener {

	/** 已加载的设计图片，所有适配器共用 */
	private static final Map<String, Drawable> drawableCache = new HashMap<String, Drawable>();
	/**
	 * URLs with a download running, guarded by the drawableCache lock, so repeated getView calls
	 * start only one download per URL.
	 */
	private static final Set<String> loadingPics = new HashSet<String>();
	/**
	 * Posts download results back to the main thread, where notifyDataSetChanged has to run.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public TempBaseAdapter() {
		super();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 取设计图片：本地文件直接读取；网络图片先返回null，下载完成后刷新列表
	 */
	public Drawable getCachedDrawable(final String pic) {
		if (pic == null || pic.length() == 0) {
			return null;
		}
		synchronized (drawableCache) {
			Drawable cached = drawableCache.get(pic);
			if (cached != null) {
				// Each caller gets a new drawable built from the shared state, so views do not
				// share bounds or alpha on one instance.
				return cached.getConstantState() != null ? cached.getConstantState().newDrawable() : cached;
			}
		}
		if (pic.startsWith("http://") || pic.startsWith("https://")) {
			synchronized (drawableCache) {
				if (loadingPics.contains(pic)) {
					// A download is already running: return null again and wait for the refresh.
					return null;
				}
				loadingPics.add(pic);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					HttpURLConnection conn = null;
					try {
						conn = (HttpURLConnection) new URL(pic).openConnection();
						// Connect and read each give up after 10 seconds; the exception is caught
						// and the bitmap stays null.
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(10000);
						InputStream in = conn.getInputStream();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
					}
					final Bitmap result = bitmap;
					handler.post(new Runnable() {
						@Override
						public void run() {
							synchronized (drawableCache) {
								loadingPics.remove(pic);
								// A failed download is not cached, and loadingPics is cleared, so
								// the next call tries again.
								if (result != null) {
									drawableCache.put(pic, new BitmapDrawable(Resources.getSystem(), result));
								}
							}
							if (result != null) {
								notifyDataSetChanged();
							}
						}
					});
				}
			}).start();
			return null;
		}
		String path = pic.startsWith("file://") ? pic.substring("file://".length()) : pic;
		if (!new File(path).exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		Drawable drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
		synchronized (drawableCache) {
			drawableCache.put(pic, drawable);
		}
		return drawable.getConstantState().newDrawable();
	}
}
