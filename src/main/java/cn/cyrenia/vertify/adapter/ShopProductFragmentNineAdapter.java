/*
 * Lays out the product list as rows of two cells each, so a list shows the products as a
 * two-column grid. getCount turns the product count into a row count, and getView maps row
 * position p to products p*columns and p*columns+1. It binds each product's picture, title with an
 * optional tag icon, rating or use time, sold count, price and activity badge into the row's
 * cached views. A tap on a cell starts BuyProductDetail with that product's id. Row views are
 * reused, and their child views are cached in a holder stored as the view's tag.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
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
 * Each list row is one grid row, so the list positions that the list passes in count rows, not
 * products.
 */
public class ShopProductFragmentNineAdapter extends TempBaseAdapter{
	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<DynProductReturnVo> itemList;
	/**
	 * getCount and getView both divide the product list by this value, and the holder has view
	 * fields for exactly two cells, so the layout and holder fix it at two.
	 */
	private int columns = 2;//每行items的个数

	/**
	 * The list is kept by reference, not copied, so changes the caller makes show up on the next
	 * getCount or getView call.
	 */
	public ShopProductFragmentNineAdapter(Context context, ArrayList<DynProductReturnVo>  fastEntryList) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.itemList = fastEntryList;
	}

	/**
	 * The number of rows, each holding {@code columns} products.
	 * 
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
		// Adding one before dividing by 2 rounds up, so an odd leftover product still gets a row:
		// 5 products give (5+1)/2 = 3 rows, 4 give 2, and a null list gives 0.
		return null == itemList ? 0 : ((itemList.size()+1)/columns);
	}

	/**
	 * Returns the product at the given index of the product list.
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
	public View getView(int position, View convertView, ViewGroup parent) {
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
			// Inflating with a null parent gives the row no layout params from the list; the same
			// layout is used for every row, so any recycled view holds the holder set below.
			convertView = mInflater.inflate(R.layout.shop_product_fragment_right_item_nine, null);

			// Creates a ViewHolder and store references to the children
			// views
			// we want to bind data to.
			holder = new viewHolder();
            // Views for the left cell, which is product p*columns.
            holder.tv_title1 = (TextView) convertView.findViewById(R.id.shop_fragment_right_nine_item_tv_title1);
			holder.tv_goodRate1 = (TextView) convertView.findViewById(R.id.shop_fragment_right_nine_item_tv_goodrate1);
			holder.tv_moneyFlag1 = (TextView) convertView.findViewById(R.id.shop_fragment_right_nine_item_tv_moneyflag1);
			holder.tv_price1 = (TextView) convertView.findViewById(R.id.shop_fragment_right_nine_item_tv_price1);
            holder.tv_soldCount1 = (TextView) convertView.findViewById(R.id.shop_fragment_right_nine_item_tv_soldcount1);
            holder.iv_head1 = (ImageView) convertView.findViewById(R.id.shop_fragment_right_nine_item_iv1);
            holder.ll_root1 = (LinearLayout) convertView.findViewById(R.id.shop_fragment_right_nine_item_ll_root1);
            holder.tv_upmsg1 = (TextView) convertView.findViewById(R.id.shop_fragment_right_nine_item_tv_upmsg1);
            holder.tv_goodRateTxt1 = (TextView) convertView.findViewById(R.id.shop_fragment_right_nine_item_tv_goodratetxt);
            holder.iv_act = (ImageView)convertView.findViewById(R.id.shop_fragment_right_nine_item_iv_act);
            
            // Views for the right cell, which is product p*columns+1.
            holder.tv_title2 = (TextView) convertView.findViewById(R.id.shop_fragment_right_nine_item_tv_title2);
			holder.tv_goodRate2 = (TextView) convertView.findViewById(R.id.shop_fragment_right_nine_item_tv_goodrate2);
			holder.tv_moneyFlag2 = (TextView) convertView.findViewById(R.id.shop_fragment_right_nine_item_tv_moneyflag2);
			holder.tv_price2 = (TextView) convertView.findViewById(R.id.shop_fragment_right_nine_item_tv_price2);
            holder.tv_soldCount2 = (TextView) convertView.findViewById(R.id.shop_fragment_right_nine_item_tv_soldcount2);
            holder.iv_head2 = (ImageView) convertView.findViewById(R.id.shop_fragment_right_nine_item_iv2);
            holder.ll_root2 = (LinearLayout) convertView.findViewById(R.id.shop_fragment_right_nine_item_ll_root2);
            holder.tv_upmsg2 = (TextView) convertView.findViewById(R.id.shop_fragment_right_nine_item_tv_upmsg2);

			// Storing the holder before the last two lookups still works, because the tag points
			// to the same holder object, which is filled in afterwards.
			convertView.setTag(holder);
			holder.tv_goodRateTxt2 = (TextView) convertView.findViewById(R.id.shop_fragment_right_nine_item_tv_goodratetxt2);

			holder.iv_act2 = (ImageView)convertView.findViewById(R.id.shop_fragment_right_nine_item_iv_act2);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (viewHolder) convertView.getTag();
		}
		
		//判断一行中有几个cell，有可能已经快到了数组的尽头
		int cellSize;
		// If the row after this one would still start inside the list, this row is full: with 5
		// products, row 1 checks 4 < 5 and gets 2 cells.
		if((position+1)*columns < itemList.size()){
			cellSize = columns;
		}else{
			// This is the last row, so it takes whatever is left: with 5 products, row 2 gets 5-4
			// = 1 cell, and with 4 products, row 1 gets 4-2 = 2.
			cellSize = itemList.size()-position*columns;
		}
		
		// An INVISIBLE right cell keeps its space, so a lone last product stays the same width as
		// the others, and any stale data left in a recycled view stays hidden.
		if(cellSize == 1){ //目前只可能是1和2，如果不够一行，直接隐藏
			holder.ll_root2.setVisibility(View.INVISIBLE);
		}else{
			holder.ll_root2.setVisibility(View.VISIBLE);
		}
		
		// Only cells below cellSize are bound; a hidden right cell is skipped, so its listener and
		// text stay as they were in any recycled row.
		for (int j = 0; j < columns; j++) {
			if(j < cellSize){   //j如果在cellSize范围内
				// Final so the click listener below can capture this exact product; listeners are
				// set again on each bind, so reused rows open the product they now show.
				final DynProductReturnVo cellVo = itemList.get(position * columns + j);
				if(j == 0 && null != cellVo){
					holder.tv_title1.setText(cellVo.getTitle());
					// An empty URL becomes null, so Picasso shows the default drawable instead of
					// trying to load an empty path; the picture is fitted and rounded by
					// RoundTransform(8).
					Picasso.with(context).load(TextUtils.isEmpty(cellVo.getPicUrl()) ? null : cellVo.getPicUrl()).error(R.drawable.def_images_100).placeholder(R.drawable.def_images_100).fit().transform(new RoundTransform(8)).into(holder.iv_head1);
					holder.tv_goodRate1.setText(cellVo.getGoodRate()+"%");
					holder.tv_soldCount1.setText("售出："+cellVo.getSoldCount());
					holder.tv_price1.setText(""+cellVo.getPrice());
					holder.tv_moneyFlag1.setText(""+YYGYContants.moneyFlag);
					
				
					// The title is set again here as a SpannableString; the tag branches below
					// then replace it only when the tag is one of the four known values.
					ImageSpan span=new ImageSpan(context, R.drawable.icon_new_green);    
					SpannableString ss=new SpannableString(cellVo.getTitle());   
					ss.setSpan(span, 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
					holder.tv_title1.setText(ss);
					// Tags "1" to "4" each put a different icon in front of the title via
					// TBaseParam.getSpanStrStartPic; any other tag keeps the title set above.
					if("1".equals(cellVo.getTag())){  //1新品
						holder.tv_title1.setText(TBaseParam.getSpanStrStartPic(context, cellVo.getTitle(), R.drawable.icon_new_green, Color.BLACK, 24, 13));
					}else if("3".equals(cellVo.getTag())){//3精品
						holder.tv_title1.setText(TBaseParam.getSpanStrStartPic(context, cellVo.getTitle(), R.drawable.icon_reference_yellow, Color.BLACK, 24, 14));
					}else if("2".equals(cellVo.getTag())){  //2畅销
						holder.tv_title1.setText(TBaseParam.getSpanStrStartPic(context, cellVo.getTitle(), R.drawable.icon_hotsell_red, Color.BLACK, 24, 14));
					}else if("4".equals(cellVo.getTag())){//4情趣
						 holder.tv_title1.setText(TBaseParam.getSpanStrStartPic(context, cellVo.getTitle(), R.drawable.icon_sentiment_orange, Color.BLACK, 24, 14));
					}
					
					// A virtual product ("1") uses the rating field to show its use time in grey,
					// hides the rating label and shows the appointment time. Other products show
					// the rating in red with its label. Both branches set both visibilities, so a
					// recycled row never keeps the previous product's state.
					if("1".equals(cellVo.getIsVirtual())){   //1卡券商品
						holder.tv_upmsg1.setText(""+cellVo.getAppointmentTime());
						holder.tv_goodRate1.setText(""+cellVo.getUseTime());
						holder.tv_goodRateTxt1.setVisibility(View.GONE);
						
						FunctionPublic.setTextColor(holder.tv_goodRate1, "999999");
						holder.tv_upmsg1.setVisibility(View.VISIBLE);
					}else{
						holder.tv_goodRateTxt1.setVisibility(View.VISIBLE);
						holder.tv_upmsg1.setVisibility(View.GONE);
						FunctionPublic.setTextColor(holder.tv_goodRate1, "FF5A49");
					}
					
					// Activity types 1, 2 and 3 each pick a badge background; any other value
					// hides the badge.
					if(cellVo.getActivityType() == 1){   //1折扣活动
						holder.iv_act.setVisibility(View.VISIBLE);
						holder.iv_act.setBackgroundResource(R.drawable.icon_discount_blue);
					}else if(cellVo.getActivityType() == 2){//2秒杀活动
						holder.iv_act.setVisibility(View.VISIBLE);
						holder.iv_act.setBackgroundResource(R.drawable.icon_sale_red);
					}else if(cellVo.getActivityType() == 3){//3优惠券活动
						holder.iv_act.setVisibility(View.VISIBLE);
						holder.iv_act.setBackgroundResource(R.drawable.icon_coupon_yellow);
					}else{
						holder.iv_act.setVisibility(View.GONE);
					}

					// Passes the product id as the "id" extra. The context must be able to start
					// an activity this way; this call adds no new-task flag.
					holder.ll_root1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,BuyProductDetail.class);
							intent.putExtra("id", cellVo.getId());
							context.startActivity(intent);
						}
					});
				}else if(j == 1 && null != cellVo){
					// The right cell is bound like the left one, but without the spannable title
					// step, so untagged products keep the plain title.
					holder.tv_title2.setText(cellVo.getTitle());
					Picasso.with(context).load(TextUtils.isEmpty(cellVo.getPicUrl()) ? null : cellVo.getPicUrl()).error(R.drawable.def_images_100).placeholder(R.drawable.def_images_100).fit().transform(new RoundTransform(8)).into(holder.iv_head2);
					holder.tv_goodRate2.setText(cellVo.getGoodRate()+"%");
					holder.tv_soldCount2.setText("售出："+cellVo.getSoldCount());
					holder.tv_price2.setText(""+cellVo.getPrice());
					holder.tv_moneyFlag2.setText(""+YYGYContants.moneyFlag);
					
					
					
					// Same tag-to-icon mapping as the left cell.
					if("1".equals(cellVo.getTag())){  //1新品
						holder.tv_title2.setText(TBaseParam.getSpanStrStartPic(context, cellVo.getTitle(), R.drawable.icon_new_green, Color.BLACK, 24, 13));
					}else if("3".equals(cellVo.getTag())){//3精品
						 holder.tv_title2.setText(TBaseParam.getSpanStrStartPic(context, cellVo.getTitle(), R.drawable.icon_reference_yellow, Color.BLACK, 24, 14));
					}else if("2".equals(cellVo.getTag())){  //2畅销
						 holder.tv_title2.setText(TBaseParam.getSpanStrStartPic(context, cellVo.getTitle(), R.drawable.icon_hotsell_red, Color.BLACK, 24, 14));
					}else if("4".equals(cellVo.getTag())){//4情趣
						 holder.tv_title2.setText(TBaseParam.getSpanStrStartPic(context, cellVo.getTitle(), R.drawable.icon_sentiment_orange, Color.BLACK, 24, 14));
					}
					
					// Same virtual-product handling as the left cell, using the right cell's
					// views.
					if("1".equals(cellVo.getIsVirtual())){   //1卡券商品
						holder.tv_upmsg2.setText(""+cellVo.getAppointmentTime());
						holder.tv_goodRate2.setText(""+cellVo.getUseTime());
						holder.tv_goodRateTxt2.setVisibility(View.GONE);
						
						FunctionPublic.setTextColor(holder.tv_goodRate2, "999999");
						holder.tv_upmsg2.setVisibility(View.VISIBLE);
					}else{
						holder.tv_goodRateTxt2.setVisibility(View.VISIBLE);
						holder.tv_upmsg2.setVisibility(View.GONE);
						FunctionPublic.setTextColor(holder.tv_goodRate2, "FF5A49");
					}
					
					// Same badge mapping as the left cell. When there is no badge, the image is
					// also set to the transport drawable, even though the view is hidden.
					if(cellVo.getActivityType() == 1){   //1折扣活动
						holder.iv_act2.setVisibility(View.VISIBLE);
						holder.iv_act2.setBackgroundResource(R.drawable.icon_discount_blue);
					}else if(cellVo.getActivityType() == 2){//2秒杀活动
						holder.iv_act2.setVisibility(View.VISIBLE);
						holder.iv_act2.setBackgroundResource(R.drawable.icon_sale_red);
					}else if(cellVo.getActivityType() == 3){//3优惠券活动
						holder.iv_act2.setVisibility(View.VISIBLE);
						holder.iv_act2.setBackgroundResource(R.drawable.icon_coupon_yellow);
					}else{
						holder.iv_act2.setVisibility(View.GONE);
						holder.iv_act2.setImageResource(R.drawable.transport);
					}

					// Captures this cell's product so a tap on the right cell opens it, not the
					// left one.
					holder.ll_root2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,BuyProductDetail.class);
							intent.putExtra("id", cellVo.getId());
							context.startActivity(intent);
						}
					});
				}
			}
			

		}

		// The same row view is returned whether it was inflated or reused; its tag always holds
		// the holder.
		return convertView;
	}

	/**
	 * Encapsulates the views for a row. Using this class lets us avoid
	 * re-querying for them on each view.
	 * 
	 */
	private static class viewHolder {

        /**
         * Views for the left cell; iv_act is that cell's activity badge.
         */
        TextView tv_title1;
        TextView tv_price1;
        ImageView iv_head1;
        TextView tv_moneyFlag1;
        TextView tv_soldCount1;
        TextView tv_goodRate1;
        TextView tv_goodRateTxt1;
        LinearLayout ll_root1;
        TextView tv_upmsg1;
        ImageView iv_act;

        /**
         * Views for the right cell, in the same order as the left cell's fields.
         */
        TextView tv_title2;
        TextView tv_price2;
        ImageView iv_head2;
        TextView tv_moneyFlag2;
        TextView tv_soldCount2;
        TextView tv_goodRate2;
        TextView tv_goodRateTxt2;
        LinearLayout ll_root2;
        TextView tv_upmsg2;
        ImageView iv_act2;

	}

}
