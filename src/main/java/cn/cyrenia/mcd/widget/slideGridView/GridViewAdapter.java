/*
 * Adapts one page of a paged grid onto a shared list of cells. Each position on the page is offset
 * by curIndex * pageSize to reach the global list, and the count, item, id and view methods all
 * use that same offset. Cell views are reused through a tagged holder.
 */
package cn.cyrenia.mcd.widget.slideGridView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.List;

/**
 * The cells of one grid page: page curIndex shows items curIndex * pageSize to the next
 * pageSize (fewer on the last page).
 */
public class GridViewAdapter extends BaseAdapter {
	private List<Model> mDatas;
	private LayoutInflater inflater;
	private int curIndex;
	private int pageSize;

	public GridViewAdapter(Context context, List<Model> mDatas, int curIndex, int pageSize) {
		inflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		this.curIndex = curIndex;
		this.pageSize = pageSize;
	}

	@Override
	public int getCount() {
		// Gives a full page while items remain beyond this page, and otherwise the remainder. For
		// 20 items with pageSize 8: page 0 gives 8, page 1 gives 8, page 2 gives 20 − 16 = 4.
		return mDatas.size() > (curIndex + 1) * pageSize ? pageSize : (mDatas.size() - curIndex * pageSize);
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position + curIndex * pageSize);
	}

	@Override
	public long getItemId(int position) {
		// The id is the item's global index, so it is unique across all pages.
		return position + curIndex * pageSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated only when there is none to recycle. A recycled view brings its
		// holder back through its tag.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.slide_grid_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv = (TextView) convertView.findViewById(R.id.slide_grid_item_tv);
			viewHolder.iv = (RemoteImageView) convertView.findViewById(R.id.slide_grid_item_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int pos = position + curIndex * pageSize;
		viewHolder.tv.setText(mDatas.get(pos).name);
		viewHolder.iv.setImageUrl(mDatas.get(pos).iconUrl);
		return convertView;
	}

	class ViewHolder {
		public TextView tv;
		public RemoteImageView iv;
	}
}
