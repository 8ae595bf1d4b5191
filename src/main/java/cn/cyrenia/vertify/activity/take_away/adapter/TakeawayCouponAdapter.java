/*
 * Shows coupons from TakeawayCouponVo as list rows with title, amount, minimum spend, shop or
 * platform type, and validity dates. A coupon whose unusable reason passes StringUtil.isNotNull
 * gets a reason section with its line image and overlay view shown, and other coupons have all
 * three hidden. Rows are reused through the ViewHolder kept in the row's tag. The adapter has no
 * click handling and no update method, so the caller owns the list and its refreshes.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.takeaway.TakeawayCouponVo;

import java.util.ArrayList;

public class TakeawayCouponAdapter extends BaseAdapter {
	private ArrayList<TakeawayCouponVo> itemList;
	private LayoutInflater mInflater;
	private Context context;

	public TakeawayCouponAdapter(Context context, ArrayList<TakeawayCouponVo> itemList) {
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, though getItem and getView still index the list
		// directly.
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
	public View getView(final int i, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The row is inflated with no parent, so the root layout params from the XML are not
			// applied at this point.
			convertView = mInflater.inflate(R.layout.takeaway_coupon_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_coin = (TextView) convertView.findViewById(R.id.takeaway_coupponlist_coin);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.takeaway_coupponlist_price);
			viewHolder.tv_condition = (TextView) convertView.findViewById(R.id.takeaway_coupponlist_condition);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.takeaway_coupponlist_tv_title);
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.takeaway_coupponlist_tv_type);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.takeaway_coupponlist_tv_time);
			viewHolder.tv_reason = (TextView) convertView.findViewById(R.id.takeaway_coupponlist_tv_reason);
			viewHolder.ll_reason = (LinearLayout) convertView.findViewById(R.id.takeaway_coupponlist_ll_reason);
			viewHolder.iv_line = (ImageView) convertView.findViewById(R.id.takeaway_coupponlist_iv_line);
			viewHolder.tran = convertView.findViewById(R.id.takeaway_coupponlist_view_tran);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
	
		viewHolder.tv_title.setText(itemList.get(i).getCouponTitle());
		// The coin view holds only the currency sign, and the amount goes to tv_price below.
		viewHolder.tv_coin.setText(YYGYContants.moneyFlag);
		// For example, a condition of "20" shows "满20可用".
		viewHolder.tv_condition.setText("满"+itemList.get(i).getCouponCondition()+"可用");
		// Only "2" gives the shop-coupon label, and any other value, null included, gives the
		// platform-coupon label.
		if("2".equals(itemList.get(i).getIsPlatForm())){
			viewHolder.tv_type.setText("店铺优惠券");
		}
		else{
			viewHolder.tv_type.setText("平台优惠券");
		}
		viewHolder.tv_price.setText(itemList.get(i).getCouponPrice());
		// For example, start "A" and end "B" show "有效期： A---B".
		viewHolder.tv_time.setText("有效期： "+itemList.get(i).getCouponStartTime()+"---"+itemList.get(i).getCouponEndTime());
		//显示不可用原因
		if(StringUtil.isNotNull(itemList.get(i).getUnUseReason())){
			// The reason text is written only on this path, so a hidden section may still hold an
			// earlier coupon's text until it is shown again.
			viewHolder.ll_reason.setVisibility(View.VISIBLE);
			viewHolder.tv_reason.setText(itemList.get(i).getUnUseReason());
			viewHolder.iv_line.setVisibility(View.VISIBLE);
			viewHolder.tran.setVisibility(View.VISIBLE);
		}
		else{
			// All three views are hidden together so a recycled row from an unusable coupon does
			// not keep its reason, line or overlay.
			viewHolder.ll_reason.setVisibility(View.GONE);
			viewHolder.iv_line.setVisibility(View.GONE);
			viewHolder.tran.setVisibility(View.GONE);
		}
		return convertView;
	}


	/**
	 * This holder is a non-static inner class, so each instance keeps a reference to its adapter,
	 * and it only caches a row's views.
	 */
	private class ViewHolder {
		TextView tv_title;
		TextView tv_coin;
		TextView tv_price;
		TextView tv_condition;
		TextView tv_type;
		TextView tv_time;
		TextView tv_reason;
		LinearLayout ll_reason;
		ImageView iv_line;
		View tran;
	}
}
