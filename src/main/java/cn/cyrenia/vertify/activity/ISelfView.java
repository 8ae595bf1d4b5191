/*
 * Contract for static page modules; FreeAct forwards resume, pause and destroy to them.
 */
package cn.cyrenia.vertify.activity;

/**
 * 自定义页面模块
 */
public interface ISelfView {

	void init();

	void onResume();

	void onPause();

	void onDestroy();

	/**
	 * 是否需要页面生命周期方法
	 */
	boolean isOnMethod();
}
