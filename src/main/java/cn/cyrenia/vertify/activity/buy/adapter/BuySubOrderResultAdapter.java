/*
 * Shows a list of orders as rows, reusing each inflated row through a ListItemHolder stored as the
 * view's tag. getView picks one of three looks for each row from the order's status and virtual
 * status. Only pending-payment rows show the pay button and the two payment-option areas. Clicks
 * on those controls go to an optional OnPayTypeChangeListener along with the row position, so the
 * caller must register it through setOnPayTypeChangeListener for clicks to have any effect.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.buy.BuyOrderVo;
import cn.cyrenia.vertify.activity.buy.BuySubOrderResult;

import java.util.ArrayList;

public class BuySubOrderResultAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	/**
	 * The list given to the constructor is stored directly, and getCount and getView read it on
	 * every call, so changes to it appear after the list view refreshes.
	 */
	private ArrayList<BuyOrderVo> itemList;
	private BuySubOrderResult act;
	/**
	 * May be null, in which case clicks on the pay controls do nothing.
	 */
	private OnPayTypeChangeListener onPayTypeChangeListener;
	
	
	public void setOnPayTypeChangeListener(
			OnPayTypeChangeListener onPayTypeChangeListener)
	{
		this.onPayTypeChangeListener = onPayTypeChangeListener;
	}


	public BuySubOrderResultAdapter(Context context,ArrayList<BuyOrderVo> itemList,BuySubOrderResult act)
	{
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemList = itemList;
		this.act = act;
		
	}

	@Override
	public int getCount()
	{
		return itemList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Returns 0 for every position, so ids do not tell rows apart.
		return 0;
	}

	
	/**
	 * Caches the views of one inflated row so that recycled rows skip the findViewById lookups.
	 */
	static class ListItemHolder
	{
		TextView tv_state;
		TextView tv_orderNumber;
		TextView tv_price;
		TextView tv_pay;
		RelativeLayout rel_payweixin;

		RelativeLayout rel_payzhifubao;

		TextView tv_payzhifubao;
		TextView tv_pay_weixin;
		Button btn_pay;
		TextView tv_title;

		TextView tv_moneyFlag;
	}

	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ListItemHolder holder;

		// A new row is inflated only when no recycled view is offered, and its holder is stored as
		// the tag so the else branch can fetch it.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.buy_ordertemplist_item, null);

			holder = new ListItemHolder();
			holder.tv_orderNumber = (TextView) convertView.findViewById(R.id.buy_ordertemp_item_tv_ordernumber);
			holder.tv_state = (TextView) convertView.findViewById(R.id.buy_ordertemp_item_tv_state);
			holder.tv_price = (TextView) convertView.findViewById(R.id.buy_ordertemp_item_tv_price);
			holder.tv_pay = (TextView) convertView.findViewById(R.id.buy_ordertemp_item_tv_pay);
			holder.btn_pay = (Button) convertView.findViewById(R.id.buy_ordertemp_item_btn_pay);
			holder.rel_payzhifubao = (RelativeLayout) convertView.findViewById(R.id.buy_orderdetail_rel_payzhifubao);
			holder.rel_payweixin = (RelativeLayout) convertView.findViewById(R.id.buy_orderdetail_rel_weixin);


			holder.tv_payzhifubao = (TextView) convertView.findViewById(R.id.buy_orderdetail_tv_payzhifubao);

			holder.tv_pay_weixin = (TextView) convertView.findViewById(R.id.buy_orderdetail_tv_weixin);

			holder.tv_moneyFlag = (TextView) convertView.findViewById(R.id.buy_ordertemp_item_tv_moneyFlag);

			// Runs once per inflated row, because the button stays with the row when it is
			// recycled.
			ButtonColorFilter.setButtonFocusChanged(holder.btn_pay);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ListItemHolder) convertView.getTag();
		}

		// Set before the null check, so even a row with a null order shows this label.
		holder.tv_moneyFlag.setText("\u8ba2\u5355\u91d1\u989d: " + YYGYContants.moneyFlag);

		final BuyOrderVo vo = itemList.get(position);
		if (vo != null)
		{
			holder.tv_orderNumber.setText("\u8ba2\u5355\u53f7: "+vo.getOrderNumber());
			holder.tv_price.setText(vo.getTotalPrice()+"");
			// Example: status 0 with a non-null virtual status skips this branch and takes the
			// next one only if the virtual status is 1; otherwise it falls to the cleared state.
			if(FunctionPublic.str2int(vo.getStatus()) == 0 && vo.getVirtualStatus() == null){
				holder.tv_pay.setText(R.string.buy_paymethod1);
				holder.tv_state.setBackgroundResource(R.drawable.state_notsure);
				holder.btn_pay.setVisibility(View.GONE);
				holder.rel_payzhifubao.setVisibility(View.GONE);
				holder.rel_payweixin.setVisibility(View.GONE);
			}
			else  if(FunctionPublic.str2int(vo.getStatus()) == 4 || FunctionPublic.str2int(vo.getVirtualStatus()) == 1){
				holder.tv_pay.setText(R.string.buy_paymethod2);
				holder.tv_state.setBackgroundResource(R.drawable.state_notpay);
				// onlinePayType 1 shows only rel_payzhifubao, 2 shows only rel_payweixin, 3 shows
				// both, and any other value hides both.
				if(vo.getOnlinePayType() == 1 || vo.getOnlinePayType() == 3)
				{
					holder.rel_payzhifubao.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.rel_payzhifubao.setVisibility(View.GONE);
				}

				if(vo.getOnlinePayType() == 2 || vo.getOnlinePayType() == 3)
				{
					holder.rel_payweixin.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.rel_payweixin.setVisibility(View.GONE);
				}
				// payType 1 checks the first option and 2 checks the second; any other value
				// leaves whatever backgrounds the row already had.
				if(vo.getPayType() == 1){
					holder.tv_payzhifubao.setBackgroundResource(R.drawable.p_checksel);
					holder.tv_pay_weixin.setBackgroundResource(R.drawable.p_nochecksel);
				}
				else if(vo.getPayType() == 2){
					holder.tv_payzhifubao.setBackgroundResource(R.drawable.p_nochecksel);
					holder.tv_pay_weixin.setBackgroundResource(R.drawable.p_checksel);
				}

				// Listeners are reattached on every bind so they capture this row's current
				// position instead of one from an earlier use of the recycled view.
				holder.btn_pay.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(onPayTypeChangeListener != null){
							onPayTypeChangeListener.onPayOnLine(position);
						}
					}
				});
				holder.rel_payzhifubao.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(onPayTypeChangeListener != null){
							// The type codes 1 and 2 match the payType values that decide the
							// check marks above.
							onPayTypeChangeListener.onTypeChange(position, 1);
						}
					}
				});
				holder.rel_payweixin.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(onPayTypeChangeListener != null){
							onPayTypeChangeListener.onTypeChange(position, 2);
						}
					}
				});
				holder.btn_pay.setVisibility(View.VISIBLE);
			}
			else
			{
				// Clears the text, removes the state background with 0 and hides all pay controls,
				// so a recycled row does not keep the controls of a pending order.
				holder.tv_pay.setText("");
				holder.tv_state.setBackgroundResource(0);
				holder.btn_pay.setVisibility(View.GONE);
				holder.rel_payzhifubao.setVisibility(View.GONE);
				holder.rel_payweixin.setVisibility(View.GONE);
			}

		}
		
		return convertView;
	}

	/**
	 * onTypeChange receives the row position and type code 1 or 2, and onPayOnLine receives the
	 * row position when the pay button is pressed.
	 */
	public interface OnPayTypeChangeListener{
		public void onTypeChange(int selectedPos,int type);
		public void onPayOnLine(int selectedPos);

	}

	

}
