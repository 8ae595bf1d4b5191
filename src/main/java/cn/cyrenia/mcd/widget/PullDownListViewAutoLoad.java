/*
 * Loads the next page automatically when the list scrolls to its last row, using the inherited
 * footer states. In non-scrolling mode, set with setScroll(false), the list measures all its rows
 * at full height for an enclosing ElasticScrollView, and its own onScroll no longer triggers
 * loading.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

/**
 * 滑到底部自动加载更多的列表(底部与 PullDownListView 相同, 不下拉刷新)
 * 不自行滚动时（setScroll(false)）展开全部行，由外层ElasticScrollView滑到底部时加载
 */
public class PullDownListViewAutoLoad extends PullDownListView {

	private boolean isScroll = true;//列表自身是否滚动
	private ElasticScrollView parentScroll;

	public PullDownListViewAutoLoad(Context context) {
		super(context);
		initAutoLoad();
	}

	public PullDownListViewAutoLoad(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAutoLoad();
	}

	private void initAutoLoad() {
		// Set through super; a later setOnScrollListener call replaces it, because a ListView
		// keeps one scroll listener.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last visible row reaches the total, which includes the header and
				// footer rows: first 10, visible 8, total 18 loads. loadMore ignores the call
				// unless the footer is in "more", so repeated onScroll callbacks do not start
				// repeated loads.
				if (isScroll && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadMore();
				}
			}
		});
	}

	public void setParentScroll(ElasticScrollView parentScroll) {
		this.parentScroll = parentScroll;
	}

	/**
	 * @param isScroll false：列表不自行滚动，展开全部行
	 */
	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
		requestLayout();
	}

	/**
	 * 重新加载结束: 没有下拉头部, 底部恢复
	 */
	@Override
	public void onHeadRefreshComplete() {
		// There is no header refresh here; completion only restores the footer.
		onFootRefreshComplete();
	}

	boolean isScroll() {
		return isScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		//自行滚动时，外层ScrollView不拦截列表的滑动
		if (parentScroll != null && isScroll && ev.getAction() == MotionEvent.ACTION_DOWN) {
			parentScroll.requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!isScroll) {
			// Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec, and AT_MOST lets the
			// list measure every row.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
