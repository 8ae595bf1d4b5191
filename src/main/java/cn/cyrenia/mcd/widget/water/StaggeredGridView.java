/*
 * Lays out adapter items in two equal-width columns, putting each item under whichever column is
 * currently shorter, with an optional footer beneath both. Any data change clears both columns and
 * rebuilds every item, re-measuring heights as it goes. Paging runs through a footer state
 * machine: reaching the bottom of the parent scroll view calls loadMore, which moves the state
 * from MORE to LOADING and asks the callback for data. The caller then reports
 * onFootRefreshComplete or onFootNodata to leave the LOADING state.
 */
package cn.cyrenia.mcd.widget.water;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;

/**
 * 瀑布流: 两列, 每个格子放到当前较矮的一列; 放在页面的滚动视图中, 滑到底部时加载下一页
 */
public class StaggeredGridView extends LinearLayout {

	private static final int FOOT_MORE = 0;
	private static final int FOOT_LOADING = 1;
	private static final int FOOT_NODATA = 2;

	private LinearLayout columnsLayout;
	private LinearLayout[] columns = new LinearLayout[2];
	/**
	 * Running column heights, each the sum of measured item heights plus one margin per item. They
	 * are rebuilt from zero in every layoutChildren.
	 */
	private int[] columnHeights = new int[2];
	private ListAdapter adapter;
	private int itemMargin;
	private boolean isScroll = true;
	/**
	 * Kept even when there is no footer, so that a footer added later shows the current state.
	 */
	private int footState = FOOT_MORE;
	private View footView;
	private OnStaggeredGridViewFootRef footRef;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			layoutChildren();
		}

		@Override
		public void onInvalidated() {
			layoutChildren();
		}
	};

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		columnsLayout = new LinearLayout(context);
		columnsLayout.setOrientation(HORIZONTAL);
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new LinearLayout(context);
			columns[i].setOrientation(VERTICAL);
			columnsLayout.addView(columns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		// super.addView is used because the overridden single-argument addView would treat the
		// columns as the footer.
		super.addView(columnsLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public interface OnStaggeredGridViewFootRef {
		void onFootRefresh();
	}

	public void setOnStaggeredGridViewFootRef(OnStaggeredGridViewFootRef footRef) {
		this.footRef = footRef;
	}

	/**
	 * 格子之间的距离
	 */
	public void setItemMargin(int itemMargin) {
		this.itemMargin = itemMargin;
		// Left padding on the right column gives the horizontal gap. The vertical gaps come from
		// the top margins set in layoutChildren, which only take effect at the next rebuild.
		columns[1].setPadding(itemMargin, 0, 0, 0);
	}

	/**
	 * 所在的页面滚动视图: 它滑到底部时加载下一页
	 */
	public void setParentScroll(final ScrollView parentScroll) {
		if (parentScroll == null) {
			return;
		}
		parentScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				if (parentScroll.getChildCount() > 0
						&& parentScroll.getScrollY() + parentScroll.getHeight() >= parentScroll.getChildAt(0).getMeasuredHeight()) {
					loadMore();
				}
			}
		});
	}

	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	public boolean isScroll() {
		return isScroll;
	}

	/**
	 * 页脚: 放在两列下面
	 */
	@Override
	public void addView(View child) {
		// Any view added through this method becomes the footer and is placed below both columns.
		footView = child;
		super.addView(child, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		changeFootState(footState);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// The observer is detached from the old adapter, so that adapter's changes no longer
			// rebuild this view.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		layoutChildren();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	private void layoutChildren() {
		for (int i = 0; i < columns.length; i++) {
			columns[i].removeAllViews();
			columnHeights[i] = 0;
		}
		if (adapter == null) {
			return;
		}
		for (int position = 0; position < adapter.getCount(); position++) {
			// Ties go to the left column. For example, with heights of 130 and 90, the next item
			// goes right. Its height plus the margin then decides where the item after it goes.
			int col = columnHeights[0] <= columnHeights[1] ? 0 : 1;
			View child = adapter.getView(position, null, columns[col]);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.topMargin = itemMargin;
			columns[col].addView(child, lp);
			// The child is measured with no size limits, and that measured height feeds the
			// running total.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			columnHeights[col] += child.getMeasuredHeight() + itemMargin;
		}
	}

	/**
	 * 加载下一页
	 */
	public void loadMore() {
		// Only fires from the MORE state with a callback and an adapter present. Fires during
		// LOADING or after NODATA are ignored.
		if (footState == FOOT_MORE && footRef != null && adapter != null) {
			changeFootState(FOOT_LOADING);
			footRef.onFootRefresh();
		}
	}

	public void onFootRefreshComplete() {
		// Ignored unless a load is in progress, so a NODATA state set in the meantime stays.
		if (footState == FOOT_LOADING) {
			changeFootState(FOOT_MORE);
		}
	}

	/**
	 * 总条数与已取得的条数: 取完时页脚显示没有更多
	 */
	public void onFootNodata(int total, int loaded) {
		// With total 45, loaded 45 gives NODATA and loaded 40 gives MORE.
		changeFootState(loaded >= total ? FOOT_NODATA : FOOT_MORE);
	}

	private void changeFootState(int state) {
		footState = state;
		if (footView == null) {
			return;
		}
		// Footer parts are looked up by id, and any part that is missing is skipped.
		View pb = footView.findViewById(R.id.pulldownlistview_foot_pb);
		TextView tip = (TextView) footView.findViewById(R.id.pulldownlistview_foot_tv_tip);
		if (pb != null) {
			pb.setVisibility(state == FOOT_LOADING ? View.VISIBLE : View.GONE);
		}
		if (tip != null) {
			tip.setText(state == FOOT_LOADING ? R.string.pulldown_foot_loading
					: state == FOOT_NODATA ? R.string.pulldown_foot_nodata : R.string.pulldown_foot_more);
		}
	}
}
