/*
 * Binds a list of takeaway order records to list rows, recycling row views through a ViewHolder
 * stored in each row's tag. Each row shows the shop name, a product-count and paid-price line, and
 * one inflated sub-row per product. It also shows a status label and up to three action buttons,
 * chosen from the order status code and, for some codes, the comment flag and refund status. Every
 * button gets an onBtnClick holding the row position and an action type code. On click, that code
 * picks which OrderBtnClickListener method receives the position; the listener comes from
 * setOrderBtnClickListener.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductVo;
import cn.cyrenia.mcd.vo.takeaway.TakewayOrderListVo;

import java.util.ArrayList;

/**
 * 外卖订单列表adapter
 *
 */
public class TakeawayOrderListAdapter extends BaseAdapter
{
	/**
	 * Inflates both the row layout and each product sub-row inside getView.
	 */
	private LayoutInflater mInflater; // 动态布局映射
	/**
	 * Read when a button is clicked, not when the row is bound. Stays null until the setter is
	 * called.
	 */
	private OrderBtnClickListener orderBtnClickListener;
	private boolean showPic = true;
	/**
	 * Kept by reference. getCount treats null as empty, but getItem and getView index it directly.
	 */
	private ArrayList<TakewayOrderListVo> itemList;
	private Context context;
	public TakeawayOrderListAdapter(ArrayList<TakewayOrderListVo> itemList, Context context)
	{
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemList = itemList;
		this.context = context;

	}
	
	/**
	 * Rows that are already bound also use the new listener, because onBtnClick reads this field
	 * at click time.
	 */
	public void setOrderBtnClickListener(OrderBtnClickListener orderBtnClickListener)
	{
		this.orderBtnClickListener = orderBtnClickListener;
	}

	@Override
	public int getCount()
	{
		// A null list yields zero rows, so getView is not asked for any position.
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position)
	{

		// Delegates to ArrayList.get, which throws IndexOutOfBoundsException for a position
		// outside the list.
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position)
	{

		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A fresh row is inflated and its child views are looked up once. A recycled row gets them
		// back from its tag instead.
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.takeaway_orderlist_item_layout, null);
			holder = new ViewHolder();
			holder.tv_shopName = (TextView)convertView.findViewById(R.id.takeaway_orderlist_item_tv_shop);
			holder.ll_shop = (LinearLayout)convertView.findViewById(R.id.takeaway_orderlist_item_ll_shop);
			holder.btn1 = (TextView)convertView.findViewById(R.id.takeaway_orderlist_item_btn1);
			holder.btn2 = (TextView)convertView.findViewById(R.id.takeaway_orderlist_item_btn2);
			holder.btn3 = (TextView)convertView.findViewById(R.id.takeaway_orderlist_item_btn3);
			holder.tv_more = (TextView)convertView.findViewById(R.id.takeaway_orderlist_item_tv_more);
			holder.tv_dot = (TextView)convertView.findViewById(R.id.takeaway_orderlist_item_tv_dot);
			holder.iv_delete = (ImageView)convertView.findViewById(R.id.takeaway_orderlist_item_iv_delete);
			holder.ll_dynRoot = (LinearLayout)convertView.findViewById(R.id.takeaway_orderlist_item_ll_dynroot);
			holder.tv_price = (TextView)convertView.findViewById(R.id.takeaway_orderlist_item_tv_priceandcount);
			holder.tv_status = (TextView)convertView.findViewById(R.id.takeaway_orderlist_item_tv_status);
			holder.ll_more = (LinearLayout)convertView.findViewById(R.id.takeaway_orderlist_item_ll_more);
			holder.tv_refundStatus = (TextView)convertView.findViewById(R.id.takeaway_orderlist_item_tv_refund_status);
			//第一个按钮背景色设置
			GradientDrawable shapeBtn1 = (GradientDrawable)holder.btn1.getBackground();
			// Runs only for newly inflated rows; recycled rows keep their tinted drawable. The
			// cast requires the btn1 background to be a GradientDrawable, or it throws
			// ClassCastException.
			shapeBtn1.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		ImageView iv_delete = holder.iv_delete;
		
		TextView tv_shopName = holder.tv_shopName; 
		TextView btn1 = holder.btn1;
		TextView btn2 = holder.btn2;
		TextView btn3 = holder.btn3;
		TextView tv_status = holder.tv_status;
		LinearLayout ll_more = holder.ll_more;
		tv_shopName.setText(itemList.get(position).getShopName());
		// Builds the summary from the product list size and the order price. For example, 3
		// products and price "25.5" give 共3件商品，实付 plus moneyFlag plus 25.5.
		holder.tv_price.setText("共"+itemList.get(position).getProductList().size()+"件商品，实付"+ YYGYContants.moneyFlag+itemList.get(position).getOrderPrice());


