/*
 * Invisible activity that the WeChat SDK opens with its results. It hands the intent to the SDK
 * and closes itself at once. It turns a successful login authorization into an in-app broadcast
 * carrying the code.
 */
package cn.cyrenia.ckj10737631.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.ckj10737631.YYGYContants;

/**
 * 微信回调: 授权成功时广播 SHARE_ACTION_MSG, 带授权 code
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs Main.clientBaseVo to be loaded, because the WeChat App ID comes from client.json.
		api = WXAPIFactory.createWXAPI(this, Main.clientBaseVo.getWeixinAppID(), false);
		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the intent delivered to a reused instance.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Cancelled or denied authorizations and non-auth responses send nothing.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Intent intent = new Intent(YYGYContants.SHARE_ACTION_MSG);
			// Setting the package limits delivery to receivers inside this app.
			intent.setPackage(getPackageName());
			intent.putExtra("code", ((SendAuth.Resp) resp).code);
			sendBroadcast(intent);
		}
	}
}
