package cn.cyrenia.ckj10737631;

/**
 * 全局常量与状态
 */
public class YYGYContants {

	/**
	 * 平台服务器地址: 设置项 backend.url, 默认指向本机
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * 设计尺寸(宽 640)到屏幕像素的比例
	 */
	public static float scaleUnite = 1;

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
	public static final String YYGY_USE_PROTOCOL = IP + "/cms/protocol.action?appName=";

	/**
	 * 选择城市后的广播
	 */
	public static final String BROADCAST_ACTION_SELECTCITY = "cn.cyrenia.ckj10737631.action.SELECTCITY";
	/**
	 * 打开城市选择页的方式, 城市页按它决定选择后的去向
	 */
	public static int CURRENT_JUMPTYPE;
}
