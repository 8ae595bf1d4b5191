package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.mcd.widget.photoview.RoundTransform;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows one product per row. Tapping a row's root layout opens that product's detail screen.
 */
public class ShopProductFragmentListAdapter extends TempBaseAdapter{
	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<DynProductReturnVo> itemList;

	public ShopProductFragmentListAdapter(Context context, ArrayList<DynProductReturnVo>  fastEntryList) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.itemList = fastEntryList;
	}

	/**
	 * The number of items in the list is the size of the product list.
	 * 
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
		// A null list shows as empty instead of failing.
		return null == itemList ? 0 : itemList.size();
	}

	/**
	 * Returns the product at the given position.
	 * 
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Object getItem(int position) {
		return itemList.get(position);
	}

	/**
	 * Item ids are not used; always returns 0.
	 * 
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Make a view to hold each row.
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		viewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			// Inflating with a null parent means the layout params on the item layout's root are
			// ignored.
			convertView = mInflater.inflate(R.layout.shop_product_fragment_right_item_list, null);

			// Creates a ViewHolder and store references to the children
			// views
			// we want to bind data to.
			holder = new viewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.shop_fragment_right_list_item_tv_title);
			holder.tv_goodRate = (TextView) convertView.findViewById(R.id.shop_fragment_right_list_item_tv_goodrate);
			holder.tv_moneyFlag = (TextView) convertView.findViewById(R.id.shop_fragment_right_list_item_tv_moneyflag);
			holder.tv_price = (TextView) convertView.findViewById(R.id.shop_fragment_right_list_item_tv_price);
			holder.tv_soldCount = (TextView) convertView.findViewById(R.id.shop_fragment_right_list_item_tv_soldcount);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.shop_fragment_right_list_item_iv);
			holder.iv_tag = (ImageView) convertView.findViewById(R.id.shop_fragment_right_list_item_iv_tag);
			holder.tv_goodRateTxt = (TextView) convertView.findViewById(R.id.shop_fragment_right_list_item_tv_goodratetxt);;
			holder.ll_root = (LinearLayout) convertView.findViewById(R.id.shop_fragment_right_list_item_ll_root);;
			holder.iv_act = (ImageView) convertView.findViewById(R.id.shop_fragment_right_list_item_iv_act);;

			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (viewHolder) convertView.getTag();
		}

		// Picasso shows the default image while loading and if the load fails. Loading into a
		// recycled ImageView replaces any request still pending for the row's earlier product.
		Picasso.with(context).load(TextUtils.isEmpty(itemList.get(position).getPicUrl()) ? null : itemList.get(position).getPicUrl()).error(R.drawable.def_images_100).placeholder(R.drawable.def_images_100).fit().transform(new RoundTransform(8)).into(holder.iv_head);
		holder.tv_title.setText(itemList.get(position).getTitle());
		holder.tv_goodRate.setText(itemList.get(position).getGoodRate()+"%");
		holder.tv_soldCount.setText("售出："+itemList.get(position).getSoldCount());
		holder.tv_price.setText(""+itemList.get(position).getPrice());
		holder.tv_moneyFlag.setText(""+YYGYContants.moneyFlag);
		
		
		
		if("1".equals(itemList.get(position).getTag())){  //1新品
			holder.iv_tag.setVisibility(View.VISIBLE);
			holder.iv_tag.setImageResource(R.drawable.icon_new_green);
		}else if("3".equals(itemList.get(position).getTag())){//3精品
			holder.iv_tag.setVisibility(View.VISIBLE);
			holder.iv_tag.setImageResource(R.drawable.icon_reference_yellow);
		}else if("2".equals(itemList.get(position).getTag())){  //2畅销
			holder.iv_tag.setVisibility(View.VISIBLE);
			holder.iv_tag.setImageResource(R.drawable.icon_hotsell_red);
		}else if("4".equals(itemList.get(position).getTag())){//4情趣
			holder.iv_tag.setVisibility(View.VISIBLE);
			holder.iv_tag.setImageResource(R.drawable.icon_sentiment_orange);
		}else{
			// Every branch sets the visibility, so a recycled row never keeps the tag icon of the
			// product it showed before.
			holder.iv_tag.setVisibility(View.GONE);
		}
		
		if("1".equals(itemList.get(position).getIsVirtual())){   //1卡券商品
			// Virtual products overwrite the good-rate text set above with their use time, so this
			// must stay after that line. The suffix label is hidden and the text turns grey.
			holder.tv_goodRate.setText(""+itemList.get(position).getUseTime()); 
			holder.tv_goodRateTxt.setVisibility(View.GONE);
			FunctionPublic.setTextColor(holder.tv_goodRate, "999999");
		}else{
			holder.tv_goodRateTxt.setVisibility(View.VISIBLE);
			FunctionPublic.setTextColor(holder.tv_goodRate, "FF5A49");
		}
		
		if(itemList.get(position).getActivityType() == 1){   //1折扣活动
			holder.iv_act.setVisibility(View.VISIBLE);
			holder.iv_act.setBackgroundResource(R.drawable.icon_discount_blue);
		}else if(itemList.get(position).getActivityType() == 2){//2秒杀活动
			holder.iv_act.setVisibility(View.VISIBLE);
			holder.iv_act.setBackgroundResource(R.drawable.icon_sale_red);
		}else if(itemList.get(position).getActivityType() == 3){//3优惠券活动
			holder.iv_act.setVisibility(View.VISIBLE);
			holder.iv_act.setBackgroundResource(R.drawable.icon_coupon_yellow);
		}else{
			// Same for the activity icon: no branch leaves a recycled row's earlier icon showing.
			holder.iv_act.setVisibility(View.GONE);
		}
		
		// A new listener is set on each bind, so a recycled row opens the product now at this
		// position. The product is looked up when the row is tapped, not when it is bound.
		holder.ll_root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,BuyProductDetail.class);
				intent.putExtra("id", itemList.get(position).getId());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Encapsulates the views for a row. Using this class lets us avoid
	 * re-querying for them on each view.
	 * 
	 */
	private static class viewHolder {
		TextView tv_title;
		TextView tv_price;
		ImageView iv_head;
		TextView tv_moneyFlag;
		TextView tv_soldCount;
		TextView tv_goodRate;
		TextView tv_goodRateTxt;
		ImageView iv_tag;
		LinearLayout ll_root;
		ImageView iv_act;

	}

}
