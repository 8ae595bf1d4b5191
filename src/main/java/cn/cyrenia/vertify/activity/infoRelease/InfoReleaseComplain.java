/*
 * Lets a user file a complaint against a classified-info release. It reads the release id and a
 * title from the launching intent, shows the title, and on submit sends the trimmed reason to the
 * infoComplain web method. The reply comes back to MyHandler under GETDETAIL_WHAT, which closes
 * the loading dialog and finishes the screen when checkResult accepts it.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

/**
 * 分类信息发布投诉<br/>
 */
public class InfoReleaseComplain extends BaseAct implements View.OnClickListener
{
	//网络请求
	private static final int GETDETAIL_WHAT = 1;

	//网络请求参数
	private static final String METHOD_GETDETAIL = "infoComplain";

	private RelativeLayout rel_topMenu;//顶部背景布局

	private Button btn_back;//返回
	private Button btn_submit;//提交
	private TextView tv_title;
	private EditText et_reason;
	private String title;

	//数据
	private String infoReleaseId;//分类信息id
	/**
	 * Set from the text box on each submit press just before submitComplain reads it, so it always
	 * matches the text at the moment of sending.
	 */
	private String reason; // 用户输入原因
	//自定义
	private MyHandler handler;
	private Dialog loadDialog;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_complain_layout);
		infoReleaseId = this.getIntent().getStringExtra("infoReleaseId");
		title = this.getIntent().getStringExtra("title");
		initWidget();
	}

	/**
	 * 初始化资源信息
	 */
	private void initWidget()
	{
		rel_topMenu = (RelativeLayout)findViewById(R.id.info_complain_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		btn_back = (Button)findViewById(R.id.info_complain_btn_back);
		tv_title = (TextView)findViewById(R.id.info_complain_tv);
		et_reason = (EditText)findViewById(R.id.info_complain_et);
		btn_submit = (Button)findViewById(R.id.info_complain_btn_submit);

		tv_title.setText(title);
		loadDialog = this.createLoadingDialog(R.string.loaddata);
		btn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

		// Created before any submit can happen, on the main thread, so every reply is handled
		// there.
		handler = new MyHandler();
	}

	/**
	 * 提交投诉内容信息 <br/>
	 */
	private void submitComplain(int what)
	{
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("appId", "10737631");
		map.put("memberId", this.getInfo().getUserId());
		map.put("infoReleaseId", infoReleaseId);
		map.put("reason", reason);
		// Reuses the shared info-release endpoint and reports back under the what code passed in.
		WebServicePool wsp = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.service.example", YYGYContants.INFO_RELEASE_BASE, METHOD_GETDETAIL);
		wsp.doRequest(wsp);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.info_complain_btn_back: // 点击返回
			this.finish();
			break;
		case R.id.info_complain_btn_submit: // 点击提交
			// Trimming drops leading and trailing spaces, so the emptiness check and the sent
			// reason both use the trimmed text.
			reason = et_reason.getText().toString().trim();
			if (StringUtil.isNull(reason))
			{
				initToast("请填写原因");
			}else
			{
				// The dialog shown here is dismissed in the handler whatever the reply is.
				loadDialog.show();
				this.submitComplain(this.GETDETAIL_WHAT);
			}
			break;
		default:
			break;
		}
	}

	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			msg.getData();
			String result = msg.getData().getString("soresult");
			switch (msg.what)
			{
			case GETDETAIL_WHAT: //投诉
				loadDialog.dismiss();
				// Only an accepted reply closes the screen; on failure it stays open with the
				// typed reason kept, so the user can submit again.
				if (checkResult(result, "提交申诉失败", "提交申诉成功"))
				{
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

}
