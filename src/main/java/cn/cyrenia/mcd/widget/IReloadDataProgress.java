/*
 * Single callback that LoadDataProgress runs when the user taps to retry after a load failure.
 */
package cn.cyrenia.mcd.widget;

/**
 * 加载失败后点击重试的回调
 */
public interface IReloadDataProgress {
	void reloadData();
}
