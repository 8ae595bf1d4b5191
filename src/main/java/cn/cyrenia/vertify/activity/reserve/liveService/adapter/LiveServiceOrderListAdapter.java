/*
 * Binds each reserved service order to a list row whose status label, action buttons and click
 * targets depend on the order's status code, with a separate label for refund progress. getView
 * inflates a row only when no recycled view is offered, caches its child views in a ViewHolder
 * stored as the view's tag, and then rebinds every field for the given position. Every user action
 * is passed by row position to the single onLiveServiceOrderStateClick listener set through
 * setOrderClick. The handlers call that listener directly, so it has to be set before the rows can
 * be tapped.
 */
package cn.cyrenia.vertify.activity.reserve.liveService.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.DateUtil;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceOrderListVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LiveServiceOrderListAdapter extends BaseAdapter{
	private ArrayList<LiveServiceOrderListVo> itemList;//我的预约的全部服务订单

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Receives every button, shop, row and QR code tap. It is set through setOrderClick and never
	 * checked for null before use.
	 */
	private onLiveServiceOrderStateClick orderClick;

	public LiveServiceOrderListAdapter(Context context,ArrayList<LiveServiceOrderListVo> itemList) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// The caller's list is kept as is, not copied, so later changes to it appear once the list
		// view refreshes.
		this.itemList = itemList;
	}

	public void setOrderClick(onLiveServiceOrderStateClick orderClick){
		this.orderClick = orderClick;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getItem and getView
		// are not reached.
		return itemList == null?0:itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; callbacks identify orders by position instead.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		// The findViewById lookups run once per inflated row; recycled rows reuse the holder from
		// the tag.
		if(view == null){
			view = mInflater.inflate(R.layout.item_liveservice_myappointment_list, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView)view.findViewById(R.id.item_myappointment_servicename);
			holder.tv_price = (TextView)view.findViewById(R.id.item_myappointment_price);
			holder.tv_time = (TextView)view.findViewById(R.id.item_myappointment_time);
			holder.tv_status = (TextView)view.findViewById(R.id.item_myappointment_state);
			holder.tv_shopName = (TextView)view.findViewById(R.id.item_myappointment_shopname);
			holder.ll_shop = (LinearLayout)view.findViewById(R.id.item_myappointment_ll_shopname);
			holder.tv_refundStatus = (TextView)view.findViewById(R.id.item_myappointment_order_state);
			holder.tv_regular = (TextView)view.findViewById(R.id.item_myappointment_regular);
			holder.btn1 = (TextView)view.findViewById(R.id.item_myappointment_btn1);
			holder.btn2 = (TextView)view.findViewById(R.id.item_myappointment_btn2);
			holder.btn3 = (TextView)view.findViewById(R.id.item_myappointment_btn3);
			holder.iv_head = (RemoteImageView) view.findViewById(R.id.item_myappointment_iv_head);
			holder.ll_root = (LinearLayout) view.findViewById(R.id.item_myappointment_ll_root);
			holder.ll_qrcode = (LinearLayout) view.findViewById(R.id.item_myappointment_ll_qrcode);

			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}

		LiveServiceOrderListVo vo = itemList.get(position);
		holder.tv_shopName.setText(""+vo.getShopName());
		holder.iv_head.setImageUrl(vo.getServicePicUrl());
		// The price is shown after the currency sign constant from YYGYContants.
		holder.tv_price.setText(YYGYContants.moneyFlag+vo.getTotalPrice());

		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			// Only the first ten characters, the yyyy-MM-dd part, are parsed so the weekday can be
			// worked out. The reserve time must have at least ten characters. If parsing fails,
			// date stays null and is still passed on.
			date = fmt.parse(vo.getReserveTime().substring(0, 10));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The label reads the date part, the weekday in parentheses, two spaces, then everything
		// from character 10 on, such as a time with its leading separator.
		holder.tv_time.setText("预约时间："+vo.getReserveTime().substring(0, 10) + "("
				+ DateUtil.getWeekOfDate(date) + ")  "+vo.getReserveTime().substring(10,vo.getReserveTime().length()));

		holder.tv_title.setText(""+vo.getServiceName());
		FunctionPublic.setTextColor(holder.tv_status, HQCHApplication.PERSIONCENTER_TOP_COLOR);
		holder.tv_regular.setText("规格详情："+vo.getRegular());
		// btn3 is made visible on every bind because the completed-order branch may hide it, and a
		// recycled row would otherwise keep it hidden.
		holder.btn3.setVisibility(View.VISIBLE);
		// Status "-1" to "4" chooses the label, which of btn1 to btn3 are shown and what each one
		// does. The QR code area is shown only for "1", "2" and "3". Each branch installs new
		// listeners on the buttons it shows.
		if("-1".equals(vo.getStatus())){
			//未付款
			holder.ll_qrcode.setVisibility(View.GONE);
			holder.tv_status.setText("未付款");
			// btn1 is shown only for statuses "2" and "3", so every other branch hides it and uses
			// btn2 and btn3.
			holder.btn1.setVisibility(View.GONE);
			holder.btn2.setText("取消预约");
			holder.btn3.setText("付款");
			holder.btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is final so the listener can capture it; the receiver looks up the
					// order at that position itself.
					orderClick.onLiveServiceCancelOrderClick(position);
				}
			});

			holder.btn3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orderClick.onLiveServicePayOrderClick(position);
				}
			});

		}else if("0".equals(vo.getStatus())){
			//等待商家确认
			holder.ll_qrcode.setVisibility(View.GONE);
			holder.tv_status.setText("等待商家确认");
			holder.btn1.setVisibility(View.GONE);
			holder.btn2.setText("取消预约");
			holder.btn3.setText("状态跟踪");
			holder.btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orderClick.onLiveServiceCancelOrderClick(position);
				}
			});
			holder.btn3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orderClick.onLiveServiceTraceOrder(position);
				}
			});
		}else if("1".equals(vo.getStatus())){
			//等待服务
			holder.ll_qrcode.setVisibility(View.VISIBLE);
			holder.tv_status.setText("待服务");
			holder.btn1.setVisibility(View.GONE);
			holder.btn2.setText("取消预约");
			holder.btn3.setText("状态跟踪");

			holder.btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orderClick.onLiveServiceCancelOrderClick(position);
				}
			});
			holder.btn3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orderClick.onLiveServiceTraceOrder(position);
				}
			});
		}else if("2".equals(vo.getStatus())){
			//服务中
			holder.ll_qrcode.setVisibility(View.VISIBLE);
			// In-service is the only state that uses all three buttons: cancel, trace and confirm
			// completion.
			holder.tv_status.setText("服务中");
			holder.btn1.setVisibility(View.VISIBLE);
			holder.btn1.setText("取消预约");
			holder.btn2.setText("状态跟踪");
			holder.btn3.setText("确认完成");

			holder.btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orderClick.onLiveServiceCancelOrderClick(position);
				}
			});
			holder.btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orderClick.onLiveServiceTraceOrder(position);
				}
			});
			holder.btn3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orderClick.onLiveServiceSureFinish(position);
				}
			});
		}else if("3".equals(vo.getStatus())){
			//已完成
			holder.ll_qrcode.setVisibility(View.VISIBLE);
			holder.tv_status.setText("已完成");
			holder.btn1.setVisibility(View.VISIBLE);
			holder.btn1.setText("删除订单");
			holder.btn2.setText("再次预约");

			//是否显示评价
			if("1".equals(vo.getIsShowComment())){
				holder.btn3.setVisibility(View.VISIBLE);
			}else if("0".equals(vo.getIsShowComment())){
				holder.btn3.setVisibility(View.GONE);
			}
			// Only "1" switches the button to viewing an existing review; any other value,
			// including null, offers writing one.
			if("1".equals(vo.getIsEvaluate())){
				//已评价
				holder.btn3.setText("看评价");
				holder.btn3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						orderClick.onCheckCommClick(position);
					}
				});
			}else{
				//未评价
				holder.btn3.setText("评价");
				holder.btn3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						orderClick.onLiveServiceComm(position);
					}
				});
			}
			holder.btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orderClick.onLiveServiceDeleteClick(position);
				}
			});
			holder.btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orderClick.onLiveServiceRebookClick(position);
				}
			});
		}else if("4".equals(vo.getStatus())){
			//订单已取消
			holder.ll_qrcode.setVisibility(View.GONE);
			holder.tv_status.setText("订单已取消");
			holder.btn1.setVisibility(View.GONE);
			// With btn1 hidden, delete and rebook move to btn2 and btn3, the reverse of the
			// completed-order layout.
			holder.btn2.setText("删除订单");
			holder.btn3.setText("再次预约");

			holder.btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orderClick.onLiveServiceDeleteClick(position);
				}
			});
			holder.btn3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orderClick.onLiveServiceRebookClick(position);
				}
			});
		}

		//退款状态 1顾客申请退款 ,2商家同意退款,3商家驳回退款申请
		if("1".equals(vo.getRefundStatus())){
			holder.tv_refundStatus.setVisibility(View.VISIBLE);
			holder.tv_refundStatus.setText("申请退款中");
		}else if("2".equals(vo.getRefundStatus())){
			holder.tv_refundStatus.setVisibility(View.VISIBLE);
			holder.tv_refundStatus.setText("商家已同意退款");
		}else if("3".equals(vo.getRefundStatus())){
			holder.tv_refundStatus.setVisibility(View.VISIBLE);
			holder.tv_refundStatus.setText("商家驳回退款申请");
		}else{
			holder.tv_refundStatus.setVisibility(View.GONE);
		}

		// The shop, whole-row and QR code listeners are set on every bind whatever the status. The
		// QR listener is attached even when its area is hidden.
		holder.ll_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderClick.onShopClick(position);
			}
		});
		holder.ll_root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderClick.onItemClick(position);
			}
		});

		holder.ll_qrcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击二维码按钮
				orderClick.onClickQrcode(position);
			}
		});
		return view;
	}

	/**
	 * The holder is static, so cached rows hold only view references, not the adapter.
	 */
	private static class ViewHolder{
		TextView tv_shopName,tv_price,tv_title,tv_time,tv_regular,tv_status,tv_refundStatus;
		TextView btn1,btn2,btn3;
		LinearLayout ll_shop,ll_root,ll_qrcode;
		RemoteImageView iv_head;
	}

	/**
	 * Each callback receives the row's position in the list given to the constructor. The receiver
	 * maps it back to the order.
	 */
	public interface onLiveServiceOrderStateClick{
		void onCheckCommClick(int position);

		void onLiveServiceComm(int position);

		void onLiveServicePayOrderClick(int position);

		void onLiveServiceRebookClick(int position);

		void onLiveServiceDeleteClick(int position);

		void onLiveServiceSureFinish(int position);

		void onLiveServiceTraceOrder(int position);

		void onLiveServiceCancelOrderClick(int position);

		void onShopClick(int position);

		void onItemClick(int position);

		void onClickQrcode(int position);
	}
}
