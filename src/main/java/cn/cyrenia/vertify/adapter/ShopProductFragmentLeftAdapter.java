/*
 * Binds category entries to single-text rows for a product list's side column, recycling rows
 * through a holder kept in the view tag. Each row shows the entry's name, with a white background
 * when its type is "1" and gray #f4f4f4 otherwise.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.buy.BuyCarsVo;

import java.util.ArrayList;

/**
 * 店內商品列表适配器
 */
public class ShopProductFragmentLeftAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context context;
	private ArrayList<BuyCarsVo> itemList;

	public ShopProductFragmentLeftAdapter(Context context,ArrayList<BuyCarsVo> itemList) {
		this.context = context;
		this.itemList = itemList;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		View rowView = convertView;
		viewHolder viewHolder ;
		if (rowView == null) {
			rowView = mInflater.inflate(R.layout.shop_product_fragment_left_item, null);
			viewHolder = new viewHolder();

			viewHolder.tv_title = (TextView) rowView.findViewById(R.id.shop_fragment_left_item_tv);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (viewHolder) rowView.getTag();
		}
		// Concatenating with "" makes a null name display as "null" rather than failing.
		viewHolder.tv_title.setText(""+itemList.get(position).getName());
		// Both branches set the background so a recycled row does not keep the previous entry's
		// highlight.
		if("1".equals(itemList.get(position).getType())) {
			viewHolder.tv_title.setBackgroundResource(R.drawable.white);
		}else {
			FunctionPublic.setBackgroundColor("#f4f4f4", viewHolder.tv_title);
		}
		viewHolder.tv_title.setText(""+itemList.get(position).getName());
		
		return rowView;
	}

	private static class viewHolder {
		private TextView tv_title;
	}

}
