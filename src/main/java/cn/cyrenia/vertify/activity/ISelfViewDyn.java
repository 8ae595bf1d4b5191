/*
 * Contract for data-driven page modules: FreeAct calls initData after adding each one, then
 * forwards lifecycle calls and activity results to it.
 */
package cn.cyrenia.vertify.activity;

import android.content.Intent;

/**
 * 动态页面模块
 */
public interface ISelfViewDyn {

	void init();

	void initData();

	void onRefresh();

	boolean isCache();

	void setLoadendListener(ILoadDataEndListener listener);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onResume();

	void onPause();

	void onDestroy();

	boolean isOnMethod();
}
