/*
 * Pages a fixed list of prebuilt Views in a ViewPager. instantiateItem adds the view at a position
 * to the container and returns that same view as the page key. isViewFromObject then matches pages
 * by identity, and destroyItem removes the view again. The View-container overloads of
 * PagerAdapter are used.
 */
package cn.cyrenia.vertify.activity.xmpp.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	 
    /**
     * Each page's view is added and removed by position, so each entry can be in the pager only
     * while its page is live.
     */
    private List<View> pageViews;
 
    public ViewPagerAdapter(List<View> pageViews) {
        super();
        this.pageViews = pageViews;
    }
 
    /**
     * 获取滚动视图数量
     */
    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The default returns POSITION_UNCHANGED, so notifyDataSetChanged never recreates pages
        // already shown.
        return super.getItemPosition(object);
    }
    
    /**
     * 销毁在position位置的界面
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pageViews.get(position));
    }
 
    /**
     * 获得相应位置上的view
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pageViews.get(position));
        // The view itself is the key that isViewFromObject compares against.
        return pageViews.get(position);
    }
 
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Reference equality works because the key object is the page view itself.
        return (view == object);
    }
 
}