		//产品body布局
		holder.ll_dynRoot.removeAllViews();
		// Old product sub-rows were cleared just above, so a recycled row does not keep the
		// previous order's products. Each product adds one sub-row with its name and "x" plus its
		// count, e.g. count 2 shows "x2".
		for(int i=0;i<itemList.get(position).getProductList().size();i++){
			View productView = mInflater.inflate(R.layout.takeaway_orderlist_item_productitem,null);
			TextView tv_name = (TextView)productView.findViewById(R.id.takeaway_orderlist_item_productitem_tv_name);
			TextView tv_number = (TextView)productView.findViewById(R.id.takeaway_orderlist_item_productitem_tv_number);
			holder.ll_dynRoot.addView(productView);
			tv_name.setText(itemList.get(position).getProductList().get(i).getProductName());
			tv_number.setText("x"+itemList.get(position).getProductList().get(i).getProductNumber());
		}
		

		// Baseline for every row: delete icon invisible, more-area hidden, btn1 shown. The status
		// branches below then change only the views they touch.
		iv_delete.setVisibility(View.INVISIBLE);
		ll_more.setVisibility(View.GONE);
		btn1.setVisibility(View.VISIBLE);
		// Status "0" and "1" differ only in label and color. Each shows just btn1 (reorder, type
		// 4).
		if("0".equals(itemList.get(position).getOrderStatus())){//待接单状态
			holder.tv_status.setText("待接单");
			FunctionPublic.setTextColor(holder.tv_status, "2BBA43");

			btn3.setVisibility(View.GONE);
			btn2.setVisibility(View.GONE);
			btn1.setText("再来一单");
			ll_more.setVisibility(View.GONE);
			btn1.setOnClickListener(new onBtnClick(null, position, 4));
		}else if("1".equals(itemList.get(position).getOrderStatus())){//备货中
			holder.tv_status.setText("备货中");
			FunctionPublic.setTextColor(holder.tv_status, "FD8F33");
			btn3.setVisibility(View.GONE);
			btn2.setVisibility(View.GONE);
			btn1.setText("再来一单");
			ll_more.setVisibility(View.GONE);
			btn1.setOnClickListener(new onBtnClick(null, position, 4));
		}else if("3".equals(itemList.get(position).getOrderStatus())){//配送中
			holder.tv_status.setText("正在配送");
			FunctionPublic.setTextColor(holder.tv_status, "FD8F33");
			btn3.setVisibility(View.GONE);
			btn2.setVisibility(View.VISIBLE);
			btn1.setText("再来一单");
			btn2.setVisibility(View.GONE);
			if("0".equals(itemList.get(position).getRefundStatus())){//无退单
				btn2.setText("申请退单");
				btn2.setOnClickListener(new onBtnClick(null, position, 6));
			}else{//退单中、已退单、已驳回
				btn2.setText("退单详情");
				btn2.setOnClickListener(new onBtnClick(null, position, 6));
			}

			ll_more.setVisibility(View.GONE);
			btn1.setOnClickListener(new onBtnClick(null, position, 4));
			btn2.setOnClickListener(new onBtnClick(null, position, 6));
		}else if("4".equals(itemList.get(position).getOrderStatus())){//到店自取
			holder.tv_status.setText("到店自取");
			FunctionPublic.setTextColor(holder.tv_status, "FD8F33");
			btn3.setVisibility(View.GONE);
			btn2.setVisibility(View.VISIBLE);
			btn1.setText("再来一单");
			btn2.setVisibility(View.GONE);
			if("0".equals(itemList.get(position).getRefundStatus())){//无退单
				btn2.setText("申请退单");
				btn2.setOnClickListener(new onBtnClick(null, position, 6));
			}else{//退单中、已退单、已驳回
				btn2.setText("退单详情");
				btn2.setOnClickListener(new onBtnClick(null, position, 6));
			}
			ll_more.setVisibility(View.GONE);
			btn1.setOnClickListener(new onBtnClick(null, position, 4));
		}else if("5".equals(itemList.get(position).getOrderStatus())){//已完成
			// In status "5", the comment flag "0" makes btn1 the comment action (type 1); any
			// other value makes it the view-comment action (type 2). btn2 is delete (type 3) and
			// btn3 is reorder (type 4).
			if("0".equals(itemList.get(position).getIsComm())){//待评价
				holder.tv_status.setText("待评价");
				FunctionPublic.setTextColor(holder.tv_status, "2BBA43");
				btn3.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
				btn2.setText("删除订单");
				btn1.setText("评价");
				btn3.setText("再来一单");
				btn1.setOnClickListener(new onBtnClick(null, position, 1));
				btn2.setOnClickListener(new onBtnClick(null, position, 3));
				btn3.setOnClickListener(new onBtnClick(null, position, 4));
			}else{
				holder.tv_status.setText("已完成");
				FunctionPublic.setTextColor(holder.tv_status, "999999");
				btn3.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
				btn2.setText("删除订单");
				btn1.setText("查看评价");
				btn3.setText("再来一单");
				btn1.setOnClickListener(new onBtnClick(null, position, 2));
				btn2.setOnClickListener(new onBtnClick(null, position, 3));
				btn3.setOnClickListener(new onBtnClick(null, position, 4));
			}
			ll_more.setVisibility(View.GONE);
		}else if ("6".equals(itemList.get(position).getOrderStatus())){
			holder.tv_status.setText("已取消");
			FunctionPublic.setTextColor(holder.tv_status, "999999");
			btn3.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.VISIBLE);
			btn2.setText("删除订单");
			btn3.setText("再来一单");
			btn1.setVisibility(View.GONE);
			if("0".equals(itemList.get(position).getRefundStatus())){//无退单
				btn1.setText("申请退单");
				btn1.setOnClickListener(new onBtnClick(null, position, 6));
			}else{//退单中、已退单、已驳回
				btn1.setText("退单详情");
				btn1.setOnClickListener(new onBtnClick(null, position, 5));
			}

