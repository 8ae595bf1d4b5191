/*
 * Adapts a list of ItemOptions to rows that show each option's content text and, when the option
 * has a picture URL, a remote image. Rows are recycled through a ViewHolder kept in the view tag,
 * so the child lookups happen once per inflated row.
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
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.inforelease.ItemOptions;
import cn.cyrenia.mcd.widget.RemoteImageView;

/**
 * 单选项列表: 选项名, 有图时显示图
 */
public class InfoCategorySelectorAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<ItemOptions> itemList;

	public InfoCategorySelectorAdapter(Context context, ArrayList<ItemOptions> itemList) {
		mInflater = LayoutInflater.from(context);
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never reached for it.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.info_category_selector_item, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.info_category_selector_item_tv_name);
			holder.iv_pic = (RemoteImageView) convertView.findViewById(R.id.info_category_selector_item_iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ItemOptions vo = itemList.get(position);
		holder.tv_name.setText(vo.getContent());
		// The picture is hidden explicitly when there is no URL, because a recycled row may still
		// show the image from an earlier option.
		if (StringUtil.isNotNull(vo.getPicUrl())) {
			holder.iv_pic.setVisibility(View.VISIBLE);
			holder.iv_pic.setImageUrl(vo.getPicUrl());
		} else {
			holder.iv_pic.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_name;
		RemoteImageView iv_pic;
	}
}
