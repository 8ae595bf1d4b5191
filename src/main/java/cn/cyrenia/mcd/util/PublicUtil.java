/*
 * Stateless helpers used across the app: unit conversion, JSON, keyboard and dialog handling,
 * popup height correction, MD5, phone and nickname checks, name masking and QR-code bitmaps. It
 * also provides an AES round trip: getAESCode encrypts the current time and getAESCodes decrypts
 * Base64 data, both through aesCipher. The regex patterns are compiled once and shared by every
 * call.
 */
package cn.cyrenia.mcd.util;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import android.graphics.Bitmap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.util.HashMap;

/**
 * 公共工具方法
 */
public class PublicUtil {

	private static final Pattern PATTERN_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern PATTERN_PHONE = Pattern.compile("^(1\\d{10}|(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?)$");
	private static final Pattern PATTERN_NICKNAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9]+$");

	/**
	 * dp转px
	 */
	public static int dip2px(float dpValue) {
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		// Uses the system density rather than a context's. Adding 0.5 before truncating rounds to
		// nearest: 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * map转json
	 */
	public static String map2Json(Map<String, ?> map) {
		return new Gson().toJson(map);
	}

	/**
	 * 销毁页面
	 */
	public static void destroyAct(String id, LocalActivityManager manager) {
		if (id == null || manager == null) {
			return;
		}
		manager.destroyActivity(id, true);
	}

	public static void toastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 关闭软键盘
	 */
	public static void closeKeyBoard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view's window token is used, so the keyboard can
			// still be hidden.
			view = activity.getWindow().getDecorView();
		}
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 加载中对话框
	 */
	public static Dialog createLoadingDialog(String msg, Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = dip2px(16);
		layout.setPadding(padding, padding, padding, padding);
		layout.setMinimumWidth(dip2px(120));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xcc000000);
		bg.setCornerRadius(dip2px(8));
		layout.setBackground(bg);
		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar, new LinearLayout.LayoutParams(dip2px(40), dip2px(40)));
		TextView tv_msg = new TextView(context);
		tv_msg.setTextColor(Color.WHITE);
		tv_msg.setTextSize(14);
		tv_msg.setGravity(Gravity.CENTER);
		tv_msg.setText(msg);
		LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		msgParams.topMargin = dip2px(10);
		layout.addView(tv_msg, msgParams);
		Dialog loadingDialog = new Dialog(context);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(layout);
		loadingDialog.setCancelable(true);
		// The back key dismisses the dialog, but a touch outside it does not.
		loadingDialog.setCanceledOnTouchOutside(false);
		Window window = loadingDialog.getWindow();
		if (window != null) {
			// A transparent window background and zero dim leave only the rounded dark card
			// visible, with no frame or shaded screen around it.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setDimAmount(0f);
		}
		return loadingDialog;
	}

	/**
	 * 弹出下拉窗口（7.0以上全屏高度的PopupWindow会盖住锚点，需要重新计算高度）
	 */
	public static void showAsDropDown(PopupWindow pop, View anchor, int xoff, int yoff) {
		if (Build.VERSION.SDK_INT >= 24) {
			Rect visibleFrame = new Rect();
			anchor.getGlobalVisibleRect(visibleFrame);
			// Sets the height from the anchor's visible bottom to the screen bottom. A 1920 px
			// screen with the anchor ending at 300 gives a 1620 px popup that fits below the
			// anchor.
			int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
			pop.setHeight(height);
		}
		pop.showAsDropDown(anchor, xoff, yoff);
	}

	/**
	 * MD5 32位小写
	 */
	public static String getMD5Str(String str) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] bytes = messageDigest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				String hex = Integer.toHexString(b & 0xff);
				// Bytes below 0x10 give a single hex digit, so a zero is prepended to keep 32
				// characters: 0x0a becomes "0a". Null input throws inside the try, and the result
				// is "".
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 电话号码（手机或固话）
	 */
	public static boolean chekPhone(String phone) {
		if (phone == null) {
			return false;
		}
		// Trims the input, then accepts either an 11-digit number starting with 1 or a landline. A
		// landline has an optional area code (0 plus 2-3 digits, optional hyphen), 7-8 digits and
		// an optional extension of 1-6 digits, as in "010-12345678-123".
		return PATTERN_PHONE.matcher(phone.trim()).matches();
	}

	/**
	 * 手机号格式
	 */
	public static boolean checkMobilePhoneNew(String phone) {
		if (phone == null) {
			return false;
		}
		// Not trimmed, and stricter than chekPhone: exactly 11 digits with a second digit from 3
		// to 9, as in "13812345678".
		return PATTERN_MOBILE.matcher(phone).matches();
	}

	/**
	 * 昵称仅支持汉字、数字及字母
	 */
	public static boolean checkNickName(String name) {
		if (name == null) {
			return false;
		}
		// The + needs at least one character, so an empty name fails, as do spaces and
		// punctuation.
		return PATTERN_NICKNAME.matcher(name).matches();
	}

	/**
	 * 用户名脱敏，只显示首尾
	 */
	public static String getShieldString(String str) {
		if (str == null || str.length() < 2) {
			return str;
		}
		if (str.length() == 2) {
			// "ab" gives "a*". Longer names keep only the first and last characters, so "abcd"
			// gives "a**d"; null and single characters come back unchanged.
			return str.substring(0, 1) + "*";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(str.charAt(0));
		for (int i = 1; i < str.length() - 1; i++) {
			sb.append('*');
		}
		sb.append(str.charAt(str.length() - 1));
		return sb.toString();
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getFormatTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}

	/**
	 * 生成二维码图片，生成失败时返回null
	 */
	public static Bitmap generateBitmap(String content, int width, int height) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// A margin of 1 keeps the quiet zone to one module; the writer scales the code to the
		// requested width and height.
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are stored row by row at y*width+x, with set modules black and the
					// rest white.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 上传表单的校验串 checkFlag: 当前时间(毫秒)经 AES 加密后的 Base64。密钥由平台发给应用,
	 * 不在代码中, 从设置项 aes.key 读取 (未设置时为占位密钥)
	 */
	public static String getAESCode() {
		try {
			byte[] code = aesCipher(javax.crypto.Cipher.ENCRYPT_MODE).doFinal(String.valueOf(System.currentTimeMillis()).getBytes("UTF-8"));
			// NO_WRAP produces a single line. Any failure, including cipher setup, gives "".
			return android.util.Base64.encodeToString(code, android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 付费视频地址的解密: getAESCode 的逆 (同样的 AES, 同样的设置项 aes.key), Base64 的密文解不开时答 null
	 */
	public static String getAESCodes(String data) {
		try {
			// Any failure, such as bad Base64, bad padding or a wrong key, is caught and gives
			// null.
			return new String(aesCipher(javax.crypto.Cipher.DECRYPT_MODE).doFinal(android.util.Base64.decode(data, android.util.Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * AES (ECB, PKCS5), 密钥为设置项 aes.key 的前 16 字节
	 */
	private static javax.crypto.Cipher aesCipher(int mode) throws Exception {
		// Arrays.copyOf cuts the property's UTF-8 bytes to 16 or pads them with zero bytes, so the
		// key is always 16 bytes, that is AES-128. A new Cipher is built on each call, so calls
		// share no cipher state.
		byte[] key = java.util.Arrays.copyOf(System.getProperty("aes.key", "AES_KEY_PLACEHOLDER").getBytes("UTF-8"), 16);
		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new javax.crypto.spec.SecretKeySpec(key, "AES"));
		return cipher;
	}
}
