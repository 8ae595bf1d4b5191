/*
 * Keeps the signed-in user's profile, chat credentials and a few per-user markers as strings in
 * one private SharedPreferences file, so they survive restarts. Every getter and updater goes
 * through get and put: get reads with a null default, and put writes one key with a synchronous
 * commit. Each instance opens the file by the same name, so a value written through one instance
 * is seen by the others. A key that was never written reads back as null, and getUserId relies on
 * this to tell that nobody is signed in.
 */
package cn.cyrenia.vertify.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前登录用户信息（本地保存）。未登录时getUserId()为null
 */
public class ClientPersionInfo {

	/**
	 * Name of the preferences file; changing it leaves values saved earlier behind in a file under
	 * the old name.
	 */
	private static final String PREFS_NAME = "client_persion_info";

	private static final String KEY_USER_ID = "userId";
	private static final String KEY_PHONE = "phone";
	private static final String KEY_SEX = "sex";
	private static final String KEY_SIGN = "sign";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_NIKE_NAME = "nikeName";
	private static final String KEY_HEAD_FACE = "headFace";
	private static final String KEY_VIEW_POWER = "viewPower";
	private static final String KEY_JID_USER_NAME = "jidUserName";
	private static final String KEY_JID_PASS = "jidPass";
	/**
	 * A prefix, not a whole key: getLastMsgTime and updateLastMsgTime append the user id to it, so
	 * each user gets a separate entry.
	 */
	private static final String KEY_LAST_MSG_TIME = "lastMsgTime_";
	private static final String KEY_LAST_PUSH_MSG_TIME = "lastPushMsgTime";
	private static final String KEY_POWER_TIP_TITLE = "powerTipTitle";
	private static final String KEY_POWER_TIP_URL = "powerTipUrl";
	private static final String KEY_LOCATION_HISTORY = "locationHistory";

	private SharedPreferences preferences;

	public ClientPersionInfo(Context context) {
		// MODE_PRIVATE makes the file readable only by this app.
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private String get(String key) {
		return preferences.getString(key, null);
	}

	private void put(String key, String value) {
		// commit() writes to disk before it returns, on the calling thread, and its boolean result
		// is not passed to callers; a null value removes the key, so it also reads back as null.
		preferences.edit().putString(key, value).commit();
	}

	public String getUserId() {
		return get(KEY_USER_ID);
	}

	public void updateUserId(String userId) {
		put(KEY_USER_ID, userId);
	}

	public void updatePhone(String phone) {
		put(KEY_PHONE, phone);
	}

	public String getUserSex() {
		return get(KEY_SEX);
	}

	public void updateUserSex(String sex) {
		put(KEY_SEX, sex);
	}

	public String getUserSign() {
		return get(KEY_SIGN);
	}

	public void updateUserSign(String sign) {
		put(KEY_SIGN, sign);
	}

	public String getUserToken() {
		return get(KEY_TOKEN);
	}

	public void updateUserToken(String token) {
		put(KEY_TOKEN, token);
	}

	public void updateUserEmail(String email) {
		put(KEY_EMAIL, email);
	}

	public String getUserNikeName() {
		return get(KEY_NIKE_NAME);
	}

	public void updateUserNikeName(String nikeName) {
		put(KEY_NIKE_NAME, nikeName);
	}

	public String getUserHeadFace() {
		return get(KEY_HEAD_FACE);
	}

	public void updateUserHeadFace(String headFace) {
		put(KEY_HEAD_FACE, headFace);
	}

	public String getUserViewPower() {
		return get(KEY_VIEW_POWER);
	}

	public void updateUserViewPower(String viewPower) {
		put(KEY_VIEW_POWER, viewPower);
	}

	public String getUserJIDUserName() {
		return get(KEY_JID_USER_NAME);
	}

	public void setUserJIDUserName(String jidUserName) {
		put(KEY_JID_USER_NAME, jidUserName);
	}

	public String getUserJIDPass() {
		return get(KEY_JID_PASS);
	}

	public void setUserJIDPass(String jidPass) {
		put(KEY_JID_PASS, jidPass);
	}

	/**
	 * 该用户最后一次查看消息的时间
	 */
	public String getLastMsgTime(String userId) {
		// For userId "42" the key is "lastMsgTime_42"; a null userId is concatenated as the text
		// "null", giving "lastMsgTime_null".
		return get(KEY_LAST_MSG_TIME + userId);
	}

	public void updateLastMsgTime(String userId, String time) {
		put(KEY_LAST_MSG_TIME + userId, time);
	}

	public String getLastPushMsgTime() {
		return get(KEY_LAST_PUSH_MSG_TIME);
	}

	public String getUserPowerTipTitle() {
		return get(KEY_POWER_TIP_TITLE);
	}

	public String getUserPowerTipUrl() {
		return get(KEY_POWER_TIP_URL);
	}

	public void updateUserPowerTip(String title, String url) {
		// Title and url are committed in two separate writes, one after the other, not as a single
		// edit.
		put(KEY_POWER_TIP_TITLE, title);
		put(KEY_POWER_TIP_URL, url);
	}

	/**
	 * 选择过的城市（json数组）
	 */
	public String getUserLocationHistory() {
		// Returned exactly as stored; parsing it is left to the caller.
		return get(KEY_LOCATION_HISTORY);
	}

	public void updateUserLocationHistory(String history) {
		put(KEY_LOCATION_HISTORY, history);
	}
}
