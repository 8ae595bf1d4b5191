package cn.cyrenia.vertify.activity;

import java.util.Map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.vertify.base.ClientPersionInfo;

/**
 * 页面基类
 */
public class BaseAct extends Activity {

	protected Context mContext;
	protected Dialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	public void initToast(String msg) {
		HQCHApplication.instance.initToast(msg, 0);
	}

	public void initToast(String msg, int duration) {
		HQCHApplication.instance.initToast(msg, duration);
	}

	/**
	 * 当前登录用户
	 */
	public ClientPersionInfo getInfo() {
		return new ClientPersionInfo(this);
	}

	public String map2Json(Map<String, Object> map) {
		return PublicUtil.map2Json(map);
	}
}
