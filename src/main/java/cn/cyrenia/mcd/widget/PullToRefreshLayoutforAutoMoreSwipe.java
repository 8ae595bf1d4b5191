/*
 * Wraps a PullableAndAutomoreSwipListView beneath a text header that starts at zero height.
 * onInterceptTouchEvent takes over a mostly vertical downward drag, but only while the list
 * reports canPullDown and no refresh is running; onTouchEvent then sizes the header from the drag
 * and switches between INIT and RELEASE_TO_REFRESH against headHeight. Releasing past the
 * threshold enters REFRESHING, holds the header at headHeight and calls onRefresh, and the caller
 * then calls refreshFinish to reset after one second. setListView must be called first, because
 * both pulling and load-more depend on the list reference and the scroll listener it installs.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;

/**
 * 下拉刷新的容器: 列表在顶部时下拉超过头部高度, 松开即刷新; 列表滑到底部时自动加载更多
 */
public class PullToRefreshLayoutforAutoMoreSwipe extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayoutforAutoMoreSwipe pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayoutforAutoMoreSwipe pullToRefreshLayout);
	}

	/**
	 * States run in a cycle: INIT becomes RELEASE_TO_REFRESH while dragging, REFRESHING after
	 * release, and INIT again one second after refreshFinish; no new pull is intercepted while
	 * REFRESHING.
	 */
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	private TextView headView;
	private int headHeight;
	private int touchSlop;
	private int state = INIT;
	private float downX, downY;
	private boolean pulling;
	private PullableAndAutomoreSwipListView listView;
	private OnRefreshListener mListener;

	public PullToRefreshLayoutforAutoMoreSwipe(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayoutforAutoMoreSwipe(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 50 dp converted to pixels and rounded; e.g. density 3 gives 150.5, stored as 150, so the
		// finger must travel 300 px because the header grows at half the drag distance.
		headHeight = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		headView.setText(R.string.pull_to_refresh);
		// Zero height keeps the header hidden until setHeadHeight resizes it during a pull.
		addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setListView(PullableAndAutomoreSwipListView listView) {
		this.listView = listView;
		// AbsListView holds a single scroll listener, so this replaces any listener set on the
		// list earlier.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load-more fires only when scrolling comes to rest with the last item visible,
				// and it fires again on every later stop at the bottom; an empty list never
				// triggers it.
				if (scrollState == SCROLL_STATE_IDLE && mListener != null && view.getCount() > 0
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					mListener.onLoadMore(PullToRefreshLayoutforAutoMoreSwipe.this);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 刷新结束: 0 成功, 其他 失败
	 */
	public void refreshFinish(int refreshResult) {
		// Any nonzero result shows the failure text; the state stays REFRESHING during the delay,
		// so no new pull can start before the reset.
		headView.setText(refreshResult == 0 ? R.string.refresh_succeed : R.string.refresh_fail);
		postDelayed(new Runnable() {

			@Override
			public void run() {
				state = INIT;
				headView.setText(R.string.pull_to_refresh);
				setHeadHeight(0);
			}
		}, 1000);
	}

	private void setHeadHeight(int height) {
		LayoutParams lp = (LayoutParams) headView.getLayoutParams();
		lp.height = height;
		headView.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				pulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - downY;
				// The drag must pass touch slop and be more vertical than horizontal; once this
				// returns true, later events of the gesture go to onTouchEvent and the list
				// receives a cancel.
				if (state != REFRESHING && listView != null && listView.canPullDown()
						&& dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
					pulling = true;
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches that are not part of an intercepted pull keep the normal LinearLayout handling.
		if (!pulling) {
			return super.onTouchEvent(ev);
		}
		// Halving the finger distance gives the header resistance; e.g. a finger 240 px below the
		// down point gives a 120 px header, and dragging back above the down point clamps to 0.
		int height = (int) Math.max(0, (ev.getY() - downY) / 2);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				setHeadHeight(height);
				// Re-checked on every move, so dragging back below the threshold disarms the
				// refresh.
				state = height >= headHeight ? RELEASE_TO_REFRESH : INIT;
				headView.setText(state == RELEASE_TO_REFRESH ? R.string.release_to_refresh : R.string.pull_to_refresh);
				return true;
			case MotionEvent.ACTION_UP:
			// A cancel is handled like a release, so a cancelled gesture that is past the
			// threshold still starts a refresh.
			case MotionEvent.ACTION_CANCEL:
				pulling = false;
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					setHeadHeight(headHeight);
					headView.setText(R.string.refreshing);
					if (mListener != null) {
						mListener.onRefresh(this);
					}
				} else {
					setHeadHeight(0);
				}
				return true;
		}
		return true;
	}
}
