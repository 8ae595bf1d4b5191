/*
 * Lets the reader write and post a comment on the article whose id comes in the id extra. A submit
 * tap trims the text, rejects empty input with a toast, shows a loading dialog and posts the
 * request. MyHandler dismisses the dialog on any reply and, when checkResult accepts the result,
 * returns RESULT_OK and closes, which the article page uses to reload.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import java.util.HashMap;
import java.util.Map;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;

/**
 * 发表评论: extra "id" 为文章 id; 发表成功后返回 RESULT_OK
 */
public class DynSubComment extends BaseAct implements View.OnClickListener {

	private static final int SUB_WHAT = 1;

	private String id;
	private EditText et_content;
	private Dialog dialog;
	private Handler handler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyn_subcomment);
		id = getIntent().getStringExtra("id");
		et_content = (EditText) findViewById(R.id.dyn_subcomment_et_content);
		findViewById(R.id.dyn_subcomment_btn_back).setOnClickListener(this);
		findViewById(R.id.dyn_subcomment_btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dyn_subcomment_btn_back:
			finish();
			break;
		case R.id.dyn_subcomment_btn_submit:
			String content = et_content.getText().toString().trim();
			// Whitespace-only text trims to empty and is rejected here, before any dialog or
			// request is made.
			if (content.length() == 0) {
				initToast(getString(R.string.dyn_subcomment_empty));
				return;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("appId", "10737631");
			params.put("memberId", getInfo().getUserId());
			params.put("id", id);
			params.put("content", content);
			// A fresh dialog is made for each submit and kept in the field so the handler can
			// dismiss it.
			dialog = createLoadingDialog(R.string.dyn_subcomment_submitting);
			dialog.show();
			WebServicePool wsPool = new WebServicePool(SUB_WHAT, handler, "json", map2Json(params),
					"http://ws.dynservice.example", YYGYContants.DYN_SUBURL, "subComment");
			wsPool.doRequest(wsPool);
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("soresult");
			if (dialog != null) {
				dialog.dismiss();
			}
			// checkResult gets the failure and success messages. When it returns false, the page
			// stays open with the text still in the field so the user can submit again.
			if (msg.what == SUB_WHAT && checkResult(result, getString(R.string.dyn_subcomment_fail),
					getString(R.string.dyn_subcomment_ok))) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
