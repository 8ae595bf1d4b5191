/*
 * Turns design settings given as strings into styling on TextViews, Views and ListViews. The
 * settings are hex colours, sizes in design units, a bold flag "1", a type flag where "0" means
 * colour, and picture paths or URLs. Sizes are scaled by YYGYContants.scaleUnite and colours go
 * through convertColor. Picture backgrounds go through loadPicture: local files decode at once,
 * and URLs load through Picasso with the pending Target kept per view in loadingTargets, so a
 * newer request on the same view cancels the older one. The class also holds helpers for
 * traditional-Chinese conversion, network and package checks, and date formatting.
 */
package cn.cyrenia.mcd.util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ibm.icu.text.Transliterator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.more.StringUtil;

/**
 * 页面样式、颜色、尺寸等公共方法
 */
public class FunctionPublic {

	/**
	 * Colour layered over a copy of the normal drawable to form the pressed state in
	 * createSelector.
	 */
	private static final int PRESSED_MASK = 0x33000000;
	/**
	 * Created by convertToFanti on its first use in traditional mode, then reused for every later
	 * conversion.
	 */
	private static Transliterator fantiTransliterator;
	/** 加载中的网络背景图，加载完成前保持引用 */
	private static final Map<View, Target> loadingTargets = new HashMap<View, Target>();

