/*
 * Feeds a ViewPager one fragment per page, taking each page's title from a parallel list.
 */
package cn.cyrenia.vertify.adapter;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollAbleFragment;

/**
 * 店铺详情页的 ViewPager 适配器: 每页一个 Fragment, 带标题
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<ScrollAbleFragment> fragmentList;
	private ArrayList<String> titleList;

	public MyFragmentPagerAdapter(FragmentManager fm, List<ScrollAbleFragment> fragmentList, ArrayList<String> titleList) {
		super(fm);
		this.fragmentList = fragmentList;
		// Both lists are kept by reference, not copied. titleList needs an entry for every
		// fragment index, or getPageTitle throws IndexOutOfBoundsException.
		this.titleList = titleList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		// The page count follows fragmentList only.
		return fragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titleList.get(position);
	}
}
