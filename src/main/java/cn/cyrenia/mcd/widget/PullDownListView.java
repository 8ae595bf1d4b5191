/*
 * Shows a pull-to-refresh header row and a tap-to-load footer row. The header is hidden by a
 * negative top padding equal to its height. When refreshing is enabled and not already under way,
 * onTouchEvent records a start y once the list top is visible and reveals the header by half the
 * finger distance. It moves between the pull and release states, and on release either starts a
 * refresh through the listener or collapses the header. loadMore acts only in the "more" state: it
 * switches the footer to loading and calls the listener. Callers must call onHeadRefreshComplete,
 * onFootRefreshComplete or onFootNodata to move the states back.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;

/**
 * 下拉刷新、点击底部加载更多的列表
 * 列表首行为下拉刷新头部，末行为加载更多底部
 */
public class PullDownListView extends ListView {

	private static final int HEAD_DONE = 0;//头部收起
	private static final int HEAD_PULL = 1;//下拉中
	private static final int HEAD_RELEASE = 2;//松开即可刷新
	private static final int HEAD_REFRESHING = 3;//刷新中

	private static final int FOOT_MORE = 0;//点击加载更多
	private static final int FOOT_LOADING = 1;//加载中
	private static final int FOOT_NODATA = 2;//没有更多数据

	/**
	 * A finger move of 120px opens the header by 60px.
	 */
	private static final float RATIO = 2f;//手指移动距离与头部拉开距离之比

	private LinearLayout headView;
	private TextView tv_head;
	private ProgressBar pb_head;
	private int headHeight;
	private int headState = HEAD_DONE;

	private LinearLayout footView;
	private TextView tv_foot;
	private ProgressBar pb_foot;
	/**
	 * Starts in the no-data state, so taps load nothing until onFootNodata reports that more items
	 * remain.
	 */
	private int footState = FOOT_NODATA;

	private boolean isRefreshable;
	/**
	 * True while a start y has been recorded for the current pull.
	 */
	private boolean isRecored;
	private float startY;

	private OnRefreshListener refreshListener;
	private OnFootRefreshListener footRefreshListener;

	public PullDownListView(Context context) {
		super(context);
		init(context);
	}

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = (LinearLayout) inflater.inflate(R.layout.pulldownlistview_head, null);
		tv_head = (TextView) headView.findViewById(R.id.pulldownlistview_head_tv_tip);
		pb_head = (ProgressBar) headView.findViewById(R.id.pulldownlistview_head_pb);
		// Measuring with (0, 0) means unspecified in both directions, which gives the header's
		// natural height before any layout.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		// A negative top padding equal to the header height hides it completely.
		headView.setPadding(0, -headHeight, 0, 0);
		// Added as a non-selectable header, it takes list position 0, so adapter items start at
		// position 1.
		addHeaderView(headView, null, false);

