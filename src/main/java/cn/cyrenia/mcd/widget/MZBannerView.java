/*
 * Runs an auto-playing carousel of pages with one indicator dot per page. setPages stores the
 * data, installs an adapter that builds each page through the holder creator, and rebuilds the
 * dots. The inner page-change listener repaints the dots and forwards every event to the single
 * external listener. start posts mLoopRunnable on mHandler; it advances one page and reposts
 * itself while mIsAutoPlay is set. pause and touch handling remove it. When side-peek mode is on,
 * init turns off clipping and gives the pager side margins so neighbouring pages show.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.widget.mzbanner.MZHolderCreator;
import cn.cyrenia.mcd.widget.mzbanner.MZViewHolder;
import cn.cyrenia.mcd.widget.mzbanner.ScaleYTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：自动翻页、页码指示点
 * 布局属性open_mz_mode为true（默认）时两侧露出相邻页，相邻页按ScaleYTransformer缩小高度
 */
public class MZBannerView<T> extends RelativeLayout {

	private ViewPager mViewPager;
	private LinearLayout mIndicatorContainer;
	/**
	 * One dot per data item, in data order, so the dot at index i matches pager position i in
	 * onPageSelected.
	 */
	private ArrayList<ImageView> mIndicators = new ArrayList<ImageView>();
	private List<T> mDatas;
	private MZHolderCreator mHolderCreator;
	private BannerPageClickListener mBannerPageClickListener;
	private ViewPager.OnPageChangeListener mOnPageChangeListener;
	private boolean mIsOpenMZEffect = true;
	/**
	 * Keeps the loop reposting itself; dispatchTouchEvent re-arms the loop after a touch only
	 * while this is set.
	 */
	private boolean mIsAutoPlay = false;
	private int mDelayedTime = 3000;//翻页间隔（毫秒）
	private Handler mHandler = new Handler();

	private final Runnable mLoopRunnable = new Runnable() {
		@Override
		public void run() {
			// Checked on every tick, so a tick already queued after pause, or after the data
			// shrinks to one page, stops without reposting.
			if (mIsAutoPlay && mDatas != null && mDatas.size() > 1) {
				// Wraps from the last page back to the first: with 4 pages at position 3, (3 + 1)
				// % 4 = 0.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size());
				mHandler.postDelayed(this, mDelayedTime);
			}
		}
	};

	public MZBannerView(Context context) {
		super(context);
		init(context);
	}

