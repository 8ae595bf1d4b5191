/*
 * Draws one extra header view over the top rows of the list. setPinnedHeaderView supplies the
 * header; onMeasure sizes it, and onLayout places it at the top and calls configureHeaderView for
 * the first visible row. configureHeaderView asks the PinAdapter for a state and hides the header,
 * pins it at the top, or shifts it up as the next section arrives. dispatchDraw then paints it
 * after the rows. The header appears only when the adapter is a PinAdapter.
 */
package cn.cyrenia.mcd.widget.PinnedHeaderListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分类头悬浮在顶部的列表: 当前第一行所属分类的头画在列表顶部, 下一个分类到来时把它顶上去
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * These values match the codes returned by PinAdapter.getPinnedHeaderState.
	 */
	private static final int PINNED_HEADER_GONE = 0;
	private static final int PINNED_HEADER_VISIBLE = 1;
	private static final int PINNED_HEADER_PUSHED_UP = 2;

	private PinAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter sets mAdapter to null, which makes configureHeaderView do nothing.
		mAdapter = adapter instanceof PinAdapter ? (PinAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is not a child of the list, so it is measured here by hand with the
			// list's own specs.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * 按第一行的位置摆放悬浮头
	 */
	public void configureHeaderView(int position) {
		// Skips positions at or past the adapter's count.
		if (mHeaderView == null || mAdapter == null || position >= mAdapter.getCount()) {
			return;
		}
		int state = mAdapter.getPinnedHeaderState(position);
		switch (state) {
		case PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position);
			// Lays the header out again only if it was moved away from the top.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			int y = 0;
			if (firstView != null) {
				// When the first row's bottom is above the header's bottom, the header is shifted
				// up by the difference: a 40px header with the row bottom at 25 gives y = -15, so
				// 15px are hidden off the top.
				int bottom = firstView.getBottom();
				if (bottom < mHeaderViewHeight) {
					y = bottom - mHeaderViewHeight;
				}
			}
			mAdapter.configurePinnedHeader(mHeaderView, position);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// Drawn after the children so it sits over the rows.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
