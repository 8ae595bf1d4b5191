/*
 * Binds product entries to card-style list rows, recycling inflated rows through a holder kept in
 * the view tag. For each product it loads the picture with Picasso, sets title, rating, sold
 * count, price and currency sign, and prefixes the title with an icon chosen by the product's tag.
 * Virtual products show usage and appointment times in place of the rating; an activity type picks
 * a corner badge. Tapping a card opens BuyProductDetail with the product id. mBarType equal to "2"
 * switches to rounded pictures and a shadowed bottom; any other value uses a square picture and a
 * white bottom.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 店內商品列表適配器卡片版 
 */
public class ShopProductFragmentCardAdapter extends TempBaseAdapter {

	private LayoutInflater mInflater;

	private Context context;
	private ArrayList<DynProductReturnVo> itemList;

	/**
	 * Only the value "2" is tested; every other value, null included, takes the square-picture
	 * branch.
	 */
	private String mBarType;

	public ShopProductFragmentCardAdapter(Context context,ArrayList<DynProductReturnVo> itemList ,String mBarType) {
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.itemList = itemList;
		this.mBarType = mBarType;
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
	public View getView(final int position, View convertView,ViewGroup parent) {
		View rowView = convertView;
		viewHolder viewHolder ;
		if (rowView == null) {
			rowView = mInflater.inflate(R.layout.shop_product_fragment_right_item_card, null);
			viewHolder = new viewHolder();

			viewHolder.tv_title = (TextView) rowView.findViewById(R.id.shop_fragment_right_item_tv_title);
			viewHolder.tv_goodRate = (TextView) rowView.findViewById(R.id.shop_fragment_right_item_tv_goodrate);
			viewHolder.tv_moneyFlag = (TextView) rowView.findViewById(R.id.shop_fragment_right_item_tv_moneyflag);
			viewHolder.tv_price = (TextView) rowView.findViewById(R.id.shop_fragment_right_item_tv_price);
			viewHolder.tv_soldCount = (TextView) rowView.findViewById(R.id.shop_fragment_right_item_tv_soldcount);
			viewHolder.iv_head = (ImageView) rowView.findViewById(R.id.shop_fragment_right_item_iv);
			viewHolder.iv_head2 = (ImageView) rowView.findViewById(R.id.shop_fragment_right_item_iv2);
			viewHolder.tv_upmsg = (TextView) rowView.findViewById(R.id.shop_fragment_right_item_tv_upmsg);
			viewHolder.tv_goodRateTxt = (TextView) rowView.findViewById(R.id.shop_fragment_right_item_tv_goodrate_txt);
			viewHolder.line = rowView.findViewById(R.id.shop_fragment_right_item_view_line);
			viewHolder.ll_root = (LinearLayout) rowView.findViewById(R.id.shop_fragment_right_item_ll_root);
			viewHolder.iv_act = (ImageView) rowView.findViewById(R.id.shop_fragment_right_card_item_iv_act);
			viewHolder.ll_bottombg = (LinearLayout) rowView.findViewById(R.id.shop_fragment_right_item_ll_bg_bottom);

			rowView.setTag(viewHolder);
		} else {
			viewHolder = (viewHolder) rowView.getTag();
		}


		// Picasso rejects an empty path string but accepts null and then shows the placeholder, so
		// empty URLs are mapped to null.
		String picUrl = TextUtils.isEmpty(itemList.get(position).getPicUrl()) ? null : itemList.get(position).getPicUrl();
		// Both branches set both image views' visibility and the bottom background, since a
		// recycled row may carry the other layout.
		if("2".equals(mBarType)){
			viewHolder.iv_head2.setVisibility(View.GONE);
			viewHolder.iv_head.setVisibility(View.VISIBLE);
			//加载图片
			Picasso.with(context).load(picUrl).error(R.drawable.def_images_100)
					.transform(new RoundTransform(8)).placeholder(R.drawable.def_images_100).fit().into(viewHolder.iv_head);
			// Loads into iv_head with a RoundTransform of 8 and the shadow background.
			viewHolder.ll_bottombg.setBackgroundResource(R.drawable.bg_shadow);
		}else{
			viewHolder.iv_head2.setVisibility(View.VISIBLE);
			viewHolder.iv_head.setVisibility(View.GONE);
			//加载图片
			Picasso.with(context).load(picUrl).error(R.drawable.def_images_100)
					.placeholder(R.drawable.def_images_100).fit().into(viewHolder.iv_head2);
			viewHolder.ll_bottombg.setBackgroundResource(R.drawable.white);
		}
		// Plain title as a default; tags "1" to "4" replace it below with a version starting with
		// an icon, other tags keep it.
		viewHolder.tv_title.setText(itemList.get(position).getTitle());
		viewHolder.tv_goodRate.setText(itemList.get(position).getGoodRate() + "%");
		
		viewHolder.tv_soldCount.setText("售出："+itemList.get(position).getSoldCount());//售出

		viewHolder.tv_price.setText(""+itemList.get(position).getPrice());
		viewHolder.tv_moneyFlag.setText(""+ YYGYContants.moneyFlag);


		// Each tag uses the same call with a different drawable; tag "1" passes 13 as the last
		// argument where the others pass 14.
		if("1".equals(itemList.get(position).getTag())){//新品
			viewHolder.tv_title.setText(TBaseParam.getSpanStrStartPic(context,itemList.get(position).getTitle(),
					R.drawable.icon_new_green,Color.BLACK,24,13));
		}else if("3".equals(itemList.get(position).getTag())){//推介
			viewHolder.tv_title.setText(TBaseParam.getSpanStrStartPic(context,itemList.get(position).getTitle(),
					R.drawable.icon_reference_yellow,Color.BLACK,24,14));
		}else if("2".equals(itemList.get(position).getTag())){//热卖
			viewHolder.tv_title.setText(TBaseParam.getSpanStrStartPic(context,itemList.get(position).getTitle(),
					R.drawable.icon_hotsell_red,Color.BLACK,24,14));
		}else if("4".equals(itemList.get(position).getTag())){//热评
			viewHolder.tv_title.setText(TBaseParam.getSpanStrStartPic(context,itemList.get(position).getTitle(),
					R.drawable.icon_sentiment_orange,Color.BLACK,24,14));
		}
		
		// Each branch sets every view it touches so recycled rows lose the previous product's
		// state.
		if("1".equals(itemList.get(position).getIsVirtual())){//虚拟商品
			// Usage time and appointment time are joined with " | ", e.g. "9:00-18:00 | 1 day
			// ahead".
			viewHolder.tv_upmsg.setText(itemList.get(position).getUseTime()+" | "+itemList.get(position).getAppointmentTime());
			viewHolder.line.setVisibility(View.GONE);
			viewHolder.tv_goodRate.setVisibility(View.GONE);
			viewHolder.tv_goodRateTxt.setVisibility(View.GONE);
			FunctionPublic.setTextColor(viewHolder.tv_goodRate, "999999");
			viewHolder.tv_upmsg.setVisibility(View.VISIBLE);
		}else{
			viewHolder.line.setVisibility(View.VISIBLE);
			viewHolder.tv_goodRate.setVisibility(View.VISIBLE);
			viewHolder.tv_goodRateTxt.setVisibility(View.VISIBLE);
			viewHolder.tv_upmsg.setVisibility(View.GONE);
			FunctionPublic.setTextColor(viewHolder.tv_goodRate, "999999");
		}
		
		//左上角标
		if(itemList.get(position).getActivityType()==1){
			viewHolder.iv_act.setVisibility(View.VISIBLE);
			viewHolder.iv_act.setImageResource(R.drawable.icon_discount_blue);
		}else if(itemList.get(position).getActivityType()==2){
			viewHolder.iv_act.setVisibility(View.VISIBLE);
			viewHolder.iv_act.setImageResource(R.drawable.icon_sale_red);
		}else if(itemList.get(position).getActivityType()==3){
			viewHolder.iv_act.setVisibility(View.VISIBLE);
			viewHolder.iv_act.setImageResource(R.drawable.icon_coupon_yellow);
		}else{
			viewHolder.iv_act.setVisibility(View.GONE);
			viewHolder.iv_act.setImageResource(R.drawable.transport);
		}

		// Created on every bind so the click reads the current position, not the one a recycled
		// row first showed.
		viewHolder.ll_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, BuyProductDetail.class);
				// Passes the product id under the key "id" for BuyProductDetail to read.
				in.putExtra("id",itemList.get(position).getId());
				context.startActivity(in);
			}
		});
		
		return rowView;
	}

	private static class viewHolder {
		ImageView iv_head;
		ImageView iv_head2;
		TextView tv_moneyFlag;
		TextView tv_price;
		TextView tv_title;
		TextView tv_goodRate;
		TextView tv_soldCount;
		TextView tv_upmsg;
		TextView tv_goodRateTxt;
		View line;
		LinearLayout ll_root;
		ImageView iv_act;
		LinearLayout ll_bottombg;
	}

}
