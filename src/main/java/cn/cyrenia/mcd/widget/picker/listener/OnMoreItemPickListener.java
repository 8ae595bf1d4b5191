/*
 * Receives the values chosen in each column of a two- or three-column linked picker.
 */
package cn.cyrenia.mcd.widget.picker.listener;

/**
 * 多级联动选择的回调: 各列选中的项(第三列可为null)
 */
public interface OnMoreItemPickListener<T> {

	void onItemPicked(T first, T second, T third);
}