	/**
	 * 颜色字符串转颜色值，支持 "#rrggbb"、"rrggbb"、"aarrggbb"，无法解析时返回透明
	 */
	public static int convertColor(String color) {
		if (color == null) {
			return Color.TRANSPARENT;
		}
		String hex = color.trim();
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		} else if (hex.startsWith("0x") || hex.startsWith("0X")) {
			hex = hex.substring(2);
		}
		// Only 6 or 8 hex digits after the prefix are accepted; for example, "#fff" gives
		// transparent.
		if (hex.length() != 6 && hex.length() != 8) {
			return Color.TRANSPARENT;
		}
		try {
			long value = Long.parseLong(hex, 16);
			if (hex.length() == 6) {
				// Six digits carry no alpha, so full alpha is ORed in and "#ff0000" becomes
				// 0xffff0000. Eight digits such as "80ff0000" keep their own alpha byte. Parsing
				// as long lets such values above Integer.MAX_VALUE parse, and the int cast keeps
				// the low 32 bits.
				value = value | 0xff000000L;
			}
			return (int) value;
		} catch (NumberFormatException e) {
			return Color.TRANSPARENT;
		}
	}

	/**
	 * "0x"开头的十六进制颜色字符串转int
	 */
	public static int OxStringtoInt(String str) {
		String hex = str.trim();
		if (hex.startsWith("0x") || hex.startsWith("0X")) {
			hex = hex.substring(2);
		}
		hex = hex.replace("#", "");
		// Unlike convertColor, null or bad text throws here instead of giving transparent. Six
		// digits get no alpha added, so "ff0000" yields 0x00ff0000.
		return (int) Long.parseLong(hex, 16);
	}

	/**
	 * 字符串转int，空或无法解析时返回0
	 */
	public static int str2int(String str) {
		if (StringUtil.isNull(str)) {
			return 0;
		}
		String value = str.trim();
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			try {
				// Decimal text falls back to double and truncates toward zero: "12.7" gives 12 and
				// "-3.9" gives -3. A value beyond int range saturates, so "3000000000" gives
				// Integer.MAX_VALUE.
				return (int) Double.parseDouble(value);
			} catch (NumberFormatException e1) {
				return 0;
			}
		}
	}

	public static String str2intText(String str) {
		return String.valueOf(str2int(str));
	}

	/**
	 * 设计尺寸转像素
	 */
	public static int getConvertValue(int value) {
		// Design units are multiplied by the shared factor YYGYContants.scaleUnite and truncated,
		// so every size helper here scales the same way.
		return (int) (value * YYGYContants.scaleUnite);
	}

	public static int getConvertValue(String value) {
		return getConvertValue(str2int(value));
	}

	/**
	 * 设计字号转像素字号
	 */
	public static float scaleNumber(String size) {
		if (StringUtil.isNull(size)) {
			return 0;
		}
		try {
			// Uses the same factor as getConvertValue but stays a float for text sizes. Text
			// rejected by StringUtil.isNull, or text that isn't numeric, gives 0.
			return Float.parseFloat(size.trim()) * YYGYContants.scaleUnite;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static float scaleNumber(int size) {
		return size * YYGYContants.scaleUnite;
	}

	public static void setTextColor(TextView tv, String color) {
		tv.setTextColor(convertColor(color));
	}

	/**
	 * 设置文字颜色和透明度（0-255）
	 */
	public static void setTextColorAlpha(TextView tv, String color, int alpha) {
		int c = convertColor(color);
		// The alpha argument replaces the colour's own alpha byte: alpha 128 with "#ff0000" gives
		// 0x80ff0000.
		tv.setTextColor((alpha << 24) | (c & 0x00ffffff));
	}

	public static void setTextSize(TextView tv, String size) {
		// The size is applied in raw pixels because scaleNumber has already converted it.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleNumber(size));
	}

	/**
	 * 设置字号、颜色、是否加粗（"1"加粗）
	 */
	public static void setTextStyle(TextView tv, String size, String color, String bold) {
		// A null size or colour keeps the current value. The typeface is set in both branches, so
		// any bold flag other than "1" clears bold.
		if (StringUtil.isNotNull(size)) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleNumber(size));
		}
		if (StringUtil.isNotNull(color)) {
			tv.setTextColor(convertColor(color));
		}
		if ("1".equals(bold)) {
			tv.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			tv.setTypeface(Typeface.DEFAULT);
		}
	}

	public static void setTextStyle(TextView tv, String text, String size, String color, String bold) {
		tv.setText(text);
		setTextStyle(tv, size, color, bold);
	}

	public static void setBtnStyle(TextView btn, String size, String color, String bold) {
		setTextStyle(btn, size, color, bold);
	}

	/**
	 * 文字在指定字号下的宽度（像素）
	 */
	public static float getTextWidth(Context context, String text, int size) {
		Paint paint = new Paint();
		paint.setTextSize(scaleNumber(size));
		return paint.measureText(text == null ? "" : text);
	}

	public static void setBackgroundColor(String color, View view) {
		view.setBackgroundColor(convertColor(color));
	}

	/**
	 * 设置背景：type为"0"时用颜色，否则用图片（图片为空时仍用颜色）
	 */
	public static void setBackground(View view, String type, String pic, String color) {
		setBackground(view, type, pic, color, null);
	}

	/**
	 * 设置背景并设置透明度（百分比）
	 */
	public static void setBackground(final View view, String type, String pic, String color, String alpha) {
		// Converts a percentage to 0-255 with integer division, so "50" gives 127. Without an
		// alpha string, -1 tells setViewBackground to leave the drawable's alpha unchanged.
		final int alphaValue = StringUtil.isNotNull(alpha) ? str2int(alpha) * 255 / 100 : -1;
		if (isPicType(type, pic)) {
			loadPicture(view, pic, new OnPictureListener() {
				@Override
				public void onPicture(Drawable drawable) {
					setViewBackground(view, drawable, alphaValue);
				}
			});
		} else {
			// Cancels any pending picture load first, so a late download cannot replace this newer
			// colour background.
			cancelLoading(view);
			setViewBackground(view, new ColorDrawable(convertColor(color)), alphaValue);
		}
	}

	/**
	 * 图片背景
	 */
	public static void setBackground(String pic, final View view) {
		loadPicture(view, pic, new OnPictureListener() {
			@Override
			public void onPicture(Drawable drawable) {
				setViewBackground(view, drawable, -1);
			}
		});
	}

	/**
	 * 带按下效果的背景
	 */
	public static void setBackgroundWithSel(final View view, String type, String pic, String color) {
		if (isPicType(type, pic)) {
			loadPicture(view, pic, new OnPictureListener() {
				@Override
				public void onPicture(Drawable drawable) {
					setViewBackground(view, createSelector(drawable, view.getResources()), -1);
				}
			});
		} else {
			cancelLoading(view);
			setViewBackground(view, createSelector(new ColorDrawable(convertColor(color)), view.getResources()), -1);
		}
	}

	/**
	 * 图片背景下面衬底色
	 */
	public static void setBackgroundWithBack(final View view, String type, String pic, final String color) {
		if (isPicType(type, pic)) {
			loadPicture(view, pic, new OnPictureListener() {
				@Override
				public void onPicture(Drawable drawable) {
					// The colour is the bottom layer, so it shows through transparent parts of the
					// picture.
					Drawable[] layers = new Drawable[] { new ColorDrawable(convertColor(color)), drawable };
					setViewBackground(view, new LayerDrawable(layers), -1);
				}
			});
		} else {
			cancelLoading(view);
			setViewBackground(view, new ColorDrawable(convertColor(color)), -1);
		}
	}

	/**
	 * 点九图背景
	 */
	public static void setBackgroundNine(String pic, final View view) {
		if (isUrl(pic)) {
			// A URL picture is shown as a plain bitmap; nine-patch stretching applies only to
			// local files.
			setBackground(pic, view);
			return;
		}
		Bitmap bitmap = decodeLocal(pic);
		if (bitmap == null) {
			return;
		}
		byte[] chunk = bitmap.getNinePatchChunk();
		// A chunk is present only when the file is a compiled nine-patch; otherwise the bitmap is
		// drawn as it is.
		if (chunk != null) {
			setViewBackground(view, new NinePatchDrawable(view.getResources(), bitmap, chunk, new Rect(), null), -1);
		} else {
			setViewBackground(view, new BitmapDrawable(view.getResources(), bitmap), -1);
		}
	}

	public static void setImageDrawable(String pic, ImageView iv) {
		if (isUrl(pic)) {
			// This load goes straight to the ImageView and is not recorded in loadingTargets, so
			// cancelLoading never stops it.
			Picasso.with(iv.getContext()).load(pic).into(iv);
			return;
		}
		Bitmap bitmap = decodeLocal(pic);
		if (bitmap != null) {
			iv.setImageDrawable(new BitmapDrawable(iv.getResources(), bitmap));
		}
	}

	/**
	 * 列表分割线
	 */
	public static void setDevider(final ListView listView, String type, String pic, String color, String height) {
		// The height is converted from design units to pixels. For a picture divider, it is
		// applied only once the picture arrives.
		final int dividerHeight = getConvertValue(height);
		if (isPicType(type, pic)) {
			loadPicture(listView, pic, new OnPictureListener() {
				@Override
				public void onPicture(Drawable drawable) {
					listView.setDivider(drawable);
					listView.setDividerHeight(dividerHeight);
				}
			});
		} else {
			cancelLoading(listView);
			listView.setDivider(new ColorDrawable(convertColor(color)));
			listView.setDividerHeight(dividerHeight);
		}
	}

	/**
	 * 本地图片的宽高
	 */
	public static int[] getBmpWidhtHeight(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is decoded, so the size is read without allocating pixel memory.
		options.inJustDecodeBounds = true;
		if (path != null) {
			BitmapFactory.decodeFile(path, options);
		}
		return new int[] { options.outWidth, options.outHeight };
	}

	/**
	 * 按宽度等比例计算图片高度
	 */
	public static int caculateHeightWithWidth(String pic, int width) {
		int[] wh = getBmpWidhtHeight(pic);
		// When the size cannot be read, WRAP_CONTENT is returned. Otherwise, a 750×300 image at
		// width 1080 gives 1080*300/750 = 432.
		if (wh[0] <= 0 || wh[1] <= 0) {
			return ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		return width * wh[1] / wh[0];
	}

	/**
	 * 根据子项高度设置ListView高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height.
			// Three 100 px items with 2 px dividers give 304. The ListView must already have
			// layout params.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 繁体版时转换为繁体
	 */
	public static String convertToFanti(String str) {
		// Text is converted only when HQCHApplication.isTraditional is "1"; otherwise it comes
		// back unchanged.
		if (str == null || !"1".equals(HQCHApplication.isTraditional)) {
			return str;
		}
		if (fantiTransliterator == null) {
			fantiTransliterator = Transliterator.getInstance("Simplified-Traditional");
		}
		return fantiTransliterator.transliterate(str);
	}

	public static void convertToFantiWithTextView(TextView tv) {
		tv.setText(convertToFanti(tv.getText().toString()));
	}

	public static boolean isNetUseable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A missing manager or a missing active network both give false.
		return info != null && info.isConnected();
	}

	/**
	 * 是否安装了某应用
	 */
	public static boolean checkPackage(String packageName, Context context) {
		if (StringUtil.isNull(packageName)) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// that exception produces the false answer.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static Date StringToDate(String str, String format) throws ParseException {
		// Uses the device's default locale, and a ParseException passes on to the caller.
		return new SimpleDateFormat(format).parse(str);
	}

	public static String DateToString(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	private interface OnPictureListener {
		void onPicture(Drawable drawable);
	}

	private static boolean isPicType(String type, String pic) {
		// Any type other than "0", null included, picks the picture branch as long as pic is not
		// empty.
		return !"0".equals(type) && StringUtil.isNotNull(pic);
	}

	private static boolean isUrl(String pic) {
		return pic != null && (pic.startsWith("http://") || pic.startsWith("https://"));
	}

	private static Bitmap decodeLocal(String pic) {
		if (StringUtil.isNull(pic)) {
			return null;
		}
		String path = pic.startsWith("file://") ? pic.substring("file://".length()) : pic;
		if (!new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	private static void setViewBackground(View view, Drawable drawable, int alpha) {
		if (alpha >= 0) {
			// A negative alpha leaves the drawable's own alpha untouched.
			drawable.setAlpha(alpha);
		}
		view.setBackground(drawable);
	}

	private static Drawable createSelector(Drawable normal, Resources res) {
		StateListDrawable selector = new StateListDrawable();
		// The pressed layer gets its own copy through the constant state and mutate(), so one
		// instance is not placed in both states. Without a constant state, the same instance is
		// shared.
		Drawable pressed = new LayerDrawable(new Drawable[] { normal.getConstantState() != null ? normal.getConstantState().newDrawable(res).mutate() : normal, new ColorDrawable(PRESSED_MASK) });
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		// The empty state set is added after the pressed one because a StateListDrawable uses the
		// first matching entry. The empty set matches every state, so if it came first the pressed
		// look would never show.
		selector.addState(new int[] {}, normal);
		return selector;
	}

	private static void cancelLoading(View view) {
		// Removing the entry and cancelling its Picasso request drops the callback of an earlier
		// load on this view.
		Target old = loadingTargets.remove(view);
		if (old != null) {
			Picasso.with(view.getContext()).cancelRequest(old);
		}
	}

	/**
	 * 本地图片直接回调，网络图片加载完成后回调
	 */
	private static void loadPicture(final View view, String pic, final OnPictureListener listener) {
		// Each load first cancels the view's previous request, so only the most recently requested
		// picture can be applied.
		cancelLoading(view);
		if (isUrl(pic)) {
			Target target = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					// The entry is removed on success and on failure, so the map holds only loads
					// still pending.
					loadingTargets.remove(view);
					listener.onPicture(new BitmapDrawable(view.getResources(), bitmap));
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
					loadingTargets.remove(view);
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};
			// The map's strong reference keeps the anonymous Target reachable until Picasso calls
			// back, since Picasso holds targets only weakly.
			loadingTargets.put(view, target);
			Picasso.with(view.getContext()).load(pic).into(target);
			return;
		}
		Bitmap bitmap = decodeLocal(pic);
		// Local files decode synchronously, and the listener runs before loadPicture returns. A
		// missing or undecodable file produces no callback.
		if (bitmap != null) {
			listener.onPicture(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
