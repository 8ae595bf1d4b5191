/*
 * Renders each item of an order as a list row showing its image, title, price, quantity and
 * optional spec text. getView inflates the row layout only when no recycled view is passed in. It
 * caches the row's child views in a ListItemHolder stored as the view's tag, so later calls reuse
 * them instead of looking them up again. The list given to the constructor is kept by reference,
 * and getCount and getItem read it directly.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuyOrderVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class BuyOrderDetailAdapter extends BaseAdapter{
	private ArrayList<BuyOrderVo> itemList;
	private LayoutInflater mInflater;

	public BuyOrderDetailAdapter(Context context, ArrayList<BuyOrderVo> itemList) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder holder = null;
		if (convertView == null) {
			// Inflated with a null parent, so the row is created without attaching it to the list.
			convertView = mInflater.inflate(R.layout.buy_orderdetail_item,null);
			holder = new ListItemHolder();
			holder.img=(RemoteImageView)convertView.findViewById(R.id.buy_orderdetail_item_img);
			holder.tv_name=(TextView)convertView.findViewById(R.id.buy_orderdetail_item_tv_name);
			holder.tv_price=(TextView)convertView.findViewById(R.id.buy_orderdetail_item_tv_price);
			holder.tv_number=(TextView)convertView.findViewById(R.id.buy_orderdetail_item_tv_number);
			holder.tv_standard=(TextView)convertView.findViewById(R.id.buy_orderdetail_item_tv_standard);
			convertView.setTag(holder);
		}else{
			holder = (ListItemHolder) convertView.getTag();
		}
		BuyOrderVo vo=itemList.get(position);
		if(vo!=null){
			holder.img.setImageUrl(vo.getPicPath());
			holder.tv_name.setText(vo.getTitle());
			// The currency-symbol constant is prefixed to the raw price; a price of 12.5 shows as
			// that symbol followed by "12.5".
			holder.tv_price.setText(YYGYContants.moneyFlag+vo.getPrice());
			// The quantity is followed by " X", so a quantity of 3 shows as "3 X".
			holder.tv_number.setText(vo.getNumber()+" X");
			// The spec field is cleared in the else branch because a recycled row would otherwise
			// keep the previous item's spec text.
			if(StringUtil.isNotNull(vo.getStandardValue())){
				holder.tv_standard.setText(vo.getStandardValue());
			}else{
				holder.tv_standard.setText("");
			}
		}
		return convertView;
	}
	/**
	 * Holds the row's child views so each recycled row is bound without another findViewById.
	 */
	static class ListItemHolder {
		RemoteImageView img;
		TextView tv_name;
		TextView tv_number;
		TextView tv_price;
		TextView tv_standard;
	}
}
