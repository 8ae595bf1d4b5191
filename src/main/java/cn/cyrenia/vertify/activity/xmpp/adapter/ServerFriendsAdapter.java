/*
 * Binds a list of XChartMsgVo entries to x_friendlist_item rows, showing name, head image, time,
 * unread count and content. getView reuses rows through a ListItemHolder kept in the tag, then
 * fills each field from the entry. When the server name is empty a fixed label is shown instead.
 * Unlike the other list adapters here, getCount and getItem call the list without a null check, so
 * the list must be non-null before the list view asks for rows. setItemList swaps the list
 * reference, and the list view picks it up on its next data refresh.
 */
package cn.cyrenia.vertify.activity.xmpp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import java.util.List;

/**
 * 客服列表
 *
 */
public class ServerFriendsAdapter extends BaseAdapter {

		private LayoutInflater mInflater ;
		/**
		 * Shared by getCount, getItem and getView; either the constructor or setItemList sets it.
		 */
		private List<XChartMsgVo> itemList;
		
		
		public void setItemList(List<XChartMsgVo> itemList) {
			this.itemList = itemList;
		}




		/**
		 * Static, so it holds no reference to the adapter, only the row's child views.
		 */
		static class ListItemHolder{ 
			TextView tv_name;
			TextView tv_time;
			TextView tv_number;
			TextView tv_content;
			RemoteImageView img_head;
	}
		private Context context;
	

		public ServerFriendsAdapter(Context context,List<XChartMsgVo> itemList ){
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.itemList = itemList;
			this.context = context;
			//初始化成员变量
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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemHolder holder;
			if(convertView==null){
				// Inflating against the parent without attaching lets the root's XML layout
				// attributes apply.
				convertView = mInflater.inflate(R.layout.x_friendlist_item, parent,false);
				holder=new ListItemHolder();
				holder.tv_name=(TextView) convertView.findViewById(R.id.friendlist_item_tv_name);
				holder.tv_time=(TextView) convertView.findViewById(R.id.friendlist_item_tv_time);
				holder.img_head=(RemoteImageView) convertView.findViewById(R.id.friendlist_item_img_head);
				holder.tv_number=(TextView) convertView.findViewById(R.id.friendlist_item_tv_number);
				holder.tv_content=(TextView) convertView.findViewById(R.id.friendlist_item_tv_content);
				convertView.setTag(holder);
			}else{
				holder=(ListItemHolder) convertView.getTag();
			}
			XChartMsgVo vo = itemList.get(position);
			// A null entry skips all binding, so the row keeps whatever its views showed when
			// inflated or last bound.
			if(vo != null){
				if(StringUtil.isNotNull(vo.getServerName())){
					holder.tv_name.setText(vo.getServerName());
				}else{
					holder.tv_name.setText("客服消息");
				}
				
		        // The default image is reset before the URL request, so a recycled row does not
		        // start with another entry's image.
		        holder.img_head.setDefaultImage(R.drawable.p_icon_80);
				holder.img_head.setImageUrlRound(vo.getServerHeadUrl(), PublicUtil.dip2px(50));
				// Both branches set visibility because recycled rows may arrive in either state.
				if(StringUtil.isNull(vo.getCreateTime())){
					holder.tv_time.setVisibility(View.GONE);
				}else{
					holder.tv_time.setVisibility(View.VISIBLE);
					holder.tv_time.setText(vo.getCreateTime());
					
				}
				// Null or zero hides the badge; 5 shows "5".
				if(vo.getNotReadMsgSum() !=null){
					if(vo.getNotReadMsgSum().intValue()!=0){//大于0显示值
						
						holder.tv_number.setVisibility(View.VISIBLE);
						holder.tv_number.setText(""+vo.getNotReadMsgSum());
					}else{
						holder.tv_number.setVisibility(View.GONE);
					}
				}else{
					holder.tv_number.setVisibility(View.GONE);
				}
			    // Type 2 shows a fixed short label; other types show the content converted by
			    // TBaseParam.getSpanStr in black.
			    if(vo.getMsgContentType().intValue()==2){
				       holder.tv_content.setText("图");
				    }else{
				       holder.tv_content.setText(TBaseParam.getSpanStr(context,vo.getMsgContent(),  Color.BLACK));
				    }
			}
			return convertView;
			
		}




}
