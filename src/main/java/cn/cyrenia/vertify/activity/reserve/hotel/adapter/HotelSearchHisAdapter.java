/*
 * Shows a list of strings one per row, reusing the info_subcategory_list_item layout, with
 * ViewHolder caching the name text and icon on each row's tag. The icon is hidden on every bind,
 * so rows show only text, and a null list gives zero rows.
 */
package cn.cyrenia.vertify.activity.reserve.hotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;

import java.util.ArrayList;

public class HotelSearchHisAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;

	private ArrayList<String> itemList;

	public HotelSearchHisAdapter(Context context, ArrayList<String> itemList) {
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;

		this.itemList = itemList;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the holder goes on the tag and is read back when the view
            // is recycled.
            convertView = this.mInflater.inflate(R.layout.info_subcategory_list_item, null);
            holder = new ViewHolder();
            
            
            holder.tv_name =
            		(TextView)convertView.findViewById(R.id.info_subcategory_list_item_tv_name);
            holder.iv =
            		(ImageView)convertView.findViewById(R.id.info_subcategory_list_item_iv);
           
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The layout's icon is not used here; hiding it on each bind also covers recycled rows.
        holder.iv.setVisibility(View.GONE);
		// The text is the raw string at this position in the caller's list.
		holder.tv_name.setText(itemList.get(position));
		
		return convertView;
	}
			
	private static class ViewHolder {
		TextView tv_name;
		ImageView iv;
		
	}
}
