/*
 * Binds a list of MyAddressListInfroVo records to rows that show each address and its contact
 * line. The rows only display data, because the edit area and the divider are hidden on every row.
 * getView reuses a recycled row through the ViewHolder kept in the row's tag, so the child lookups
 * run once per inflated row. The adapter keeps the caller's list reference and reads it on every
 * call.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;

import java.util.ArrayList;

public class TakeawayAddressNewListAdapter extends BaseAdapter{
	private ArrayList<MyAddressListInfroVo> itemList;
	private LayoutInflater mInflater;
	private Context context;
	
	public TakeawayAddressNewListAdapter(Context context, ArrayList<MyAddressListInfroVo> itemList) {
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.itemList = itemList;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty without a crash, though getItem
		// and getView still index the list directly.
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return itemList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating against the parent with attachToRoot false gives the row the parent's
			// layout params without adding it to the parent here.
			convertView = mInflater.inflate(R.layout.takeaway_address_list_item_layout, arg2, false);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.takeaway_address_item_tv_address);
			viewHolder.tv_name_phone = (TextView) convertView.findViewById(R.id.takeaway_address_item_tv_name_phone);
			viewHolder.ll_editor = (LinearLayout) convertView.findViewById(R.id.takeaway_address_item_ll_editor);
			viewHolder.ll_out = (LinearLayout) convertView.findViewById(R.id.takeaway_address_item_ll_out);
			viewHolder.rel_company = (RelativeLayout) convertView.findViewById(R.id.takeaway_address_item_rel_company);
			viewHolder.line = convertView.findViewById(R.id.takeaway_address_item_view_line);
			// The padding is set only when a row is first inflated, and recycled rows keep it from
			// then on.
			convertView.setPadding(PublicUtil.dip2px(23), 0, 0, 0);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The divider is hidden on each bind because a recycled row can arrive in any state.
		viewHolder.line.setVisibility(View.GONE);
		// The text is the Baidu address, three spaces, then the detail address, and string
		// concatenation shows a null part as "null".
		viewHolder.tv_address.setText(itemList.get(position).getBaiduAddress()+"   "+itemList.get(position).getDetailAddress());
		// A sex of "1" picks 先生 and any other value, null included, picks 女士; e.g. person A, sex
		// "1", phone 123 gives "A(先生)   123".
		viewHolder.tv_name_phone.setText(itemList.get(position).getContactPerson()+"("+("1".equals(itemList.get(position).getSex()) ? "先生":"女士")+")   "+itemList.get(position).getContactPhone());
		
			viewHolder.ll_editor.setVisibility(View.GONE);
		
		return convertView;
	}
	
	public interface onTakeAwayAddressOperationClick{
		public void onEditClick(int position);
	}

	/**
	 * Caches one row's child views so a recycled row is rebound without new findViewById calls.
	 */
	private static class ViewHolder {
		TextView tv_address;
		TextView tv_name_phone;
		LinearLayout ll_editor;
		LinearLayout ll_out;
		RelativeLayout rel_company;
		View line;
	}

}
