/*
 * Adapter that lists SortListItemVo entries, showing an image, a name, a subtitle and a second
 * line chosen by the entry's payType.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.free.SortListItemVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

/**
 * 付费阅读购买列表
 */
public class DynPayReadBuylistAdapter  extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	
	private ArrayList<SortListItemVo> itemList;
	
	public DynPayReadBuylistAdapter(Context context,ArrayList<SortListItemVo> itemList){
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.itemList = itemList;
	}

	 	private static class ViewHolder {  
	 		LinearLayout ll_root;
	        RemoteImageView iv;  
	        TextView tv_title,tv_subtitle1,tv_subtitle2;
	    }
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never called for it.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// A new view is inflated only when none is recycled. The holder in the tag saves the
		// lookups on reuse.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.payread_buylist_item, null);
			holder = new ViewHolder();
			holder.ll_root = (LinearLayout)convertView.findViewById(R.id.dyn_pay_buy_item_ll_root);

			holder.iv = (RemoteImageView)convertView.findViewById(R.id.dyn_pay_buy_item_iv);
			holder.tv_title = (TextView)convertView.findViewById(R.id.dyn_pay_buy_item_tv_name);
			holder.tv_subtitle1 = (TextView)convertView.findViewById(R.id.dyn_pay_buy_item_tv_subtitle1);
			holder.tv_subtitle2 = (TextView)convertView.findViewById(R.id.dyn_pay_buy_item_tv_subtitle2);
		
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag()   ;
		}
		
		SortListItemVo obj = this.itemList.get(position);
		holder.iv.setImageUrl(obj.getPicUrl());
		
		// A null name or subtitle shows as empty text (setText(null) clears the view).
		holder.tv_title.setText(obj.getName());
		holder.tv_subtitle1.setText(obj.getSubtitle());
		
		// payType "1" shows the creation time and "2" shows the update tips. For any other value,
		// the text is cleared.
		if("1".equals(obj.getPayType())){
			// Concatenating with "" converts the value with String.valueOf, so a null would show
			// as the text "null" rather than clearing the view.
			holder.tv_subtitle2.setText(""+obj.getCreateTime());
		}else if("2".equals(obj.getPayType())){
			holder.tv_subtitle2.setText(""+obj.getUpdateTips());
		}else {
			holder.tv_subtitle2.setText("");
		}
		
		return convertView;
	}

}
