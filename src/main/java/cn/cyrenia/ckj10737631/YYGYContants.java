/*
 * Static constants and shared run-time state used across the app. These cover every server
 * endpoint derived from one base address, broadcast actions, and link prefixes recognised inside
 * web pages. They also cover values filled at run time such as screen size, location and SMS
 * timing. The two checkResult methods interpret server JSON replies through their retFlag field.
 * The three-argument form also reports the outcome through HQCHApplication.initToast, so it needs
 * the Application to exist.
 */
package cn.cyrenia.ckj10737631;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cyrenia.vertify.activity.persion.FreeLoginAct;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import android.os.Build;
import com.baidu.location.BDLocation;

/**
 * 全局常量与状态
 */
public class YYGYContants {

	/**
	 * 平台服务器地址: 设置项 backend.url, 默认指向本机
	 */
	public static int screenWidth;
	/**
	 * Both stay zero until Main.onCreate copies the display metrics into screenWidth and
	 * screenHeight.
	 */
	public static int screenHeight;
	/**
	 * 分类标签在上方的样式 (style_tabPosition)
	 */
	public static final String POSITION_TOP = "1";
	/**
	 * 设计尺寸(宽 640)到屏幕像素的比例
	 */
	public static float scaleUnite = 1;
	/**
	 * 系统版本 (Build.VERSION.SDK_INT)
	 */
	public static final int SDK = Build.VERSION.SDK_INT;

	public static final String IP = System.getProperty("backend.url", "http://127.0.0.1:18080");

	// SOAP 服务地址
	public static final String BUY_SUBURL_MEMBER = IP + "/services/MemberService";
	public static final String BUY_SUBURL_BUSINESS = IP + "/services/BusinessService";
	public static final String BUY_SUBURL_PRODUCT = IP + "/services/ProductService";
	public static final String BUY_SUBURL_SMS = IP + "/services/SmsService";
	public static final String DYN_SUBURL = IP + "/services/DynService";
	public static final String DYN_SUBURL_PRODUCT = IP + "/services/DynProductService";
	public static final String DYN_SUBURL_MEMBER = IP + "/services/DynMemberService";
	public static final String UPDATA_BUSINESS = IP + "/services/UpdateBusinessService";
	public static final String XMPP_MEG = IP + "/services/XmppService";
	public static final String LIVESERVICE_BASE = IP + "/services/LiveService";
	public static final String RESERVE_HOTEL_BASE = IP + "/services/HotelService";
	public static final String INFO_RELEASE_BASE = IP + "/services/InfoReleaseService";
	public static final String APP_SPREAD_BASE = IP + "/services/AppSpreadService";
	public static final String TAKEAWAY_BASE = IP + "/services/TakeawayService";
	public static final String TAKE_AWAY = IP + "/services/TakeawayAddressService";
	public static final String PAY_READ_BASE = IP + "/services/PayReadService";
	public static final String subMsgUrl = IP + "/services/SubMsgService";

	// POST 地址
	public static final String BUY_GET_SIGN_ZHIFUBAO = IP + "/pay/buy/alipaySign";
	/**
	 * Paths follow /pay/<module>/alipaySign, weixinSign and orderState, and the buy module also
	 * has deleteOrder.
	 */
	public static final String BUY_GET_SIGN_WEIXIN = IP + "/pay/buy/weixinSign";
	public static final String BUY_GET_SERVER_ORDERSTATE = IP + "/pay/buy/orderState";
	public static final String BUY_DEL_ORDER = IP + "/pay/buy/deleteOrder";
	public static final String TAKEAWAY_SIGN = IP + "/pay/takeaway/alipaySign";
	public static final String TAKEAWAY_SIGN_WEIXIN = IP + "/pay/takeaway/weixinSign";
	public static final String TAKEAWAY_SIGN_ORDER = IP + "/pay/takeaway/orderState";
	public static final String RESERVE_HOTEL_SIGN = IP + "/pay/hotel/alipaySign";
	public static final String RESERVE_HOTEL_SIGN_WEIXIN = IP + "/pay/hotel/weixinSign";
	public static final String RESERVE_HOTEL_SIGN_ORDERSTATE = IP + "/pay/hotel/orderState";
	public static final String RESERVE_LIVESERVICE_SIGN = IP + "/pay/liveService/alipaySign";
	public static final String RESERVE_LIVESERVICE_SIGN_WEIXIN = IP + "/pay/liveService/weixinSign";
	public static final String RESERVE_LIVESERVICE_SIGN_ORDERSTATE = IP + "/pay/liveService/orderState";
	public static final String INFO_RELEASE_SIGN = IP + "/pay/infoRelease/alipaySign";
	public static final String INFO_RELEASE_SIGN_WEXIN = IP + "/pay/infoRelease/weixinSign";
	public static final String PAY_READ_GET_SIGN = IP + "/pay/payRead/alipaySign";
	public static final String PAY_READ_GET_SIGN_WEIXIN = IP + "/pay/payRead/weixinSign";
	public static final String PAY_READ_SERVER_ORDERSTATE_PAYREAD = IP + "/pay/payRead/orderState";
	public static final String PAY_READ_SERVER_ORDERSTATE_INFORELEASE = IP + "/pay/infoRelease/orderState";

