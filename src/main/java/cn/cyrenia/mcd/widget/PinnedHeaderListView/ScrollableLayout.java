/*
 * Lays out children vertically and uses its own scroll offset to collapse the first child, the
 * header. onInterceptTouchEvent takes over a drag once it passes the touch slop: upward while the
 * header is not fully collapsed, or downward when the current page is at the top and either the
 * header is partly collapsed or the touch started within clickHeadExpand. onTouchEvent then either
 * scrolls by the finger delta through scrollTo, which clamps to 0..header height and reports
 * onScroll, or, when the header is fully shown, tracks a pull distance reported through
 * onScrollMove and onScrollDown. The helper must be told the current page for the top check to
 * work.
 */
package cn.cyrenia.mcd.widget.PinnedHeaderListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 头部可收起的纵向布局: 第一个子视图是头部, 其下是内容（ViewPager）。上滑先收起头部（最多头部高度）,
 * 收起后交给当前页的列表; 头部完全展开时在头部区域（setClickHeadExpand）继续下拉, 报告下拉距离（onScrollMove）,
 * 松手时报告最终距离（onScrollDown）。
 */
public class ScrollableLayout extends LinearLayout {

	/**
	 * 滚动回调
	 */
	public interface OnScrollListener {
		/** 头部收起的距离 currentY（0..maxY） */
		void onScroll(int currentY, int maxY);

		/** 下拉松手, offsetY 为松手时的下拉距离（0 表示已复位） */
		void onScrollDown(float offsetY);

		/** 下拉中, offsetY 为下拉距离 */
		void onScrollMove(float offsetY);
	}

	private final ScrollableHelper mHelper = new ScrollableHelper();
	private OnScrollListener onScrollListener;
	/**
	 * The distance in pixels a finger must move before a drag counts.
	 */
	private int mTouchSlop;
	/**
	 * Height from the top in pixels; with the default of 0 no touch starts above it, so a downward
	 * drag with the header fully shown is never intercepted.
	 */
	private int clickHeadExpand;

	/**
	 * Mirrors the offset set by scrollTo: 0 when the header is fully shown, the header height when
	 * it is fully collapsed.
	 */
	private int currentY;
	private float downY;
	private float lastY;
	private boolean dragging;
	private boolean pulling;
	/**
	 * Accumulated pull distance; it never goes below 0 and is reset on release.
	 */
	private float pullOffset;

	public ScrollableLayout(Context context) {
		super(context);
		init(context);
	}

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ScrollableHelper getHelper() {
		return mHelper;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/**
	 * 头部展开时, 从顶部这一高度内按下向下拖才会下拉（报告 onScrollMove / onScrollDown）
	 */
	public void setClickHeadExpand(int expandHeight) {
		this.clickHeadExpand = expandHeight;
	}

	private int getMaxY() {
		View head = getChildAt(0);
		// The maximum scroll is the header's measured height; with no children it is 0, so nothing
		// scrolls.
		return head == null ? 0 : head.getMeasuredHeight();
	}

	/**
	 * 头部按内容高度; 其余子视图依次排在下面, 最后一个（页面）占满头部收起后剩下的高度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int used = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// The header and every middle child are measured with unlimited height, but only the
			// middle children count toward used. The last child therefore fills the height minus
			// the middle ones, which is the area left once the header is collapsed: height 1000
			// with a 100px middle strip gives 900.
			if (i == 0 || i < count - 1) {
				child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				if (i > 0) {
					used += child.getMeasuredHeight();
				}
			} else {
				child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(Math.max(0, height - used), MeasureSpec.EXACTLY));
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Children are stacked top to bottom; the total exceeds this view's height by the
			// header height, and scrolling reveals that part.
			child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
			top += child.getMeasuredHeight();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Resets all per-gesture state.
			downY = lastY = ev.getY();
			dragging = false;
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// Below the slop nothing is decided, dragging stays false and the children keep
			// receiving events.
			if (Math.abs(dy) > mTouchSlop) {
				if (dy < 0 && currentY < getMaxY()) {
					dragging = true;
				} else if (dy > 0 && mHelper.isTop() && (currentY > 0 || downY < clickHeadExpand)) {
					dragging = true;
				}
				lastY = ev.getY();
			}
			break;
		}
		// Once this returns true, the following events of the gesture go to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// dy is positive when the finger moves up, which collapses the header; lastY is
			// updated so each move applies only the new delta.
			float dy = lastY - ev.getY();
			lastY = ev.getY();
			// Pull mode starts only with the header fully shown and the finger moving down. For an
			// intercepted drag, the touch must also have started in the head area; when dragging
			// is false the event reached here because no child consumed it.
			if (pulling || (currentY == 0 && dy < 0 && (!dragging || downY < clickHeadExpand))) {
				pulling = true;
				// Downward moves grow the offset and upward moves shrink it, down to 0; reaching 0
				// leaves pull mode, so further upward moves collapse the header.
				pullOffset = Math.max(0, pullOffset - dy);
				if (onScrollListener != null) {
					onScrollListener.onScrollMove(pullOffset);
				}
				if (pullOffset == 0) {
					pulling = false;
				}
			} else {
				// With currentY at 100 and the finger moving up 20px, dy = 20 and the target is
				// 120; scrollTo clamps it.
				scrollTo(0, currentY + (int) dy);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				if (onScrollListener != null) {
					// Reports the final pull distance, then resets the pull state.
					onScrollListener.onScrollDown(pullOffset);
				}
				pulling = false;
				pullOffset = 0;
			}
			dragging = false;
			return true;
		}
		// Any other action gets the LinearLayout default handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void scrollTo(int x, int y) {
		int maxY = getMaxY();
		// Clamped to the range 0..header height before currentY is recorded and the listener is
		// told.
		if (y > maxY) {
			y = maxY;
		} else if (y < 0) {
			y = 0;
		}
		currentY = y;
		if (onScrollListener != null) {
			onScrollListener.onScroll(y, maxY);
		}
		super.scrollTo(x, y);
	}
}