		footView = (LinearLayout) inflater.inflate(R.layout.pulldownlistview_foot, null);
		tv_foot = (TextView) footView.findViewById(R.id.pulldownlistview_foot_tv_tip);
		pb_foot = (ProgressBar) footView.findViewById(R.id.pulldownlistview_foot_pb);
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footView, null, false);
		// Sets the footer's text and progress bar to match the starting no-data state.
		changeFootState(FOOT_NODATA);
	}

	/**
	 * @param isRefreshable 是否允许下拉刷新
	 */
	public void setonRefreshListener(OnRefreshListener refreshListener, boolean isRefreshable) {
		this.refreshListener = refreshListener;
		this.isRefreshable = isRefreshable;
	}

	public void setonFootRefreshListener(OnFootRefreshListener footRefreshListener) {
		this.footRefreshListener = footRefreshListener;
	}

	public void setRefreshable(boolean isRefreshable) {
		this.isRefreshable = isRefreshable;
		// Turning refresh off also collapses the header, even in the middle of a refresh.
		if (!isRefreshable) {
			changeHeadState(HEAD_DONE);
		}
	}

	/**
	 * 下拉刷新结束，收起头部
	 */
	public void onHeadRefreshComplete() {
		changeHeadState(HEAD_DONE);
	}

	/**
	 * 加载更多结束，底部恢复为可点击
	 */
	public void onFootRefreshComplete() {
		// Only the loading state goes back to "more"; no-data stays as it is.
		if (footState == FOOT_LOADING) {
			changeFootState(FOOT_MORE);
		}
	}

	/**
	 * 按总条数和已加载条数决定底部：已全部加载时显示没有更多数据
	 */
	public void onFootNodata(int total, int loaded) {
		// With total 45, 40 loaded gives "more" and 45 loaded gives no data; a total of 0 also
		// gives no data.
		if (loaded >= total) {
			changeFootState(FOOT_NODATA);
		} else {
			changeFootState(FOOT_MORE);
		}
	}

	/**
	 * 还有数据且未在加载时，加载下一页
	 */
	void loadMore() {
		// The state check stops a second request while one is loading; with no listener nothing
		// changes.
		if (footState == FOOT_MORE && footRefreshListener != null) {
			changeFootState(FOOT_LOADING);
			footRefreshListener.onFootRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// During a refresh, every touch goes straight to the ListView.
		if (isRefreshable && headState != HEAD_REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Records a start point only if the first row, the header, is visible, which means
				// the list is at its top.
				if (getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Handles a gesture that began further down and scrolled to the top: the pull
				// starts from the current point.
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = ev.getY();
				}
				if (isRecored) {
					// With an 80px header and the finger 200px down, distance = 100 ≥ 80, so the
					// state is release and the top padding becomes 20.
					int distance = (int) ((ev.getY() - startY) / RATIO);
					if (distance > 0) {
						headView.setPadding(0, distance - headHeight, 0, 0);
						changeHeadState(distance >= headHeight ? HEAD_RELEASE : HEAD_PULL);
						// setSelection(0) plus returning true keeps the list at the top instead of
						// scrolling while the header stretches.
						setSelection(0);
						return true;
					} else if (headState != HEAD_DONE) {
						changeHeadState(HEAD_DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isRecored = false;
				// Only the release state starts a refresh, and the header then stays fully open
				// until onHeadRefreshComplete; the pull state just collapses.
				if (headState == HEAD_RELEASE) {
					changeHeadState(HEAD_REFRESHING);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else if (headState == HEAD_PULL) {
					changeHeadState(HEAD_DONE);
				}
				break;
			}
		}
		// Every event not consumed above still reaches the ListView.
		return super.onTouchEvent(ev);
	}

	private void changeHeadState(int state) {
		headState = state;
		switch (state) {
		case HEAD_PULL:
			pb_head.setVisibility(View.GONE);
			tv_head.setText(R.string.pulldown_head_pull);
			break;
		case HEAD_RELEASE:
			pb_head.setVisibility(View.GONE);
			tv_head.setText(R.string.pulldown_head_release);
			break;
		case HEAD_REFRESHING:
			// A padding of 0 shows the header at exactly its natural height.
			headView.setPadding(0, 0, 0, 0);
			pb_head.setVisibility(View.VISIBLE);
			tv_head.setText(R.string.pulldown_head_refreshing);
			break;
		default:
			// The default branch covers HEAD_DONE and any other value.
			headView.setPadding(0, -headHeight, 0, 0);
			pb_head.setVisibility(View.GONE);
			tv_head.setText(R.string.pulldown_head_pull);
			break;
		}
	}

	private void changeFootState(int state) {
		footState = state;
		switch (state) {
		case FOOT_MORE:
			pb_foot.setVisibility(View.GONE);
			tv_foot.setText(R.string.pulldown_foot_more);
			break;
		case FOOT_LOADING:
			pb_foot.setVisibility(View.VISIBLE);
			tv_foot.setText(R.string.pulldown_foot_loading);
			break;
		default:
			pb_foot.setVisibility(View.GONE);
			tv_foot.setText(R.string.pulldown_foot_nodata);
			break;
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnFootRefreshListener {
		public void onFootRefresh();
	}
}