			btn2.setOnClickListener(new onBtnClick(null, position, 3));
			btn3.setOnClickListener(new onBtnClick(null, position, 4));
			ll_more.setVisibility(View.GONE);
		}
		//退单状态显示
		holder.tv_refundStatus.setVisibility(View.GONE);

		// The refund label is set apart from the order status. "1" maps to 退单中, "2" or "5" to 已退单,
		// "3" or "4" to 已驳回. Any other value, null included, hides the label, because the string
		// literal is the receiver of equals.
		if("1".equals(itemList.get(position).getRefundStatus())){
			holder.tv_refundStatus.setText("退单中");
			holder.tv_refundStatus.setVisibility(View.VISIBLE);
		}else if("2".equals(itemList.get(position).getRefundStatus())
				||"5".equals(itemList.get(position).getRefundStatus())){
			holder.tv_refundStatus.setText("已退单");
			holder.tv_refundStatus.setVisibility(View.VISIBLE);
		}else if("3".equals(itemList.get(position).getRefundStatus())
				||"4".equals(itemList.get(position).getRefundStatus())){
			holder.tv_refundStatus.setText("已驳回");
			holder.tv_refundStatus.setVisibility(View.VISIBLE);
		}else{
			holder.tv_refundStatus.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	
	
	/**
	 * 自定义控件集合
	 */
	private static class ViewHolder
	{
		TextView tv_shopName;
		LinearLayout ll_shop;//店铺部分
		TextView btn1,btn2,btn3,tv_status,tv_more,tv_dot, tv_price,tv_refundStatus;//第一个按钮，第二个按钮,第三个按钮
		ImageView iv_delete;//删除按钮x

		LinearLayout ll_dynRoot,ll_more;//产品的根布局

	}
	/**
	 * Captures the position and action type at bind time. Rebinding a recycled row replaces its
	 * listeners with new instances for the new position. Every caller passes null for the image
	 * view.
	 */
	private class onBtnClick implements View.OnClickListener{
		private ImageView iv_delete;
		private int position,type;
		
		public onBtnClick(ImageView iv_delete,int position,int type){
			this.iv_delete = iv_delete;
			this.position = position;
			this.type = type; 
		}
		
		@Override
		public void onClick(View v){
			// Type codes map to listener methods: 1 comment, 2 view comment, 3 delete, 4 reorder,
			// 5 refund detail, 6 apply for refund. Any other code does nothing.
			switch (type)
			{
				case 1:
					orderBtnClickListener.onCommClick(position);
					break;
				case 2:
					orderBtnClickListener.onCheckCommClick(position);
					break;
				case 3:
					orderBtnClickListener.onDelClick(position);
					break;
				case 4:
					orderBtnClickListener.onOnemoreClick(position);
					break;
				case 5:
					orderBtnClickListener.onRefundDetailClick(position);
					break;
				case 6:
					orderBtnClickListener.onApplyRefund(position);
				default:
					break;
			}
			
		}
		
		
		
	}
	
	/**
	 * Every callback gets the adapter position of the clicked row, which the host can pass to
	 * getItem to reach the order record.
	 */
	public interface OrderBtnClickListener
	{
		void onDelClick(int position);

		void onCheckCommClick(int position);

		void onCommClick(int position);

		void onOnemoreClick(int position);

		void onRefundDetailClick(int position);

		void onApplyRefund(int position);//申请退单
		
	}

}
