/*
 * Lists areas for address selection. Each row shows only the part of the area's name after its
 * last dot, plus an arrow when the area reports a further level. Rows are recycled: a row is
 * inflated only when no view is supplied, and its child views are cached in a ListItemHolder kept
 * as the view's tag.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.buy.BuyBaseAreaVo;

import java.util.ArrayList;

/**
 * 选择地址的列表
 */
public class BuySelAreaListAdapter extends BaseAdapter{
	
	private ArrayList<BuyBaseAreaVo> itemList;
	private LayoutInflater mInflater;
	
	public BuySelAreaListAdapter(Context context,ArrayList<BuyBaseAreaVo> itemList){
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		this.itemList=itemList;
	}

	@Override
	public int getCount(){
		return itemList.size();
	}

	@Override
	public Object getItem(int position){
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position){
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ListItemHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.buy_selarea_item, null);
			holder = new ListItemHolder();
			holder.ll_bg=(LinearLayout) convertView.findViewById(R.id.buy_selarea_item_ll_root);
			holder.img_arrow=(ImageView) convertView.findViewById(R.id.buy_selarea_item_arrow);
			holder.tv_name=(TextView) convertView.findViewById(R.id.buy_selarea_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}
		BuyBaseAreaVo vo=itemList.get(position);
		if(vo!=null){
			String name=vo.getName();
			// The name must be non-null because its length is read here.
			int total=name.length();
			int start=0;
			// For "a.b.c" the last dot is at index 3, so start is 4 and substring(4, 5) gives "c".
			// A name without a dot is shown whole, and a name ending in a dot shows as empty.
			if(name.contains(".")){
				int index=name.lastIndexOf(".");
				start=index+1;
			}
			name=name.substring(start, total);
			holder.tv_name.setText(name);
			// Visibility is set in both branches because a recycled row may still carry the
			// previous area's arrow state.
			if(vo.isNext()){
				holder.img_arrow.setVisibility(View.VISIBLE);
			}else{
				holder.img_arrow.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's views so rebinding a recycled row skips findViewById.
	 */
	static class ListItemHolder {
		ImageView img_arrow;
		LinearLayout ll_bg;
		TextView tv_name;
		
	}

}
