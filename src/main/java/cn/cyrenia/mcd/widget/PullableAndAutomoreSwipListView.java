/*
 * A ListView whose rows slide left by up to mRightViewWidth to reveal a right-hand area, plus
 * canPullDown, which the pull-to-refresh container checks before taking a pull.
 * onInterceptTouchEvent records the down point and the touched row and closes any other open row.
 * onTouchEvent decides once per gesture whether the gesture is a horizontal swipe, scrolls that
 * row by hand, and on release snaps it open or closed. mShownItemView tracks the one open row;
 * hiddenRight clears it, and so does a data change.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可下拉刷新的列表, 行向左滑出右侧按钮 (行的根布局横向排列: 左侧内容占满一行, 右侧宽为 getRightViewWidth())
 */
public class PullableAndAutomoreSwipListView extends ListView {

	private int mRightViewWidth;
	private int touchSlop;
	private float downX, downY;
	private boolean isHorizontal;
	private boolean judged;
	private View mCurrentItemView;
	private View mShownItemView;

	public PullableAndAutomoreSwipListView(Context context) {
		super(context);
		init(context);
	}

	public PullableAndAutomoreSwipListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 80 dp in pixels, rounded; e.g. density 2 gives 160.
		mRightViewWidth = (int) (80 * context.getResources().getDisplayMetrics().density + 0.5f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	/**
	 * 列表在顶部时可下拉
	 */
	public boolean canPullDown() {
		// An empty list counts as being at the top, so an empty screen can still be pulled to
		// refresh.
		if (getCount() == 0) {
			return true;
		}
		// True only while the first item is shown and its top has not scrolled above the top
		// padding.
		return getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			judged = false;
			isHorizontal = false;
			// Off any row, pointToPosition gives -1; that value, like any header row, falls below
			// getHeaderViewsCount and leaves no row to swipe.
			int position = pointToPosition((int) downX, (int) downY);
			// Children hold only the visible rows, so the child index is the adapter position
			// minus the first visible position.
			mCurrentItemView = position < getHeaderViewsCount() ? null : getChildAt(position - getFirstVisiblePosition());
			if (mShownItemView != null && mShownItemView != mCurrentItemView) {
				hiddenRight(mShownItemView);
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				float dy = ev.getY() - downY;
				// The direction is fixed on the first move that passes touch slop and then holds
				// for the rest of the gesture.
				if (!judged && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
					judged = true;
					isHorizontal = Math.abs(dx) > Math.abs(dy) && mCurrentItemView != null;
				}
				if (isHorizontal) {
					// Dragging the already open row measures from its open offset, so a rightward
					// drag closes it; e.g. width 160 and dx 50 give scrollTo(110), clamped to the
					// range 0 to 160.
					int start = mCurrentItemView == mShownItemView ? mRightViewWidth : 0;
					int x = (int) (start - dx);
					mCurrentItemView.scrollTo(Math.max(0, Math.min(mRightViewWidth, x)), 0);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isHorizontal) {
					// The row snaps open once more than half is revealed; e.g. with width 160, a
					// scrollX of 81 opens the row and 80 closes it.
					if (mCurrentItemView.getScrollX() > mRightViewWidth / 2) {
						showRight(mCurrentItemView);
					} else {
						hiddenRight(mCurrentItemView);
					}
					isHorizontal = false;
					// A copied cancel is sent to ListView so that it drops pressed state and does
					// not treat the swipe as a click or a scroll.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		if (mShownItemView != null) {
			hiddenRight(mShownItemView);
		}
	}

	private void showRight(View view) {
		view.scrollTo(mRightViewWidth, 0);
		mShownItemView = view;
	}

	private void hiddenRight(View view) {
		view.scrollTo(0, 0);
		if (mShownItemView == view) {
			mShownItemView = null;
		}
	}
}
