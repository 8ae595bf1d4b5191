/*
 * Stores client settings in the private SharedPreferences file "client_init_info": the chosen
 * city, area and data id, the located city, the title bar color, a debug flag, search histories
 * and address lists kept as JSON. Each setter writes one key with commit, and each getter reads it
 * back. Most string getters return null for a key that was never written, while the search and
 * remarks histories return an empty string.
 */
package cn.cyrenia.vertify.base;

import java.lang.reflect.Type;
import java.util.ArrayList;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;

/**
 * 设备端保存的客户端信息：选择的城市、定位城市、搜索历史等
 */
public class ClientInitInfoHelpler {

	private static final String PREFS_NAME = "client_init_info";

	private static final String KEY_USER_SELECT_CITY_CODE = "userSelectCityCode";
	private static final String KEY_USER_SELECT_CITY_NAME = "userSelectCityName";
	private static final String KEY_USER_SELECT_AREA_NAME = "userSelectAreaName";
	private static final String KEY_USER_SELECT_CITY_HISTORY = "userSelectCityHistory";
	private static final String KEY_USER_SELECT_DATA_ID = "userSelectDataId";
	private static final String KEY_BAIDU_CITY_CODE = "baiduCityCode";
	private static final String KEY_BAIDU_CITY_NAME = "baiduCityName";
	private static final String KEY_TOP_MENU_BG_COLOR = "topMenuBgColor";
	private static final String KEY_IS_DEBUG = "isDebug";
	private static final String KEY_SHOP_SEARCH_HISTORY = "shopSearchHistory";
	private static final String KEY_HOTEL_SEARCH_HISTORY = "hotelSearchHistory";
	private static final String KEY_TAKEAWAY_SHOP_SEARCH_HISTORY = "takeawayShopSearchHistory";
	private static final String KEY_REMARKS_HISTORY = "remarksHistory";

	private SharedPreferences preferences;
	private String appId;

	public ClientInitInfoHelpler(Context context, String appId) {
		this.appId = appId;
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 短信验证码请求的校验串：手机号与appId拼接后的MD5
	 */
	public static String encryptByMD5(String phone, String appId) {
		// Plain concatenation before hashing; for example, phone "123" with appId "A1" hashes the
		// string "123A1".
		return PublicUtil.getMD5Str(phone + appId);
	}

	private String get(String key) {
		// The null default lets callers see null for a value that was never stored.
		return preferences.getString(key, null);
	}

	private void put(String key, String value) {
		// commit writes to storage before returning, which blocks the calling thread until it
		// finishes.
		preferences.edit().putString(key, value).commit();
	}

	public String getUserSelectCityCode() {
		return get(KEY_USER_SELECT_CITY_CODE);
	}

	public void setUserSelectCityCode(String cityCode) {
		put(KEY_USER_SELECT_CITY_CODE, cityCode);
	}

	public String getUserSelectCityName() {
		return get(KEY_USER_SELECT_CITY_NAME);
	}

	public void setUserSelectCityName(String cityName) {
		put(KEY_USER_SELECT_CITY_NAME, cityName);
	}

	public String getUserSelectAreaName() {
		return get(KEY_USER_SELECT_AREA_NAME);
	}

	public void setUserSelectAreaName(String areaName) {
		put(KEY_USER_SELECT_AREA_NAME, areaName);
	}

	public void setUserSelectCityHistory(String history) {
		put(KEY_USER_SELECT_CITY_HISTORY, history);
	}

	/**
	 * 用户选择城市对应的数据源id
	 */
	public String getUserSelectDataId() {
		return get(KEY_USER_SELECT_DATA_ID);
	}

	public void setUserSelectDataId(String dataId) {
		put(KEY_USER_SELECT_DATA_ID, dataId);
	}

	/**
	 * 定位得到的城市编码，未定位时为null
	 */
	public String getBaiduCityCode() {
		return get(KEY_BAIDU_CITY_CODE);
	}

	public void setBaiduCityCode(String cityCode) {
		put(KEY_BAIDU_CITY_CODE, cityCode);
	}

	public String getBaiduCityName() {
		return get(KEY_BAIDU_CITY_NAME);
	}

	public void setBaiduCityName(String cityName) {
		put(KEY_BAIDU_CITY_NAME, cityName);
	}

	/**
	 * 标题栏颜色，未保存时用个人中心主题色
	 */
	public String getTopMenuBgColor() {
		return preferences.getString(KEY_TOP_MENU_BG_COLOR, HQCHApplication.PERSIONCENTER_TOP_COLOR);
	}

	public boolean getIsDebug() {
		// false when never set.
		return preferences.getBoolean(KEY_IS_DEBUG, false);
	}

	public void setIsDebug(boolean isDebug) {
		preferences.edit().putBoolean(KEY_IS_DEBUG, isDebug).commit();
	}

	/**
	 * 按key保存的地址列表
	 */
	public ArrayList<BaiduiAddressVo> getInfoDataList(String key) {
		// The caller chooses the key, so any string key can hold its own list of addresses as Gson
		// JSON.
		String json = get(key);
		if (StringUtil.isNull(json)) {
			// Missing data gives an empty list, so callers can iterate without checking for null.
			return new ArrayList<BaiduiAddressVo>();
		}
		Type type = new TypeToken<ArrayList<BaiduiAddressVo>>() {
		}.getType();
		// Gson rebuilds each element as a BaiduiAddressVo; malformed stored JSON makes Gson throw
		// JsonSyntaxException.
		return new Gson().fromJson(json, type);
	}

	public void setInfoDataList(String key, ArrayList<BaiduiAddressVo> list) {
		// The whole list replaces whatever was stored under the key; a list of two addresses is
		// saved as a JSON array of two objects.
		put(key, new Gson().toJson(list));
	}

	public String getShopSearcgHistory() {
		// The empty-string default, unlike the null from get, means these history getters never
		// return null.
		return preferences.getString(KEY_SHOP_SEARCH_HISTORY, "");
	}

	public void setShopSearcgHistory(String history) {
		put(KEY_SHOP_SEARCH_HISTORY, history);
	}

	public String getHotelSearcgHistory() {
		return preferences.getString(KEY_HOTEL_SEARCH_HISTORY, "");
	}

	public void setHotelSearcgHistory(String history) {
		put(KEY_HOTEL_SEARCH_HISTORY, history);
	}

	public String getTakeawayShopSearcgHistory() {
		return preferences.getString(KEY_TAKEAWAY_SHOP_SEARCH_HISTORY, "");
	}

	public void setTakeawayShopSearcgHistory(String history) {
		put(KEY_TAKEAWAY_SHOP_SEARCH_HISTORY, history);
	}

	public String getRemarksHistory() {
		return preferences.getString(KEY_REMARKS_HISTORY, "");
	}

	public void setRemarksHistory(String history) {
		put(KEY_REMARKS_HISTORY, history);
	}
}
