/*
 * Callback through which a module reports success or failure of its data load, by type.
 */
package cn.cyrenia.vertify.activity;

/**
 * 模块数据加载结束回调
 */
public interface ILoadDataEndListener {

	void onLoadSuccess(int type);

	void onLoadFail(int type);
}
