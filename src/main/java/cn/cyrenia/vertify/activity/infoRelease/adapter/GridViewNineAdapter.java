/*
 * Fills a grid with one cell per InfoReleaseCategoryVo, each cell showing the category picture
 * through a RemoteImageView and a caption from getSourceName. Cells are inflated once and then
 * reused through a ViewHolder kept in the view tag.
 */
package cn.cyrenia.vertify.activity.infoRelease.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseCategoryVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

/**
 * 九宫格缩略图 说明
 * 
 */
public class GridViewNineAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private ArrayList<InfoReleaseCategoryVo> itemList;
	private LayoutInflater mInflater;

	public GridViewNineAdapter(Context context, ArrayList<InfoReleaseCategoryVo> itemList) {
		// 创建视图容器并设置上下文
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.itemList = itemList;
	}

	public int getCount() {
		// A null list counts as empty, so the grid draws no cells.
		return itemList == null ? 0 : itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new cell is inflated and looked up; a recycled cell already carries its holder as
		// the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.info_ninegridview_item, null);
			holder = new ViewHolder();
			holder.iv_head = (RemoteImageView) convertView.findViewById(R.id.info_niengridview_iv);
			holder.tv_title = (TextView) convertView.findViewById(R.id.info_niengridview_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置资源
		holder.iv_head.setImageUrl(itemList.get(position).getPicUrl());
		// The image and the caption are both set on every call, so a recycled cell is fully
		// rebound to the new position.
		holder.tv_title.setText(itemList.get(position).getSourceName());

		return convertView;
	}

	private static class ViewHolder {
		RemoteImageView iv_head;
		TextView tv_title;
	}

}
