/*
 * Hosts one DynShopDetail view as a standalone page for the shop in the groupId extra, building
 * the layout in code rather than from a resource. The activity only forwards its lifecycle calls
 * and activity results to that view. The view therefore gets onResume, onPause, onDestroy and
 * onActivityResult in the same order the activity does.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 店铺首页 (独立页面): extra "groupId"; 放一个 DynShopDetail, 返回时关闭本页
 */
public class NewShopAct extends FragmentActivity {

	private DynShopDetail shopDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shopDetail = new DynShopDetail(this, getIntent().getStringExtra("groupId"), null, true);
		FrameLayout root = new FrameLayout(this);
		root.addView(shopDetail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);
		// initData runs after setContentView, once the view is in the window.
		shopDetail.initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		shopDetail.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		shopDetail.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		shopDetail.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		shopDetail.onActivityResult(requestCode, resultCode, data);
	}
}
