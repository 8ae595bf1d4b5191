/*
 * Binds each hotel order in a list to a reused row view. It shows shop, room, stay dates, nights,
 * and breakfast and cancellation labels, then picks a status text, a notice and up to three action
 * buttons from the order-state code, with a refund label layered on top. ViewHolder caches the
 * row's child views on the convertView tag so recycled rows skip the lookups. The buttons and the
 * row itself forward taps, with the row position, to the single onOrderStateClick listener.
 * Because rows are recycled, each order-state branch sets the visibility of the notice and of all
 * three buttons again.
 */
package cn.cyrenia.vertify.activity.reserve.hotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelOrderVo;

import java.util.ArrayList;

public class HotelOrderListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;

	private ArrayList<HotelOrderVo> itemList;
	/**
	 * Called without a null check in every click handler, so it must be set through
	 * setOnOrderStateClick before the list can be tapped.
	 */
	private onOrderStateClick onOrderStateClick;
	
	
	public void setOnOrderStateClick(HotelOrderListAdapter.onOrderStateClick onOrderStateClick) {
		this.onOrderStateClick = onOrderStateClick;
	}

	/**
	 * Each callback receives the row's position in itemList; which one fires depends on the
	 * order-state branch that wired the tapped button.
	 */
	public interface onOrderStateClick
	{
		public void onPayOrderClick(int position);
		public void onRebookClick(int position);
		public void onCancelOrderClick(int position);
		public void onCommClick(int position);
		public void onCheckCommClick(int position);
		public void onDeleteClick(int position);
		public void onCheckDetailClick(int position);
		public void onPhoneClick(int position);
		public void onLocationClick(int position);
	}

	/**
	 * Keeps the caller's list by reference, so later changes to it show after
	 * notifyDataSetChanged; a null list gives zero rows in getCount.
	 */
	public HotelOrderListAdapter(Context context, ArrayList<HotelOrderVo> itemList) {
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
        final ViewHolder holder;
        // The first use of a row inflates the layout without a parent and caches its children in a
        // ViewHolder on the view's tag; recycled views read the holder back instead.
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.hotel_orderlist_item_layout, null);
            holder = new ViewHolder();
            
            holder.tv_title = 
            		(TextView)convertView.findViewById(R.id.hotel_orderlist_item_title);
            holder.tv_status_red =
            		(TextView)convertView.findViewById(R.id.hotel_orderlist_item_tv_status_red);
            holder.tv_status =
            		(TextView)convertView.findViewById(R.id.hotel_orderlist_item_tv_status);
            
            holder.tv_roomType =
            		(TextView)convertView.findViewById(R.id.hotel_orderlist_item_tv_roomtype);
            holder.tv_breakfaseType =
            		(TextView)convertView.findViewById(R.id.hotel_orderlist_item_tv_breakfasttype);
            holder.tv_cancelType =
            		(TextView)convertView.findViewById(R.id.hotel_orderlist_item_tv_canceltype);
            
            holder.tv_inTime1 =
            		(TextView)convertView.findViewById(R.id.hotel_orderlist_item_tv_intime);
            holder.tv_inTime2 =
            		(TextView)convertView.findViewById(R.id.hotel_orderlist_item_tv_intime2);
            holder.tv_leaveTime =
            		(TextView)convertView.findViewById(R.id.hotel_orderlist_item_tv_leavetime);
            
            holder.tv_leaveTime2 =
            		(TextView)convertView.findViewById(R.id.hotel_orderlist_item_tv_leavetime2);
            holder.tv_time =
            		(TextView)convertView.findViewById(R.id.hotel_orderlist_item_tv_time);
            
            holder.btn1 =
            		(Button)convertView.findViewById(R.id.hotel_orderlist_item_btn1);
            holder.btn2 =
            		(Button)convertView.findViewById(R.id.hotel_orderlist_item_btn2);
            holder.btn3 =
            		(Button)convertView.findViewById(R.id.hotel_orderlist_item_btn3);
            
            holder.ll_rootView =
            		(LinearLayout)convertView.findViewById(R.id.hotel_orderlist_item_root);
            holder.ll_notice =
            		(LinearLayout)convertView.findViewById(R.id.hotel_orderlist_item_ll_notice);
            
            holder.tv_notice =
            		(TextView)convertView.findViewById(R.id.hotel_orderlist_item_tv_notice);
            
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		
		
		// position is final so the listeners below can capture it; they are set again on every
		// bind, so a recycled row reports the position it now shows, not an earlier one.
		final HotelOrderVo vo = itemList.get(position);
		
		// The empty-string prefix turns the value into its string form before setText.
		holder.tv_title.setText(""+vo.getShopName());
		// A room type name N with 2 rooms shows N(2间).
		holder.tv_roomType.setText(vo.getRoomTypeName()+"("+vo.getRoomNum()+"间)");
		
		// The value is split on '-' and its second and third parts become month and day, so p-m-d
		// shows m月d日; it needs at least two dashes, or the index lookup throws.
		if(StringUtil.isNotNull(vo.getStartTime())){
			holder.tv_inTime1.setText(vo.getStartTime().split("-")[1]+"月"
				+vo.getStartTime().split("-")[2]+"日");
		}else{
			holder.tv_inTime1.setText("");
		}
		if(StringUtil.isNotNull(vo.getEndTime())){
			holder.tv_leaveTime.setText(vo.getEndTime().split("-")[1]+"月"
				+vo.getEndTime().split("-")[2]+"日");
		}else{
			holder.tv_leaveTime.setText("");
		}
		
		// Weekday texts are shown as given, wrapped in parentheses.
		holder.tv_inTime2.setText("("+vo.getStartWeekDay()+")");
		holder.tv_leaveTime2.setText("("+vo.getEndWeekDay()+")");
		
		// A stay of 3 nights shows 共3晚.
		holder.tv_time.setText("共"+vo.getNightNum()+"晚");
		
		//待付款
		if("-1".equals(vo.getOrderState())){
			// Pending payment: the notice shows the order info text followed by the auto-cancel
			// warning, and only btn3 stays, styled red as the pay button.
			holder.ll_notice.setVisibility(View.VISIBLE);
			holder.tv_notice.setText(vo.getOrderInfo()+"前未支付订单将取消。");
			holder.tv_status.setText("等待支付");
			FunctionPublic.setTextColor(holder.tv_status,"#F85F4F");
			
			holder.btn1.setVisibility(View.GONE);
			holder.btn2.setVisibility(View.GONE);
			holder.btn3.setVisibility(View.VISIBLE);
			holder.btn3.setText("立即支付");
			holder.btn3.setBackgroundResource(R.drawable.shape_red_big_cornor_solid);
			FunctionPublic.setTextColor(holder.btn3, "#ffffff");
			
			holder.btn3.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onOrderStateClick.onPayOrderClick(position);
					
				}
				
			});
		}  //待确认
		else if("0".equals(vo.getOrderState())){
			// Waiting for hotel confirmation: after the visibility calls only btn2 (rebook) is
			// shown, while btn3 still gets its gray style and cancel listener.
			holder.ll_notice.setVisibility(View.VISIBLE);
			holder.tv_notice.setText("请稍等,正在等待商家确认。");
			holder.tv_status.setText("等待酒店确认");
			FunctionPublic.setTextColor(holder.tv_status,"#FD8F33");
			
			holder.btn1.setVisibility(View.GONE);
			holder.btn2.setVisibility(View.VISIBLE);
			holder.btn2.setText("再次预定");
			holder.btn3.setVisibility(View.VISIBLE);
			holder.btn3.setText("取消订单");
			holder.btn3.setVisibility(View.GONE);
			holder.btn2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onOrderStateClick.onRebookClick(position);
					
				}
				
			});

			holder.btn3.setBackgroundResource(R.drawable.shape_gray_cornor_frame);
			FunctionPublic.setTextColor(holder.btn3, "#666666");
			
			holder.btn3.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onOrderStateClick.onCancelOrderClick(position);
					
				}
				
			});
		}    //待入住
		else if("1".equals(vo.getOrderState())){
			// Waiting for check-in: btn1 ends GONE, leaving btn2 for map navigation through
			// onLocationClick and btn3 for the phone call through onPhoneClick.
			holder.ll_notice.setVisibility(View.GONE);
			holder.tv_status.setText("等待入住");
			FunctionPublic.setTextColor(holder.tv_status,"#2BBA43");
			
			holder.btn1.setVisibility(View.VISIBLE);
			holder.btn2.setVisibility(View.VISIBLE);
			holder.btn3.setVisibility(View.VISIBLE);
			holder.btn1.setText("取消订单");
			holder.btn2.setText("地图导航");
			holder.btn3.setText("联系电话");
			holder.btn1.setVisibility(View.GONE);
			
			holder.btn3.setBackgroundResource(R.drawable.shape_gray_cornor_frame);
			FunctionPublic.setTextColor(holder.btn3, "#666666");
			
			holder.btn1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onOrderStateClick.onCancelOrderClick(position);
					
				}
				
			});
			holder.btn2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onOrderStateClick.onLocationClick(position);
					
				}
				
			});
			holder.btn3.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onOrderStateClick.onPhoneClick(position);
					
				}
				
			});
			
		}    //已入住
		else if("2".equals(vo.getOrderState())){
			// Checked in: btn2 rebooks and btn3 deletes the order.
			holder.ll_notice.setVisibility(View.GONE);
			holder.tv_status.setText("已入住");
			FunctionPublic.setTextColor(holder.tv_status,"#2BBA43");
			
			holder.btn1.setVisibility(View.GONE);
			holder.btn2.setVisibility(View.VISIBLE);
			holder.btn3.setVisibility(View.VISIBLE);
			holder.btn2.setText("再次预定");
			holder.btn3.setText("删除订单");
			holder.btn3.setBackgroundResource(R.drawable.shape_gray_cornor_frame);
			FunctionPublic.setTextColor(holder.btn3, "#666666");
			
			holder.btn2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onOrderStateClick.onRebookClick(position);
					
				}
				
			});
			holder.btn3.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onOrderStateClick.onDeleteClick(position);
					
				}
				
			});
		}    //已完成
		else if("3".equals(vo.getOrderState())){
			// Completed: btn3 deletes; btn2 depends on the evaluation flag below.
			holder.ll_notice.setVisibility(View.GONE);
			holder.tv_status.setText("订单已完成");
			FunctionPublic.setTextColor(holder.tv_status,"#666666");
			
			holder.btn1.setVisibility(View.GONE);
			holder.btn2.setVisibility(View.VISIBLE);
			holder.btn3.setVisibility(View.VISIBLE);
			holder.btn3.setText("删除订单");
			holder.btn3.setBackgroundResource(R.drawable.shape_gray_cornor_frame);
			FunctionPublic.setTextColor(holder.btn3, "#666666");
			// Only the exact value "0" means not yet evaluated and offers 评价 with onCommClick; any
			// other value, null included, offers 查看评价 with onCheckCommClick.
			if("0".equals(vo.getIsEvaluate())){
				holder.btn2.setText("评价");
				holder.btn2.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						onOrderStateClick.onCommClick(position);
						
					}
					
				});
			}else{
				holder.btn2.setText("查看评价");
				holder.btn2.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						onOrderStateClick.onCheckCommClick(position);
						
					}
					
				});
			}
			
			
			
			holder.btn3.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onOrderStateClick.onDeleteClick(position);
					
				}
				
			});
		}else if("4".equals(vo.getOrderState())){   //已取消
			// Cancelled: the same button setup as the checked-in state, rebook on btn2 and delete
			// on btn3.
			holder.ll_notice.setVisibility(View.GONE);
			holder.tv_status.setText("订单已取消");
			FunctionPublic.setTextColor(holder.tv_status,"#666666");
			
			holder.btn1.setVisibility(View.GONE);
			holder.btn2.setVisibility(View.VISIBLE);
			holder.btn3.setVisibility(View.VISIBLE);
			holder.btn2.setText("再次预定");
			holder.btn3.setText("删除订单");
			holder.btn3.setBackgroundResource(R.drawable.shape_gray_cornor_frame);
			FunctionPublic.setTextColor(holder.btn3, "#666666");
			
			holder.btn2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onOrderStateClick.onRebookClick(position);
					
				}
				
			});
			holder.btn3.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onOrderStateClick.onDeleteClick(position);
					
				}
				
			});
		}else{
			// An unknown or null state code clears the status text and hides the notice and all
			// three buttons, so only the row tap below remains.
			holder.ll_notice.setVisibility(View.GONE);
			holder.tv_status.setText("");
			holder.btn1.setVisibility(View.GONE);
			holder.btn2.setVisibility(View.GONE);
			holder.btn3.setVisibility(View.GONE);
		}
		
		
		// In every state, tapping anywhere on the row opens the order detail.
		holder.ll_rootView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onOrderStateClick.onCheckDetailClick(position);
				
			}
			
		});
		
		// Codes are not ordered by count: 4 means one breakfast and 1 means two. Any other code
		// clears the text.
		if("0".equals(vo.getBreakfastType())){
			holder.tv_breakfaseType.setText("无早");
		}else if("1".equals(vo.getBreakfastType())){
			holder.tv_breakfaseType.setText("双早");
		}else if("2".equals(vo.getBreakfastType())){
			holder.tv_breakfaseType.setText("三早");
		}else if("3".equals(vo.getBreakfastType())){
			holder.tv_breakfaseType.setText("四早");
		}else if("4".equals(vo.getBreakfastType())){
			holder.tv_breakfaseType.setText("单早");
		}else{
			holder.tv_breakfaseType.setText("");
		}
		
		// Only codes 1 to 3 set text: not cancellable, cancellable within a time limit, or free
		// cancellation. Any other code clears it.
		if("1".equals(vo.getCancelType())){
			holder.tv_cancelType.setText("不可取消");
		}else if("2".equals(vo.getCancelType())){
			holder.tv_cancelType.setText("限时取消");
		}else if("3".equals(vo.getCancelType())){
			holder.tv_cancelType.setText("免费取消");
		}else{
			holder.tv_cancelType.setText("");
		}
		
		// Runs after the order-state block, so refund code 1 shows the notice with its own text
		// even in states that hid it, and replaces the pending texts; codes 2 and 3 only set the
		// red label. Making the label visible first and hiding it in the last branch means a
		// recycled row never keeps an old refund label.
		holder.tv_status_red.setVisibility(View.VISIBLE);
		if("1".equals(vo.getRefundSchedule())){
			holder.ll_notice.setVisibility(View.VISIBLE);
			holder.tv_status_red.setText("申请退款中");
			holder.tv_notice.setText("请稍等，正在等待商家审核。");
		}else if("2".equals(vo.getRefundSchedule())){
			holder.tv_status_red.setText("商家已同意退款");
		}else if("3".equals(vo.getRefundSchedule())){
			holder.tv_status_red.setText("商家驳回退款申请");
		}else{
			holder.tv_status_red.setVisibility(View.GONE);
		}
		
		return convertView;
	}
			
	/**
	 * Holds the child views found once per inflated row, keyed to the ids looked up in getView.
	 */
	private static class ViewHolder {
		TextView tv_title;
		TextView tv_status_red;
		TextView tv_roomType;
		TextView tv_breakfaseType;
		TextView tv_cancelType;
		TextView tv_status;
		TextView tv_inTime1;
		TextView tv_inTime2;
		TextView tv_leaveTime;
		TextView tv_leaveTime2;
		TextView tv_time;
		TextView tv_notice;
		
		Button btn1;
		Button btn2;
		Button btn3;
		
		LinearLayout ll_rootView;
		LinearLayout ll_notice;
	}
}
