/*
 * Binds a list of address objects to rows that show the contact name and phone, the address, and
 * edit and delete icons. The icons are visible only when the item's edit flag is set. The row
 * count is capped at showNum, so only the first showNum items appear. Rows are recycled through a
 * ViewHolder kept in the view tag. Each bind sets click handlers that pass the row position to the
 * LiveServiceAddressListener given through setListener.
 */
package cn.cyrenia.vertify.activity.reserve.liveService.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;

import java.util.ArrayList;

/**
 * 我的地址
 */
public class MyAddressAdapter extends BaseAdapter {
	private ArrayList<MyAddressListInfroVo>itemList=new ArrayList<MyAddressListInfroVo>();
	private LayoutInflater mInflater;
	private Context context;
	private LiveServiceAddressListener listener;
	private int showNum;//展示的条数

	public MyAddressAdapter(Context context, ArrayList<MyAddressListInfroVo>item,int showNum) {
		mInflater = LayoutInflater.from(context);
		// The caller's list reference is kept rather than copied, so later changes the caller
		// makes to that list are seen by the adapter.
		this.itemList=item;
		this.context=context;
		this.showNum = showNum;
	}
	
	public void setListener (LiveServiceAddressListener listener){
		this.listener = listener;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows; otherwise the smaller value wins, e.g. showNum 3 with 5
		// items gives 3 rows, and showNum 3 with 2 items gives 2.
		return itemList ==null?0: Math.min(showNum,itemList.size());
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
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		// The layout is inflated only when no recycled row is offered; the looked-up views are
		// stored in the tag so later binds skip findViewById.
		if (view == null) {
			
			view = mInflater.inflate(R.layout.item_liveservice_myaddree,null);
			holder=new ViewHolder();
			holder.tv_contact=(TextView)view.findViewById(R.id.item_myaddress_contactmsg);
			holder.tv_location=(TextView)view.findViewById(R.id.item_myaddress_location);
			holder.iv_edit=(ImageView)view.findViewById(R.id.item_myaddress_iv_edit);
			holder.iv_del=(ImageView)view.findViewById(R.id.item_myaddress_iv_del);
			
			view.setTag(holder);
		
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		
		
		//删除地址
		holder.iv_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				listener.setLiveServiceDelClick(position);
			}
		});
		
		//编辑地址
		holder.iv_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.setLiveServiceEditClick(position);
				
				
			}
		});
		
		
		// Both branches set visibility explicitly, since a recycled row keeps whatever visibility
		// its previous item left.
		if (itemList.get(position).isEdit()) {
			holder.iv_del.setVisibility(View.VISIBLE);
			holder.iv_edit.setVisibility(View.VISIBLE);
		}else {
			holder.iv_del.setVisibility(View.GONE);
			holder.iv_edit.setVisibility(View.GONE);
		}
		
		// Contact name and phone are joined by a tab, e.g. "name\tphone".
		holder.tv_contact.setText(itemList.get(position).getContactPerson()+"\t"+ itemList.get(position).getContactPhone());
		holder.tv_location.setText(itemList.get(position).getAddressName());
		
		
		return view;
	}
	private static class ViewHolder{
		
		public TextView tv_contact;// 包括联系人名称，手机号码
		public TextView tv_location;//地址位置信息
		public ImageView iv_edit;//编辑地址按钮
		public ImageView iv_del;//删除地址按钮
		
	}
	public interface LiveServiceAddressListener{
		void setLiveServiceEditClick(int position);//点击编辑按钮时
		void setLiveServiceDelClick(int position);//点击删除按钮时
		
	}

}
