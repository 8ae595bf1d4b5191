/*
 * Shows the signed-in member's avatar, nickname, sex and signature, and lets each one be changed.
 * The nickname is edited on a separate page, and a result code of 1 from that page triggers a
 * redraw. The avatar is picked with the image selector and uploaded as a file, while sex and
 * signature are posted through request(). Every server reply arrives on MyHandler, which dismisses
 * the loading dialog, writes the accepted value into the local user info, calls setResult(1) and
 * redraws through showInfo(). The field pending carries the submitted sex or signature from the
 * dialog to the handler.
 */
package cn.cyrenia.vertify.activity.persion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.imgpicker.MultiImageSelectorActivity;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.HttpUploadFileRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人资料: 头像、昵称、性别、个性签名. 修改经服务器保存后存入本地, 有修改时返回 1
 */
public class PersonInfo extends BaseAct implements View.OnClickListener {

	/** 头像上传地址 */
	private static final String URL_HEAD = YYGYContants.IP + "/upload/headFace";
	/**
	 * Web-service method names. Replies are routed by the matching WHAT_ code, not by these names.
	 */
	private static final String METHOD_SEX = "fixSex";
	private static final String METHOD_SIGN = "fixSignName";

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	private static final int REQ_NICKNAME = 1;
	private static final int REQ_HEAD = 2;
	/**
	 * Message codes handed to the upload and web-service pools and switched on in MyHandler.
	 */
	private static final int WHAT_HEAD = 1;
	private static final int WHAT_SEX = 2;
	private static final int WHAT_SIGN = 3;

	/**
	 * Dialog items. Index 0 is sent as sex "1" and index 1 as "2", and showInfo maps those codes
	 * back to these labels.
	 */
	private static final String[] SEXS = { "男", "女" };

