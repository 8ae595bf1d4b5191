/*
 * Shows a list of option items, each with its text, a check box image that reflects the item's
 * select flag, and an optional remote picture. getView binds these values on every call, reusing
 * recycled rows through a ViewHolder tag. Tapping the check box only passes the image view and
 * position to the InfoCheckBoxClickListenner. Changing the select flag and redrawing the row is
 * therefore left to that listener.
 */
package cn.cyrenia.vertify.activity.infoRelease.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.inforelease.ItemOptions;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class InfoSelectMutiAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<ItemOptions> itemList;
	/**
	 * Only the value "1" shows the picture view; any other value, including null, hides it.
	 */
	private String showPic;
	private InfoCheckBoxClickListenner clickListenner;
	public void setClickListenner(InfoCheckBoxClickListenner clickListenner) {
		this.clickListenner = clickListenner;
	}

	public InfoSelectMutiAdapter(Context context,ArrayList<ItemOptions> itemList,String showPic){
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		this.context = context;
		this.itemList = itemList;
		this.showPic = showPic;
	}
	@Override
	public int getCount() {
		return itemList== null?0:itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" }) 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.info_select_muti_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView)convertView.findViewById(R.id.info_select_muti_item_tv_name);
			holder.iv = (ImageView)convertView.findViewById(R.id.info_select_muti_item_iv);
			holder.iv_head = (RemoteImageView)convertView.findViewById(R.id.info_select_muti_item_iv_head);
			// Picture visibility is decided once, when a row is inflated. Because showPic is fixed
			// by the constructor, recycled rows already have the right setting.
			if ("1".equals(showPic)) {
				holder.iv_head.setVisibility(View.VISIBLE);
			}else {
				holder.iv_head.setVisibility(View.GONE);
			}
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}

		holder.tv_name.setText(itemList.get(position).getContent());
		// The check state is drawn as a background drawable and is set again on every bind, so a
		// recycled row never keeps the previous item's state.
		if (itemList.get(position).isSelect()) {
			holder.iv.setBackgroundResource(R.drawable.checkbox_checked);
		}else {
			holder.iv.setBackgroundResource(R.drawable.bg_checkbox);
			
		}
		
		holder.iv_head.setImageUrl(itemList.get(position).getPicUrl());
		
		// A fresh listener is made on each bind so it carries this row's current position and
		// image view.
		holder.iv.setOnClickListener(new onCheckBoxClick(holder.iv, position));
		
		return convertView;
	}
	
	private static class ViewHolder {
		TextView tv_name;
		ImageView iv;
		RemoteImageView iv_head;

	}
	
	/**
	 * 复选框回调监听
	 */
	public interface InfoCheckBoxClickListenner{
		void onCheckBoxClick(ImageView iv,int position);
	}
	
	/**
	 * As an inner class it reads clickListenner at the moment of the click. The setter may
	 * therefore be called after rows are bound, but it must run before the first tap.
	 */
	private class onCheckBoxClick implements OnClickListener{
		ImageView iv;
		int position;
		public onCheckBoxClick(ImageView iv,int position) {
			this.iv = iv;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			clickListenner.onCheckBoxClick(iv, position);
		}
		
	}

}
