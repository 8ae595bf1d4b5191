/*
 * Binds mall categories to grid cells, using the same cell layout as the privilege grid, and shows
 * each category's image from getClassImage and its name.
 */
package cn.cyrenia.vertify.activity.appSpread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.appSpread.SpreadMallCategoryVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

/**
 * 分类适配器
 *
 */
public class SpreadMallCategtoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Stored by reference, so edits to the caller's list show once the grid is notified.
	 */
	private ArrayList<SpreadMallCategoryVo> itemList; 
	
	public SpreadMallCategtoryAdapter(Context context,ArrayList<SpreadMallCategoryVo> itemList) {

		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.itemList = itemList;

	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the adapter can be attached before categories arrive.
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// All rows share id 0, so item ids carry no identity here.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// The layout is inflated and its views found only for a new cell; recycled cells get their
		// holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.spread_ninegrideview_item, null);
			holder = new ViewHolder();
			holder.iv_head = (RemoteImageView) convertView.findViewById(R.id.spread_niengridview_iv);
			holder.tv_title = (TextView)convertView.findViewById(R.id.spread_niengridview_tv);			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置具体item内容
		holder.iv_head.setImageUrl(itemList.get(position).getClassImage());
		// Image and name are both reassigned every time, so a recycled cell never keeps another
		// category's content.
		holder.tv_title.setText(itemList.get(position).getClassName());
		return convertView;
	}

	private static class ViewHolder {
		RemoteImageView iv_head;
		TextView tv_title;
	}

}
