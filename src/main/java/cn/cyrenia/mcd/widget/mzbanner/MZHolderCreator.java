/*
 * Declares a factory that supplies a fresh page view holder for each banner page.
 */
package cn.cyrenia.mcd.widget.mzbanner;

/**
 * 为轮播的每一页创建视图
 */
public interface MZHolderCreator<VH extends MZViewHolder> {

	VH createViewHolder();
}