	private RemoteImageView iv_head;
	private TextView tv_nickName;
	private TextView tv_sex;
	private TextView tv_sign;
	private MyHandler handler = new MyHandler();
	/** 提交中的性别 ("1" 男, "2" 女) 或签名, 服务器接受后存入本地 */
	private String pending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personinfo_layout);
		RelativeLayout rel_topMenu = (RelativeLayout) findViewById(R.id.personinfo_rl_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		loadDialog = createLoadingDialog(R.string.loaddata);
		iv_head = (RemoteImageView) findViewById(R.id.personinfo_iv_head);
		tv_nickName = (TextView) findViewById(R.id.personinfo_tv_nickname);
		tv_sex = (TextView) findViewById(R.id.personinfo_tv_sex);
		tv_sign = (TextView) findViewById(R.id.personinfo_tv_sign);
		findViewById(R.id.personinfo_btn_back).setOnClickListener(this);
		findViewById(R.id.personinfo_ll_head).setOnClickListener(this);
		findViewById(R.id.personinfo_ll_nickname).setOnClickListener(this);
		findViewById(R.id.personinfo_ll_sex).setOnClickListener(this);
		findViewById(R.id.personinfo_ll_sign).setOnClickListener(this);
		showInfo();
	}

	/**
	 * Redraws every field from the locally stored user info, so it runs after each accepted
	 * change. An unknown sex code shows an empty label, and a null signature shows placeholder
	 * text.
	 */
	private void showInfo() {
		iv_head.setDefaultImage(R.drawable.default_head);
		if (getInfo().getUserHeadFace() != null) {
			iv_head.setImageUrlRound(getInfo().getUserHeadFace(), 100);
		}
		tv_nickName.setText(getInfo().getUserNikeName());
		String sex = getInfo().getUserSex();
		tv_sex.setText("1".equals(sex) ? SEXS[0] : "2".equals(sex) ? SEXS[1] : "");
		tv_sign.setText(getInfo().getUserSign() != null ? getInfo().getUserSign() : "未填写个性签名");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personinfo_btn_back:
			finish();
			break;
		case R.id.personinfo_ll_head:
			// The selector is limited to one image with the camera allowed, and onActivityResult
			// uploads only the first returned path.
			Intent intent = new Intent(this, MultiImageSelectorActivity.class);
			intent.putExtra("show_camera", true);
			intent.putExtra("max_select_count", 1);
			intent.putExtra("select_count_mode", 0);
			startActivityForResult(intent, REQ_HEAD);
			break;
		case R.id.personinfo_ll_nickname:
			startActivityForResult(new Intent(this, FixNickName.class), REQ_NICKNAME);
			break;
		case R.id.personinfo_ll_sex:
			new AlertDialog.Builder(this).setTitle("性别").setItems(SEXS, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is 0 or 1, so 男 becomes "1" and 女 becomes "2". The value waits in
					// pending until the reply arrives.
					pending = String.valueOf(which + 1);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("sex", pending);
					request(WHAT_SEX, METHOD_SEX, map);
				}
			}).show();
			break;
		case R.id.personinfo_ll_sign:
			final EditText et_sign = new EditText(this);
			// Prefills the editor with the current signature, which the positive button then
			// submits as edited.
			et_sign.setText(getInfo().getUserSign());
			new AlertDialog.Builder(this).setTitle("个性签名").setView(et_sign)
					.setPositiveButton(R.string.alertYES, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							pending = et_sign.getText().toString();
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("signName", pending);
							request(WHAT_SIGN, METHOD_SIGN, map);
						}
					}).setNegativeButton(R.string.alertNO, null).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Adds the app and member ids to the caller's map, serialises it with map2Json and sends it.
	 * The reply comes back on handler under the given what code, and the loading dialog stays up
	 * until MyHandler dismisses it.
	 */
	private void request(int what, String method, Map<String, Object> map) {
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(map),
				"http://ws.appservice.example", YYGYContants.BUY_SUBURL_MEMBER, method);
		pool.doRequest(pool);
		loadDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 is passed on through setResult(1), so the page that opened this one
		// also learns of the change.
		if (requestCode == REQ_NICKNAME && resultCode == 1) {
			setResult(1);
			showInfo();
		} else if (requestCode == REQ_HEAD && resultCode == RESULT_OK && data != null) {
			ArrayList<String> paths = data.getStringArrayListExtra("select_result");
			// Cancelling the selector or returning no paths sends nothing and shows no dialog.
			if (paths == null || paths.isEmpty()) {
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("appId", "YOUR_APP_ID");
			params.put("memberId", getInfo().getUserId());
			Map<String, File> files = new HashMap<String, File>();
			files.put("headFace", new File(paths.get(0)));
			HttpUploadFileRequestPool pool = new HttpUploadFileRequestPool(WHAT_HEAD, URL_HEAD, handler, params, files);
			pool.doRequest(pool);
			loadDialog.show();
		}
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The reply text is read from "soresult". The dialog is dismissed before any case
			// runs, so it also closes on failure.
			String result = msg.getData().getString("soresult");
			loadDialog.dismiss();
			switch (msg.what) {
			case WHAT_HEAD:
				if (checkResultShowRet(result, "头像上传失败")) {
					// The current time is appended to the stored URL so that it changes on every
					// upload, even if the server returns the same path. If the reply is not JSON
					// or has no headFace, the case ends without setResult or a redraw.
					try {
						getInfo().updateUserHeadFace(new JSONObject(result).getString("headFace") + "?t=" + System.currentTimeMillis());
					} catch (Exception e) {
						break;
					}
					setResult(1);
					showInfo();
				}
				break;
			case WHAT_SEX:
				if (checkResultShowRet(result, "性别修改失败")) {
					// Stores whatever pending holds when this reply is handled, which is the value
					// submitted last.
					getInfo().updateUserSex(pending);
					setResult(1);
					showInfo();
				}
				break;
			case WHAT_SIGN:
				if (checkResultShowRet(result, "签名修改失败")) {
					getInfo().updateUserSign(pending);
					setResult(1);
					showInfo();
				}
				break;
			}
		}
	}
}
