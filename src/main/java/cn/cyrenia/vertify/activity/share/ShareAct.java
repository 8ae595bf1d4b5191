/*
 * Share-target chooser driven by intent extras. WeChat opens a separate page, QQ and Qzone go
 * through QzoneShareUtil, and copy puts text on the clipboard. Every route that leaves the app
 * finishes this page once a result comes back. The QQ and Qzone buttons are hidden when no Qzone
 * app id is configured, which is the only case in which qzoneShareUtil stays null.
 */
package cn.cyrenia.vertify.activity.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.weibo.QzoneShareUtil;
import cn.cyrenia.vertify.activity.BaseAct;

/**
 * 分享方式选择: extras content 分享文字, targetUrl 链接, imgpath 图片, copyTxt 复制的文字（没有时复制文字加链接）,
 * isSharePic "1" 时 targetUrl 为要分享的图片（QQ/QQ空间纯图片分享）
 */
public class ShareAct extends BaseAct implements View.OnClickListener {

	private String content;
	private String targetUrl;
	private String imgpath;
	private String copyTxt;
	private String isSharePic;
	private QzoneShareUtil qzoneShareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_act);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Missing extras default to empty strings. copyTxt is the exception: it stays null, so
			// the copy button falls back to the content plus the link.
			content = bundle.getString("content", "");
			targetUrl = bundle.getString("targetUrl", "");
			imgpath = bundle.getString("imgpath", "");
			copyTxt = bundle.getString("copyTxt");
			isSharePic = bundle.getString("isSharePic", "");
		}

		findViewById(R.id.share_act_btn_weixin).setOnClickListener(this);
		findViewById(R.id.share_act_btn_qq).setOnClickListener(this);
		findViewById(R.id.share_act_btn_qzone).setOnClickListener(this);
		findViewById(R.id.share_act_btn_copy).setOnClickListener(this);
		findViewById(R.id.share_act_btn_cancel).setOnClickListener(this);

		String qzoneAppId = Main.clientBaseVo.getQzoneAppID();
		if (StringUtil.isNull(qzoneAppId)) {
			findViewById(R.id.share_act_btn_qq).setVisibility(View.GONE);
			findViewById(R.id.share_act_btn_qzone).setVisibility(View.GONE);
		} else {
			qzoneShareUtil = new QzoneShareUtil(this, qzoneAppId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_act_btn_weixin:
			// 微信分享页从文字中取出链接
			Intent intent = new Intent(this, WeixinShareAct.class);
			// The link is appended to the text because the WeChat page receives no separate link
			// extra.
			intent.putExtra("content", content + targetUrl);
			intent.putExtra("imgpath", imgpath);
			startActivityForResult(intent, 1);
			break;
		case R.id.share_act_btn_qq:
			qzoneShareUtil.shareToQQ(getString(R.string.app_name), content, targetUrl, imgpath, isSharePic);
			break;
		case R.id.share_act_btn_qzone:
			qzoneShareUtil.sharToQzone(getString(R.string.app_name), content, targetUrl, imgpath, isSharePic);
			break;
		case R.id.share_act_btn_copy:
			// For example, with no copyTxt, content "Hi " and targetUrl "u" copy as "Hi u".
			String text = StringUtil.isNotNull(copyTxt) ? copyTxt : content + targetUrl;
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("share", text));
			initToast("已复制到剪贴板");
			finish();
			break;
		case R.id.share_act_btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned result, including one from the WeChat page, is first handed to the QQ
		// helper when it exists, and the chooser then closes.
		if (qzoneShareUtil != null) {
			qzoneShareUtil.onResult(requestCode, resultCode, data);
		}
		finish();
	}
}
