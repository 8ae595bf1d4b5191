/*
 * ScrollView that, when dragged down at the top, shifts its first child down by half the finger's
 * travel and animates it back on release. Separately, each scroll that reaches the bottom walks
 * the child tree and calls loadMore on every PullDownListViewAutoLoad whose isScroll() is false.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 可下拉回弹的ScrollView，滑到底部时让其中不自行滚动的自动加载列表加载下一页
 */
public class ElasticScrollView extends ScrollView {

	private static final float RATIO = 2f;//手指移动距离与下拉距离之比

	private boolean isRefreshable = true;//是否允许下拉
	/**
	 * True while a pull from the top is being tracked; startY is the reference point for that
	 * drag.
	 */
	private boolean isRecored;
	private float startY;

	public ElasticScrollView(Context context) {
		super(context);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRefreshable(boolean isRefreshable) {
		this.isRefreshable = isRefreshable;
		if (!isRefreshable && getChildCount() > 0) {
			getChildAt(0).setTranslationY(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isRefreshable && getChildCount() > 0) {
			View inner = getChildAt(0);
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag is tracked from the start only if the content is already at the top.
				isRecored = getScrollY() == 0;
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Handles a drag that begins mid-content and scrolls up to the top: tracking
				// restarts at that point, so the pull starts from 0 instead of jumping.
				if (!isRecored && getScrollY() == 0) {
					isRecored = true;
					startY = ev.getY();
				}
				if (isRecored) {
					// Halved by RATIO, so a 100 px finger move down gives a 50 px shift. A
					// negative distance resets the shift and lets the ScrollView scroll normally.
					float distance = (ev.getY() - startY) / RATIO;
					if (distance > 0) {
						inner.setTranslationY(distance);
						// Consuming the event stops the ScrollView from scrolling while the
						// content is being pulled.
						return true;
					}
					inner.setTranslationY(0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isRecored = false;
				if (inner.getTranslationY() != 0) {
					// Eases the content back into place over 200 ms.
					inner.animate().translationY(0).setDuration(200).start();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Bottom check: with a view height of 800 and content of 2000, any t >= 1200 triggers it.
		// Every scroll change at the bottom fires it again, so loadMore can run repeatedly.
		if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
			loadMore(this);
		}
	}

	/**
	 * 滑到底部：不自行滚动的自动加载列表加载下一页
	 */
	private void loadMore(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof PullDownListViewAutoLoad) {
				// Lists whose isScroll() returns true are skipped.
				if (!((PullDownListViewAutoLoad) child).isScroll()) {
					((PullDownListViewAutoLoad) child).loadMore();
				}
			} else if (child instanceof ViewGroup) {
				// Recurses into nested groups, but never into a PullDownListViewAutoLoad's own
				// children.
				loadMore((ViewGroup) child);
			}
		}
	}
}
