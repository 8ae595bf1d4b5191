/*
 * Wraps the WeChat open SDK. The constructor creates and registers an IWXAPI for one appId, and
 * weiXinPay copies server-signed payment fields into a PayReq and sends it.
 */
package cn.cyrenia.mcd.weibo;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.cyrenia.mcd.vo.buy.BuyWeiXinSignVo;

/**
 * 微信: 注册 appId, 调起支付（结果由 wxapi.WXPayEntryActivity 广播）
 */
public class WeiXinShareUtil {

	private IWXAPI api;

	public WeiXinShareUtil(Activity activity, String appId) {
		api = WXAPIFactory.createWXAPI(activity, appId, false);
		// Registering here means every later sendReq on this instance goes out under this appId.
		api.registerApp(appId);
	}

	/**
	 * 用服务端生成的预支付参数调起微信支付
	 */
	public void weiXinPay(BuyWeiXinSignVo signVo) {
		PayReq req = new PayReq();
		// Each field is copied unchanged from signVo, because req.sign has to match the other
		// values exactly as they were signed on the server.
		req.appId = signVo.getAppid();
		req.partnerId = signVo.getPartnerid();
		req.prepayId = signVo.getPrepayid();
		req.packageValue = signVo.getPackageValue();
		req.nonceStr = signVo.getNoncestr();
		req.timeStamp = signVo.getTimestamp();
		req.sign = signVo.getSign();
		api.sendReq(req);
	}
}
