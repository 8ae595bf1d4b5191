/*
 * Member-centre settings page that shows the nickname, opens the nickname and account-safety
 * pages, and logs out. Logged-in state is judged by a non-null user id in the local user info.
 * showInfo runs on create and on every resume, so changes made on the pages it opens appear on
 * return without handling their results.
 */
package cn.cyrenia.vertify.activity.persion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.base.ClientPersionInfo;

/**
 * 设置: 修改昵称, 退出登录（退出时返回 RESULT_OK）
 */
public class SetInfo extends BaseAct implements View.OnClickListener {

	private final int REQ_NICKNAME = 1;

	private TextView tv_nickName;
	private View btn_logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setinfo_layout);

		RelativeLayout rel_topMenu = (RelativeLayout) findViewById(R.id.setinfo_rl_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		tv_nickName = (TextView) findViewById(R.id.setinfo_tv_nickname);
		btn_logout = findViewById(R.id.setinfo_btn_logout);

		findViewById(R.id.setinfo_btn_back).setOnClickListener(this);
		findViewById(R.id.setinfo_ll_nickname).setOnClickListener(this);
		findViewById(R.id.setinfo_tv_accountsafe).setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		showInfo();
	}

	private void showInfo() {
		// After logout the id is null, so the nickname is blanked and the logout button is hidden.
		boolean isLogin = getInfo().getUserId() != null;
		tv_nickName.setText(isLogin ? getInfo().getUserNikeName() : "");
		btn_logout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setinfo_btn_back:
			finish();
			break;
		case R.id.setinfo_ll_nickname:
			// getIsLoginInfo gates both sub-pages; nothing opens when it returns false.
			if (getIsLoginInfo()) {
				startActivityForResult(new Intent(this, FixNickName.class), REQ_NICKNAME);
			}
			break;
		case R.id.setinfo_tv_accountsafe:
			if (getIsLoginInfo()) {
				startActivity(new Intent(this, AccountSafeSetting.class));
			}
			break;
		case R.id.setinfo_btn_logout:
			logout();
			// Local data is cleared before RESULT_OK is set, so the caller already finds the user
			// logged out when it handles the result.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 清除本地保存的用户
	 */
	private void logout() {
		// Sets the id, phone, token, nickname, head image and both JID credentials to null. The
		// null id is what showInfo treats as logged out.
		ClientPersionInfo info = getInfo();
		info.updateUserId(null);
		info.updatePhone(null);
		info.updateUserToken(null);
		info.updateUserNikeName(null);
		info.updateUserHeadFace(null);
		info.setUserJIDUserName(null);
		info.setUserJIDPass(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showInfo();
	}
}