	// 上传地址
	public static final String INFO_RELEASE_SUBMIT = IP + "/upload/infoRelease";
	public static final String LIVESERVICE_COMM_SUBMIT = IP + "/upload/liveServiceComment";
	public static final String HOTEL_RESERVE_COMM_SUBMIT = IP + "/upload/hotelComment";

	// CMS 页面
	public static final String YYGY_NEWFORM_SUBMIT = IP;
	/**
	 * Ends with "appName=", so callers append the app name to form the full protocol page address.
	 */
	public static final String YYGY_USE_PROTOCOL = IP + "/cms/protocol.action?appName=";

	/**
	 * 选择城市后的广播
	 */
	public static final String BROADCAST_ACTION_SELECTCITY = "cn.cyrenia.ckj10737631.action.SELECTCITY";
	/**
	 * 打开城市选择页的方式, 城市页按它决定选择后的去向
	 */
	public static int CURRENT_JUMPTYPE;
	// 账号与分享
	/**
	 * 微信授权/分享回调的广播（授权时带 code）
	 */
	public static final String SHARE_ACTION_MSG = "cn.cyrenia.share.msg";
	/**
	 * 网页中唤起淘宝客户端的链接前缀
	 */
	public static final String URL_TAOBAO = "taobao://";

	/**
	 * 网页内链接前缀: 文章 (后接文章 id), 商品 (后接商品 id), 表单 (后接表单 id)
	 */
	public static final String URL_NEWS = "news:";
	public static final String URL_PRODUCT = "product:";
	public static final String URL_FORM = "form:";

	/**
	 * 表单页面经 JS 告知的答卷 id 与分享内容 (分享表单时带上)
	 */
	public static String CURRENT_ANSWERID;
	public static String CURRENT_SHARECONTENT;

	// 百度定位
	/**
	 * 定位结果 "经度,纬度"，未定位时为null
	 */
	public static String LOCATION;
	/**
	 * 定位详情（省、市、街道、经纬度），未定位时为null
	 */
	public static BDLocation LOCATION_DETAIL;
	/**
	 * 定位完成的广播
	 */
	public static final String BROADCAST_ACTION_LOCATION = "cn.cyrenia.baidu.location";

	/**
	 * 登录页: 以 startActivityForResult 打开, 登录成功返回结果码 1
	 */
	public static Class<?> getLoginClass() {
		// Returns the class rather than an instance, and callers start it themselves.
		return FreeLoginAct.class;
	}

	/**
	 * 接口返回 retFlag 为 "1" 时成功
	 */
	public static boolean checkResult(String result) {
		// null, WEB_ERROR and NO_DATA are rejected before any parsing.
		if (result == null || WebServiceRequest.WEB_ERROR.equals(result) || WebServiceRequest.NO_DATA.equals(result)) {
			return false;
		}
		try {
			// Only the string "1" counts: {"retFlag":"0"} gives false. A reply without retFlag, or
			// one that is not JSON at all, throws JSONException and also gives false.
			return "1".equals(new JSONObject(result).getString("retFlag"));
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * 同 checkResult(result), 并提示: 成功提示 okMsg (为null不提示), 失败提示服务端 retMsg,
	 * 网络错误或无法解析时提示 errMsg
	 */
	public static boolean checkResult(String result, String errMsg, String okMsg) {
		// Unlike the one-argument form, NO_DATA is not filtered here, so it goes on to JSON
		// parsing.
		if (result == null || WebServiceRequest.WEB_ERROR.equals(result)) {
			// Duration 0 is the short toast; network failures show errMsg.
			HQCHApplication.instance.initToast(errMsg, 0);
			return false;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			String flag = jsonObject.getString("retFlag");
			if ("1".equals(flag)) {
				if (okMsg != null) {
					HQCHApplication.instance.initToast(okMsg, 0);
				}
				return true;
			}
			// A server-side failure shows retMsg as a long toast, falling back to errMsg when the
			// reply has no retMsg. For example, {"retFlag":"0","retMsg":"x"} shows "x" and returns
			// false.
			HQCHApplication.instance.initToast(jsonObject.optString("retMsg", errMsg), 1);
		} catch (JSONException e) {
			HQCHApplication.instance.initToast(errMsg, 0);
		}
		return false;
	}

	/**
	 * 金额前的货币符号
	 */
	public static String moneyFlag = "¥";

	/**
	 * 设备标识, 上传时随表单发送
	 */
	public static String IMEI = "";

	/**
	 * 网页内链接前缀: 拨打电话 (后接号码), 定位导航 (后接 "经度,纬度")
	 */
	public static final String URL_PHONE = "tel:";
	public static final String URL_LOCATION = "location:";

	/**
	 * 推广页网页内的分享链接前缀 (后接编码后的分享地址)
	 */
	public static final String URL_SPREAD = "url-spread:";

	/**
	 * 短信验证码: 上次发送成功的时间 (毫秒), 再次发送前的等待秒数
	 */
	public static long SMS_LAST_SENDTIME = 0;
	public static int SMS_COUTTIME = 0;

	/**
	 * 推广员级别: 0 非会员, 1 一级分销商, 2 二级分销商, 3 三级分销商 (推广中心载入时设置)
	 */
	public static int MemberType = 0;

	/**
	 * 定位所在街道, 未定位时为null
	 */
	public static String LOCATION_DETAIL_STREET;
}
