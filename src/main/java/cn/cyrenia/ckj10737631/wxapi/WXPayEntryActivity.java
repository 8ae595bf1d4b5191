/*
 * Invisible activity that receives WeChat Pay results. It hands the intent to the SDK and
 * finishes. It rebroadcasts the result code of each pay response under ACTION_PAY_RESULT.
 */
package cn.cyrenia.ckj10737631.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.cyrenia.ckj10737631.Main;

/**
 * 微信支付回调: 广播 cn.cyrenia.weixinpayresult, msg 为微信的结果码（0 成功）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public static final String ACTION_PAY_RESULT = "cn.cyrenia.weixinpayresult";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The App ID comes from Main.clientBaseVo, so this relies on client.json having been
		// loaded in this process.
		api = WXAPIFactory.createWXAPI(this, Main.clientBaseVo.getWeixinAppID(), false);
		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are forwarded. errCode is passed as-is, so receivers tell success
		// from failure or cancel by its value.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent(ACTION_PAY_RESULT);
			intent.putExtra("msg", resp.errCode);
			sendBroadcast(intent);
		}
	}
}
