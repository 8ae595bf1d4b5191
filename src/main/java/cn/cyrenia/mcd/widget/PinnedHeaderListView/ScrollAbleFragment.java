package cn.cyrenia.mcd.widget.PinnedHeaderListView;

import android.support.v4.app.Fragment;

/**
 * 放在 ScrollableLayout 下方 ViewPager 里的页面, 提供自己的可滚动视图
 */
public abstract class ScrollAbleFragment extends Fragment implements ScrollableHelper.ScrollableContainer {
}
