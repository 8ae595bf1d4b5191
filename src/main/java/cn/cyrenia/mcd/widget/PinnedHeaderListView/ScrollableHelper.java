/*
 * Holds the page container currently shown under ScrollableLayout and reports whether its
 * scrollable view is at the top. ScrollableLayout uses that answer to decide whether a downward
 * drag should expand the header instead of scrolling the list.
 */
package cn.cyrenia.mcd.widget.PinnedHeaderListView;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * ScrollableLayout 的助手: 记住当前页里可滚动的视图, 判断它是否已滚到顶部
 */
public class ScrollableHelper {

	/**
	 * 提供可滚动视图的页面
	 */
	public interface ScrollableContainer {
		View getScrollableView();
	}

	private ScrollableContainer mCurrentScrollableContainer;

	public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
		this.mCurrentScrollableContainer = scrollableContainer;
	}

	private View getScrollableView() {
		if (mCurrentScrollableContainer == null) {
			return null;
		}
		return mCurrentScrollableContainer.getScrollableView();
	}

	/**
	 * 当前页的内容是否在顶部（没有内容也算顶部）
	 */
	public boolean isTop() {
		// No container or no view counts as at the top, so the header can always expand.
		View view = getScrollableView();
		if (view == null) {
			return true;
		}
		if (view instanceof AbsListView) {
			AbsListView listView = (AbsListView) view;
			if (listView.getChildCount() == 0) {
				return true;
			}
			// At the top only when item 0 is first and its top is not above the padding; a partly
			// scrolled first item does not count.
			return listView.getFirstVisiblePosition() == 0
					&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
		}
		if (view instanceof ScrollView) {
			return view.getScrollY() <= 0;
		}
		// Any other view is at the top when it cannot scroll up any further.
		return !view.canScrollVertically(-1);
	}
}
