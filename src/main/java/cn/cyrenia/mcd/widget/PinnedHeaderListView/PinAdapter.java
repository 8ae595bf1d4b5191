package cn.cyrenia.mcd.widget.PinnedHeaderListView;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * PinnedHeaderListView 的适配器: 告诉列表每个位置的悬浮头状态, 并把该位置的分类写进悬浮头
 */
public abstract class PinAdapter extends BaseAdapter {

	/**
	 * @return 0 不显示, 1 显示, 2 被下一个分类顶上去
	 */
	public abstract int getPinnedHeaderState(int position);

	public abstract void configurePinnedHeader(View header, int position);
}