	public MZBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read before init because init uses mIsOpenMZEffect to choose the layout; the
		// one-argument constructor keeps the field's default of true.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MZBannerView);
		mIsOpenMZEffect = a.getBoolean(R.styleable.MZBannerView_open_mz_mode, true);
		a.recycle();
		init(context);
	}

	private void init(Context context) {
		// Attaching to this means the layout's children are added to this view, and the lookups
		// below search them.
		View view = LayoutInflater.from(context).inflate(R.layout.mzbanner_layout, this, true);
		mViewPager = (ViewPager) view.findViewById(R.id.mzbanner_vp);
		mIndicatorContainer = (LinearLayout) view.findViewById(R.id.mzbanner_indicator_container);
		if (mIsOpenMZEffect) {
			// Clipping must be off on both this layout and the pager, or neighbouring pages drawn
			// in the margins would be cut off.
			setClipChildren(false);
			mViewPager.setClipChildren(false);
			// A 30dp margin on each side narrows the pager so adjacent pages show at the edges;
			// the cast requires the pager's layout params to support margins.
			int margin = PublicUtil.dip2px(30);
			((MarginLayoutParams) mViewPager.getLayoutParams()).setMargins(margin, 0, margin, 0);
			// Keeps up to 3 pages on each side alive, so the neighbours that show at the edges are
			// already built.
			mViewPager.setOffscreenPageLimit(3);
			mViewPager.setPageTransformer(false, new ScaleYTransformer());
		}
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Only the dot whose index equals the new position gets the selected image.
				for (int i = 0; i < mIndicators.size(); i++) {
					mIndicators.get(i).setImageResource(i == position ? R.drawable.mzbanner_indicator_selected : R.drawable.mzbanner_indicator_normal);
				}
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	/**
	 * 设置数据和页面视图
	 */
	public void setPages(List<T> datas, MZHolderCreator holderCreator) {
		mDatas = datas;
		mHolderCreator = holderCreator;
		// A fresh adapter on each call makes the pager pick up the new list; its count is read
		// from mDatas, so datas must be non-null.
		mViewPager.setAdapter(new BannerPagerAdapter());
		// Both the views and the list are cleared, so calling setPages again does not add dots on
		// top of the old ones.
		mIndicatorContainer.removeAllViews();
		mIndicators.clear();
		int padding = PublicUtil.dip2px(3);
		for (int i = 0; i < mDatas.size(); i++) {
			ImageView indicator = new ImageView(getContext());
			indicator.setPadding(padding, 0, padding, 0);
			// Dot 0 starts in the selected state.
			indicator.setImageResource(i == 0 ? R.drawable.mzbanner_indicator_selected : R.drawable.mzbanner_indicator_normal);
			mIndicators.add(indicator);
			mIndicatorContainer.addView(indicator);
		}
	}

	/**
	 * 开始自动翻页（多于一页时）
	 */
	public void start() {
		// Needs at least two pages; with none, one, or before setPages, auto play stays off.
		if (mDatas == null || mDatas.size() <= 1) {
			return;
		}
		mIsAutoPlay = true;
		// Removing first means repeated start calls keep a single loop instead of two that each
		// flip a page per interval.
		mHandler.removeCallbacks(mLoopRunnable);
		mHandler.postDelayed(mLoopRunnable, mDelayedTime);
	}

	/**
	 * 停止自动翻页
	 */
	public void pause() {
		// The flag is cleared as well as the callback, because a later touch release would
		// otherwise post the loop again.
		mIsAutoPlay = false;
		mHandler.removeCallbacks(mLoopRunnable);
	}

	/**
	 * Takes effect at the next posting; a tick already queued keeps its old delay.
	 */
	public void setDelayedTime(int delayedTime) {
		mDelayedTime = delayedTime;
	}

	public void setIndicatorVisible(boolean visible) {
		mIndicatorContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setBannerPageClickListener(BannerPageClickListener bannerPageClickListener) {
		mBannerPageClickListener = bannerPageClickListener;
	}

	/**
	 * Replaces any earlier listener; only one external listener is kept.
	 */
	public void addPageChangeLisnter(ViewPager.OnPageChangeListener onPageChangeListener) {
		mOnPageChangeListener = onPageChangeListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//手指按住时暂停翻页，松开后继续
		if (mIsAutoPlay) {
			// No tick fires while a finger is down; on up or cancel the full delay starts again,
			// so the next flip comes mDelayedTime after release.
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				mHandler.removeCallbacks(mLoopRunnable);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mHandler.removeCallbacks(mLoopRunnable);
				mHandler.postDelayed(mLoopRunnable, mDelayedTime);
			}
		}
		// Always passes the event on, so the pager still receives swipes.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Exactly one page per data item, with no extra copies for looping.
	 */
	private class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the view returned by instantiateItem.
			return view == object;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Builds a new holder and view every time a page is instantiated; views are not
			// recycled.
			MZViewHolder<T> holder = mHolderCreator.createViewHolder();
			View view = holder.createView(container.getContext());
			holder.onBind(container.getContext(), position, mDatas.get(position));
			// position is captured as final, so a click reports the data index of that page.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mBannerPageClickListener != null) {
						mBannerPageClickListener.onPageClick(v, position);
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added.
			container.removeView((View) object);
		}
	}

	/**
	 * Called with the tapped page view and its data position.
	 */
	public interface BannerPageClickListener {
		void onPageClick(View view, int position);
	}
}
