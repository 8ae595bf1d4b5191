package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;

/**
 * 滑到底部自动加载更多的列表
 * 不自行滚动时（setScroll(false)）展开全部行，由外层ElasticScrollView滑到底部时加载
 */
public class PullDownListViewAutoLoad extends ListView {

	private static final int FOOT_MORE = 0;//可加载更多
	private static final int FOOT_LOADING = 1;//加载中
	private static final int FOOT_NODATA = 2;//没有更多数据

	private LinearLayout footView;
	private TextView tv_foot;
	private ProgressBar pb_foot;
	private int footState = FOOT_NODATA;

	private boolean isScroll = true;//列表自身是否滚动
	private ElasticScrollView parentScroll;
	private OnFootRefreshListener footRefreshListener;

	public PullDownListViewAutoLoad(Context context) {
		super(context);
		init(context);
	}

	public PullDownListViewAutoLoad(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		footView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pulldownlistview_foot, null);
		tv_foot = (TextView) footView.findViewById(R.id.pulldownlistview_foot_tv_tip);
		pb_foot = (ProgressBar) footView.findViewById(R.id.pulldownlistview_foot_pb);
		//与PullDownListView一样有头部行，数据行从 position 1 开始
		addHeaderView(new View(context), null, false);
		addFooterView(footView, null, false);
		changeFootState(FOOT_NODATA);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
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

	public void setonFootRefreshListener(OnFootRefreshListener footRefreshListener) {
		this.footRefreshListener = footRefreshListener;
	}

	public void onHeadRefreshComplete() {
		onFootRefreshComplete();
	}

	public void onFootRefreshComplete() {
		if (footState == FOOT_LOADING) {
			changeFootState(FOOT_MORE);
		}
	}

	/**
	 * 按总条数和已加载条数决定底部：已全部加载时显示没有更多数据
	 */
	public void onFootNodata(int total, int loaded) {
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
		if (footState == FOOT_MORE && footRefreshListener != null) {
			changeFootState(FOOT_LOADING);
			footRefreshListener.onFootRefresh();
		}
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
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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

	public interface OnFootRefreshListener {
		public void onFootRefresh();
	}
}
