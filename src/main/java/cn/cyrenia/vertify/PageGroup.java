/*
 * Hosts app pages as embedded activities inside one frame. Navigation calls are forwarded to a
 * Group built in onCreate, so every method except goFunction, showAD, hiddenAD and the getters
 * needs onCreate to have run. The host keeps a back history of page ids, intents and ad
 * visibility. It also routes the back key and activity results to the embedded pages.
 */
package cn.cyrenia.vertify;

import java.util.ArrayList;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.vertify.activity.FreeAct;
import cn.cyrenia.vertify.activity.infoRelease.InfoCatagoryBase;
import cn.cyrenia.vertify.activity.reserve.hotel.HotelBase;
import cn.cyrenia.vertify.activity.soft.AlimamaCouponList;
import cn.cyrenia.vertify.activity.take_away.TakeawayCategoryBase;

/**
 * 页面容器: 每次在 pageGroupLayout 中放一个页面
 */
public class PageGroup extends ActivityGroup {

	public LocalActivityManager pageActivityManager;
	public ViewGroup pageGroupLayout;
	public ViewGroup.LayoutParams includeViewLayoutParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * 返回用的页面记录
	 */
	public ArrayList<ActivityHistory> activityHistoryList = new ArrayList<ActivityHistory>();

	private View adLayout;
	private Group group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		pageActivityManager = getLocalActivityManager();
		pageGroupLayout = (ViewGroup) findViewById(R.id.main_fl_page);
		adLayout = findViewById(R.id.main_ll_ad);
		group = new Group(this);
	}

	public void goNextPage(String fromPageId, String pageId, boolean showAD, String type, String requestParam,
			String requestParam2) {
		group.goNextPage(fromPageId, pageId, showAD, type, requestParam, requestParam2);
	}

	public void goNextPage(String fromPageId, String pageId, boolean showAD, String type, String requestParam) {
		group.goNextPage(fromPageId, pageId, showAD, type, requestParam, null);
	}

	/**
	 * 打开城市选择页
	 */
	public void goCityPage(String fromPageId, String cityPageId, boolean showAD) {
		// A city page is opened as an ordinary next page with type "0" and no request parameters.
		group.goNextPage(fromPageId, cityPageId, showAD, "0", null, null);
	}

	public void startPageActivity(String id, Intent intent) {
		group.startPageActivity(id, intent);
	}

	/**
	 * 记下当前页面, 返回时重新打开
	 */
	public void saveActivityHistory(String id, String fromPageId, Intent intent) {
		// Records the page currently shown, not the one being opened, together with whether the ad
		// bar is visible, so going back can restore both.
		String currentId = pageActivityManager.getCurrentId();
		Intent currentIntent = pageActivityManager.getCurrentActivity().getIntent();
		activityHistoryList.add(new ActivityHistory(currentId, currentIntent, adLayout.getVisibility() == View.VISIBLE));
	}

	public void pageBack() {
		group.pageBack();
	}

	public void pageBackHome() {
		group.pageBackHome();
	}

	/**
	 * java 编写的页面: requestParam (页面的 nPageModuleType) 指定打开哪个页面, pageId 为其数据 id
	 */
	public void goFunction(String pageId, String requestParam, String requestParam2) {
		// Unknown values start nothing. Only the "info" page receives pageId, as the "sourceId"
		// extra.
		if ("hotel".equals(requestParam)) {
			startActivity(new Intent(this, HotelBase.class));
		} else if ("info".equals(requestParam)) {
			startActivity(new Intent(this, InfoCatagoryBase.class).putExtra("sourceId", pageId));
		} else if ("takeaway".equals(requestParam)) {
			startActivity(new Intent(this, TakeawayCategoryBase.class));
		} else if ("alimama".equals(requestParam)) {
			startActivity(new Intent(this, AlimamaCouponList.class));
		}
	}

	public void showAD() {
		adLayout.setVisibility(View.VISIBLE);
	}

	public void hiddenAD() {
		adLayout.setVisibility(View.GONE);
	}

	public void showExitDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.exit_msg)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitApp();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	public void exitApp() {
		finish();
	}

	/**
	 * 页面模块经 getParent() 打开的页面, 结果转给当前页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only when the current embedded page is a FreeAct.
		if (pageActivityManager.getCurrentActivity() instanceof FreeAct) {
			((FreeAct) pageActivityManager.getCurrentActivity()).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// The back key goes to page navigation instead of closing the host directly.
		pageBack();
	}

	/**
	 * 官方签名值
	 */
	public String getCC() {
		return getString(R.string.sign_cc);
	}

	public String getPKG() {
		return getPackageName();
	}

	public static class ActivityHistory {
		private String id;
		private Intent intent;
		private boolean showAd;

		public ActivityHistory(String id, Intent intent, boolean showAd) {
			this.id = id;
			this.intent = intent;
			this.showAd = showAd;
		}

		public String getId() {
			return id;
		}

		public Intent getIntent() {
			return intent;
		}

		public boolean isShowAd() {
			return showAd;
		}
	}
}
