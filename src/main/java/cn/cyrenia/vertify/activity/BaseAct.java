/*
 * Supplies a base activity with shared helpers for its subclasses: toasts through the application
 * object, checks on server result strings, confirm dialogs, a login gate, and recording the screen
 * size. Most result checks delegate to YYGYContants.checkResult. checkResultShowRet parses the
 * result itself so that the server message is shown on success too.
 */
package cn.cyrenia.vertify.activity;

import java.util.Map;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.base.RetVo;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import android.util.DisplayMetrics;

/**
 * 页面基类
 */
public class BaseAct extends FragmentActivity {

	protected Context mContext;
	protected Dialog loadDialog;
	/**
	 * 列表每页条数
	 */
	protected int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, so it is null before that point.
		mContext = this;
	}

	public void initToast(String msg) {
		// Passes a duration of 0 to the application's toast.
		HQCHApplication.instance.initToast(msg, 0);
	}

	public void initToast(String msg, int duration) {
		HQCHApplication.instance.initToast(msg, duration);
	}

	public void initToast(int msgId, int duration) {
		HQCHApplication.instance.initToast(getString(msgId), duration);
	}

	/**
	 * 当前登录用户
	 */
	public ClientPersionInfo getInfo() {
		// A new info object is built on every call, so it reflects the currently stored user.
		return new ClientPersionInfo(this);
	}

	public String map2Json(Map<String, ?> map) {
		return PublicUtil.map2Json(map);
	}

	// 账号: 加载框、结果检查、提示框、登录判断
	public Dialog createLoadingDialog(int msgId) {
		return HQCHApplication.createLoadingDialog(this, msgId);
	}

	/**
	 * retFlag 为 "1" 时成功; 成功提示 okMsg (为null不提示), 失败提示服务端 retMsg, 网络错误提示 errMsg
	 */
	public boolean checkResult(String result, String errMsg, String okMsg) {
		return YYGYContants.checkResult(result, errMsg, okMsg);
	}

	public boolean checkResult(String result, String errMsg) {
		return YYGYContants.checkResult(result, errMsg, null);
	}

	/**
	 * 成功与失败都提示服务端 retMsg; 网络错误或无法解析提示 errMsg
	 */
	public boolean checkResultShowRet(String result, String errMsg) {
		// A missing result or the network-error marker shows errMsg without any parsing.
		if (result == null || WebServiceRequest.WEB_ERROR.equals(result)) {
			initToast(errMsg);
			return false;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			// retMsg is shown before the flag is read. If retFlag is absent, getString throws and
			// errMsg is shown as well. For example, {"retMsg":"ok"} shows "ok", then errMsg, and
			// returns false.
			initToast(jsonObject.optString("retMsg", errMsg));
			return "1".equals(jsonObject.getString("retFlag"));
		} catch (JSONException e) {
			initToast(errMsg);
			return false;
		}
	}

	/**
	 * 成功不提示; 失败提示服务端 retMsg, 网络错误或无法解析提示 errMsg
	 */
	public boolean checkResultRetMsg(String result, String errMsg) {
		// Behaves the same as the two-argument checkResult.
		return YYGYContants.checkResult(result, errMsg, null);
	}

	/**
	 * 解析通用返回; 网络错误或无法解析时提示 errMsg 并返回 null
	 */
	public RetVo getRetResult(String result, String errMsg) {
		RetVo retVo = null;
		// Null, the network-error marker and the no-data marker are never parsed, so all three end
		// with errMsg and null.
		if (result != null && !WebServiceRequest.WEB_ERROR.equals(result) && !WebServiceRequest.NO_DATA.equals(result)) {
			retVo = JsonParserUtil.parseJson2Vo(result, RetVo.class);
		}
		if (retVo == null) {
			initToast(errMsg);
		}
		return retVo;
	}

	/**
	 * 确认框: 确定时调用 listener
	 */
	public void createMsgDialog(String title, String msg, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.sure, listener)
				.setNegativeButton(R.string.cancel, null)
				.create().show();
	}

	/**
	 * 已登录返回 true; 未登录时打开登录页并返回 false
	 */
	public boolean getIsLoginInfo() {
		if (getInfo().getUserId() == null) {
			// The login screen class comes from YYGYContants.
			startActivity(new Intent(this, YYGYContants.getLoginClass()));
			return false;
		}
		return true;
	}

	// 聊天: 屏幕尺寸
	public void initBaseDesplaySize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Stored in static fields, so every caller of YYGYContants sees the last recorded size.
		YYGYContants.screenWidth = dm.widthPixels;
		YYGYContants.screenHeight = dm.heightPixels;
	}
}
