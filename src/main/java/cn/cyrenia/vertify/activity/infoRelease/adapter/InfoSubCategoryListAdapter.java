/*
 * Adapts a list of InfoSubCategoryVo to single-text rows showing each sub-category's name, reusing
 * recycled row views when they are offered.
 */
package cn.cyrenia.vertify.activity.infoRelease.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.inforelease.InfoSubCategoryVo;

/**
 * 发布信息的子分类列表: 一行一个分类名
 */
public class InfoSubCategoryListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<InfoSubCategoryVo> itemList;

	public InfoSubCategoryListAdapter(Context context, ArrayList<InfoSubCategoryVo> itemList) {
		mInflater = LayoutInflater.from(context);
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list never asks getView for a position.
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuse skips only inflation. The name view is looked up again on every call because no
		// holder is kept, and the text is always overwritten so no stale name shows.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.info_subcategory_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.info_subcategory_list_item_tv_name)).setText(itemList.get(position).getName());
		return convertView;
	}
}
