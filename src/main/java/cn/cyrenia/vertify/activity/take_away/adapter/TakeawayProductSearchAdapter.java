/*
 * Binds takeaway search results to a list, one row per shop. Each row has a header with logo,
 * name, score, distance, delivery and minimum-order prices, a wrapped set of discount tags built
 * from the shop's reduce text, and one inflated sub-view per product. Rows are recycled through a
 * ViewHolder stored as the row's tag, so every bind resets the texts, visibilities and heights it
 * may have changed before. Taps go to the OnSearchItemClick given to setOnSearchItemClick: a
 * header tap reports the shop position, and a product tap reports the shop position and the
 * product index. Shops with more than three products start collapsed to a fixed height, and an
 * onExpandClick listener toggles that height.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.takeaway.TakeawaySearchVo;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 外卖搜索adapter
 */
public class TakeawayProductSearchAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Held by reference, so changes the caller makes to this list show on the next bind; a null
	 * list counts as empty in getCount, but getItem and getView read it without that check.
	 */
	private ArrayList<TakeawaySearchVo> itemList;
	private LayoutInflater mInflater;
	/**
	 * Both click handlers call this directly, so it has to be set before the user can tap a row.
	 */
	private OnSearchItemClick onSearchItemClick;

	public void setOnSearchItemClick(OnSearchItemClick onSearchItemClick) {
		this.onSearchItemClick = onSearchItemClick;
	}

	public TakeawayProductSearchAdapter(Context context,ArrayList<TakeawaySearchVo> itemList){
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList == null?0:itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot be used to tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates the layout and looks up its views once; a recycled row reuses the
		// holder saved as its tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.takeaway_product_search_item, null);
			holder = new ViewHolder();
			//实例化
			holder.tv_tag = (TextView) convertView.findViewById(R.id.takeaway_product_search_item_tv_tag);
			
			holder.tv_shop = (TextView) convertView.findViewById(R.id.takeaway_product_search_item_tv_shop);
			holder.tv_sendTime = (TextView) convertView.findViewById(R.id.takeaway_product_search_item_tv_sendtime);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.takeaway_product_search_item_tv_distance);
			holder.tv_soldCount = (TextView) convertView.findViewById(R.id.takeaway_product_search_item_tv_soldcount);
			holder.tv_comm = (TextView) convertView.findViewById(R.id.takeaway_product_search_item_tv_comm);
			holder.tv_canSendPrice = (TextView) convertView.findViewById(R.id.takeaway_product_search_item_tv_cansendprice);
			holder.tv_sendPrice = (TextView) convertView.findViewById(R.id.takeaway_product_search_item_tv_sendprice);
			
			holder.ll_reduce = (LinearLayout) convertView.findViewById(R.id.takeaway_product_search_item_ll_reduce);
			holder.ll_expand = (LinearLayout) convertView.findViewById(R.id.takeaway_product_search_item_ll_expand);
			holder.ll_dynrRoot = (LinearLayout) convertView.findViewById(R.id.takeaway_product_search_item_ll_addroot);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.takeaway_product_search_item_iv_head);
			holder.tv_expand = (TextView) convertView.findViewById(R.id.takeaway_product_search_item_tv_expand);
			holder.iv_expand = (ImageView) convertView.findViewById(R.id.takeaway_product_search_item_iv_expand);
			holder.rel_top = (RelativeLayout) convertView.findViewById(R.id.takeaway_product_search_item_rel_head);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//赋值
		Picasso.with(context)
				.load(StringUtil.isNotNull(itemList.get(position).getLogoUrl()) ? itemList.get(position).getLogoUrl() : null)
				.error(R.drawable.def_images_100)
				.into(holder.iv_head);
		
		holder.tv_shop.setText(itemList.get(position).getShopName());
		holder.tv_comm.setText("评价" +  itemList.get(position).getTotalScore());
		
		//设置配送距离
		if(FunctionPublic.str2int(itemList.get(position).getDistance()) > 1000){
			// Distances above 1000 are shown in km as a decimal, for example "1500" gives 1.5km;
			// 1000 and below keep the raw string with m, for example "800" gives 800m.
			holder.tv_distance.setText(FunctionPublic.str2int(itemList.get(position).getDistance())/1000.0 +  "km");
		}else{
			holder.tv_distance.setText(itemList.get(position).getDistance() +  "m");
		}
		
		// Only the exact string "0" picks the free-delivery label, and the price is still appended
		// after the money sign; a value such as "0.00" gets the normal label.
		if("0".equals(itemList.get(position).getDeliveryPrice())){
			holder.tv_sendPrice.setText("免配送费" + YYGYContants.moneyFlag + itemList.get(position).getDeliveryPrice());
		}else{
			holder.tv_sendPrice.setText("配送费" + YYGYContants.moneyFlag + itemList.get(position).getDeliveryPrice());
		}
		
		holder.tv_canSendPrice.setText("起送" + YYGYContants.moneyFlag + itemList.get(position).getStartPrice());
		
		//确认头部位置
		holder.rel_top.setTag(position);
		// The position is read back from the header's tag when tapped, and the tag is rewritten on
		// every bind, so a recycled row reports the shop it currently shows.
		holder.rel_top.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSearchItemClick.onShopClick((Integer)v.getTag());
			}
		});
		
		// Reduce text is split on the full-width comma, and each piece becomes a small tag; the
		// tags are laid out left to right and wrapped into extra horizontal rows by hand.
		if(StringUtil.isNotNull(itemList.get(position).getReduce())){
			holder.ll_reduce.setVisibility(View.VISIBLE);
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager)context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			display.getMetrics(dm);
			// The available width is the screen width less dip2px(30); a new row starts once the
			// running width reaches that width less four times dip2px(15).
			int screenWidth = dm.widthPixels - PublicUtil.dip2px(30) ;
			
			float lenght = 0;
			
			ArrayList<String> lableList=new ArrayList<String>();
			ArrayList<LinearLayout> LlList=new ArrayList<LinearLayout>();
			
			int rowCount = 0;//行数
			for(int i=0; i < itemList.get(position).getReduce().split("，").length;i++){
				lableList.add(itemList.get(position).getReduce().split("，")[i]);
			}
			if (lableList.size() > 0) {
				LlList.clear();
				holder.ll_reduce.removeAllViews();

				for (int i = 0; i < lableList.size(); i++) {
					float distance = FunctionPublic.getTextWidth(context,
							lableList.get(i), 12);
					// Each tag adds its measured text width plus a dip2px(10) gap. Example with a
					// limit of 600 and tags taking 250 each: the first tag gives 250 and goes in
					// row 0, the second gives 500 and stays in row 0, and the third gives 750,
					// which opens row 1 and restarts the running width at 250.
					lenght = lenght + distance + PublicUtil.dip2px(10);
					if (lenght < (screenWidth - PublicUtil.dip2px(15) * 4)) {
					} else {// 换行
						// rowCount is taken before the new row is added, so it equals the index
						// the new row will get.
						rowCount = LlList.size();
						LinearLayout linearLayout = new LinearLayout(context);
						linearLayout.setOrientation(
								LinearLayout.HORIZONTAL);
						LlList.add(linearLayout);
						lenght = distance + PublicUtil.dip2px(10);


					}
					// Creates row 0 when the first tag fits; if the first tag already overflowed,
					// the branch above has made row 0, and this is skipped.
					if (rowCount == 0 && LlList.size() == 0) {
						LinearLayout linearLayout = null;
						linearLayout = new LinearLayout(
								context);
						linearLayout.setOrientation(
								LinearLayout.HORIZONTAL);
						LlList.add(linearLayout);
					}

					TextView textView = new TextView(context);
					textView.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							PublicUtil.dip2px(15)));
					textView.setBackgroundResource(R.drawable.shape_reduce_takeaway);
					FunctionPublic.setTextStyle(textView,lableList.get(i), "9", "#CD7066", "0");

					textView.setTag(lableList.get(i));
					textView.setGravity(Gravity.CENTER);
					textView.setPadding(PublicUtil.dip2px(2), 0, PublicUtil.dip2px(2), 0);
					textView.setDuplicateParentStateEnabled(true);
					// Tags always go into the newest row, since rowCount only ever moves to the
					// last index.
					LlList.get(rowCount).addView(textView);

					// 设置view间距
					LinearLayout.LayoutParams pzLay = (LinearLayout.LayoutParams) textView.getLayoutParams();
					// The cast works only after addView, which replaces the plain LayoutParams
					// with LinearLayout ones; this margin is the 10dp gap counted in the running
					// width.
					pzLay.setMargins(0, 0, +PublicUtil.dip2px(10), 0);
				}

				// Rows are attached only after every tag is placed; ll_reduce was emptied first,
				// so a recycled row does not keep old tags.
				for (int i = 0; i < LlList.size(); i++) {
					holder.ll_reduce.addView(LlList.get(i));
				}
			}
			
			
		}else{
			holder.ll_reduce.setVisibility(View.GONE);
		}
		
		
		holder.tv_soldCount.setText("月售" + itemList.get(position).getTotalMonthSale());
		holder.tv_sendTime.setText(itemList.get(position).getStockTime() + "分钟");
		
		// The product sub-views are rebuilt from scratch on every bind, one inflated layout per
		// product.
		holder.ll_dynrRoot.removeAllViews();
		
		
		
		for(int i= 0;i< itemList.get(position).getProductList().size(); i++){
			View productView = mInflater.inflate(R.layout.takeaway_product_item_layout, null);
			
			ImageView  iv_photo= (ImageView) productView.findViewById(R.id.takeaway_product_item_iv_head);
			TextView tv_name = (TextView) productView.findViewById(R.id.takeaway_product_item_tv_name);
			TextView tv_soldCount = (TextView) productView.findViewById(R.id.takeaway_product_item_tv_soldcount);
			TextView tv_like = (TextView) productView.findViewById(R.id.takeaway_product_item_tv_like);
			
			ImageView iv_discount = (ImageView) productView.findViewById(R.id.takeaway_product_item_iv_discount);
			TextView tv_price = (TextView) productView.findViewById(R.id.takeaway_product_item_tv_price);
			TextView tv_originalPrice = (TextView) productView.findViewById(R.id.takeaway_product_item_tv_originalprice);
			TextView tv_discount = (TextView) productView.findViewById(R.id.takeaway_product_item_tv_discount);
			ImageView iv_hot1 = (ImageView) productView.findViewById(R.id.takeaway_product_item_iv_hot1);
			ImageView iv_hot2 = (ImageView) productView.findViewById(R.id.takeaway_product_item_iv_hot2);
			ImageView iv_hot3 = (ImageView) productView.findViewById(R.id.takeaway_product_item_iv_hot3);
			LinearLayout ll_root = (LinearLayout) productView.findViewById(R.id.takeaway_product_item_ll_root);
			
			
			
			// The product index is stored on the sub-view and read when tapped; the shop position
			// comes from the final getView parameter captured by the listener.
			ll_root.setTag(i);
			//赋值
			tv_soldCount.setText("月售" + itemList.get(position).getProductList().get(i).getMonthSale());
			tv_like.setText("赞" + itemList.get(position).getProductList().get(i).getLikeCount());
		
			//显示价格
			tv_price.setText(YYGYContants.moneyFlag + itemList.get(position).getProductList().get(i).getPrice());
			tv_originalPrice.setText(YYGYContants.moneyFlag + itemList.get(position).getProductList().get(i).getOriginalPrice());
			//设置删除线
			tv_originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			//设置是否打折
			if("10".equals(itemList.get(position).getProductList().get(i).getDiscount())){
				// Discount "10" means full price, so the discount badge and the struck-through
				// original price are hidden.
				iv_discount.setVisibility(View.GONE);
				tv_discount.setVisibility(View.GONE);
				tv_originalPrice.setVisibility(View.GONE);
			}else{
				iv_discount.setVisibility(View.VISIBLE);
				tv_discount.setText(itemList.get(position).getProductList().get(i).getDiscount() + "折");
				tv_originalPrice.setVisibility(View.VISIBLE);
			} 
			
			//图片
			Picasso.with(context)
					.load(itemList.get(position).getProductList().get(i).getProductPic())
					.error(R.drawable.def_images_100)
					.into(iv_photo);
			//设置hot
			if(FunctionPublic.str2int(itemList.get(position).getProductList().get(i).getHotLevel()) == 1){
				// Hot level 1 shows one hot icon and 2 shows two; any other value, 0 included,
				// shows all three.
				iv_hot1.setVisibility(View.VISIBLE);
				iv_hot2.setVisibility(View.GONE);
				iv_hot3.setVisibility(View.GONE);
			}else if(FunctionPublic.str2int(itemList.get(position).getProductList().get(i).getHotLevel()) == 2){
				iv_hot1.setVisibility(View.VISIBLE);
				iv_hot2.setVisibility(View.VISIBLE);
				iv_hot3.setVisibility(View.GONE);
			}else {
				iv_hot1.setVisibility(View.VISIBLE);
				iv_hot2.setVisibility(View.VISIBLE);
				iv_hot3.setVisibility(View.VISIBLE);
			}
			
			ll_root.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					onSearchItemClick.onProductClick(position, (Integer)v.getTag());
				}
			});
			tv_name.setText(itemList.get(position).getProductList().get(i).getProductName());
			
			holder.ll_dynrRoot.addView(productView);
			
		}
		
		// More than three products start collapsed at dip2px(243) with the toggle showing 查看更多;
		// three or fewer wrap their content and hide the toggle. Both branches set the height
		// because the holder may still carry one from another shop. The expand listener is then
		// attached in either case.
		if(itemList.get(position).getProductList().size() > 3){
			ViewGroup.LayoutParams  params = holder.ll_dynrRoot.getLayoutParams();
			params.height = PublicUtil.dip2px(243);
			holder.ll_dynrRoot.setLayoutParams(params);
			holder.ll_expand.setVisibility(View.VISIBLE);
			holder.tv_expand.setText("查看更多");
			holder.iv_expand.setBackgroundResource(R.drawable.liveservice_address_alldown);
			
		}else{
			ViewGroup.LayoutParams  params = holder.ll_dynrRoot.getLayoutParams();
			params.height = LayoutParams.WRAP_CONTENT;
			holder.ll_dynrRoot.setLayoutParams(params);
			holder.ll_expand.setVisibility(View.GONE);
		}
		//设置展开
		holder.ll_expand.setOnClickListener(new onExpandClick(position, holder.ll_dynrRoot,holder.iv_expand,holder.tv_expand));
		
		return convertView;
	}
	
	/**
	 * Caches one row's view lookups so that recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		ImageView iv_head;			//头像
		TextView tv_shop;			//店铺名
		LinearLayout ll_expand;		//展开布局
		TextView tv_sendTime;		//发送时间
		TextView tv_distance;		//距离
		TextView tv_soldCount;		//月售
		TextView tv_comm;			//评价
		TextView tv_canSendPrice; 	//可发送金额
		TextView tv_sendPrice;		//发送金额
		TextView tv_expand;			//查看更多
		ImageView iv_expand;		//展开
		TextView tv_tag;			//标签
		
		LinearLayout ll_reduce;		//app满减优惠
		
		LinearLayout ll_dynrRoot;	//动态添加的root
		RelativeLayout rel_top;		//头部root
	}
	
	private static class ProductViewHolder{
		ImageView iv_head;
	}
	
	
	/**
	 * Toggles a shop's product container between the collapsed height and wrap_content and updates
	 * the label and arrow to match. The state is read from the height itself: exactly dip2px(243)
	 * counts as collapsed and expands, and any other value collapses.
	 */
	private class onExpandClick implements OnClickListener{
		private int position;
		private LinearLayout ll_root;
		private ImageView iv_expand;
		private TextView tv_expand;
		public onExpandClick(int position,LinearLayout ll_root,ImageView iv_expand,TextView tv_expand){
			this.position = position;
			this.ll_root = ll_root;
			this.iv_expand = iv_expand;
			this.tv_expand = tv_expand;
		}
		@Override
		public void onClick(View v) {
			ViewGroup.LayoutParams  params = ll_root.getLayoutParams();
			Log.e("lck", "layoutParams.height==" + params.height +"---");
			if(params.height == PublicUtil.dip2px(243)){
				params.height = LayoutParams.WRAP_CONTENT;
				ll_root.setLayoutParams(params);
				tv_expand.setText("收起");
				iv_expand.setBackgroundResource(R.drawable.icon_tab_up);
			}else{
				params.height = PublicUtil.dip2px(243);
				ll_root.setLayoutParams(params);
				tv_expand.setText("查看更多");
				iv_expand.setBackgroundResource(R.drawable.liveservice_address_alldown);
			}
			
		}
	}
	
	/**
	 * 添加点击事件
	 *
	 */
	public interface OnSearchItemClick{
		/**
		 * position is the index in itemList; subPosition is the index into that shop's product
		 * list.
		 */
		void onShopClick(int position);
		void onProductClick(int position,int subPosition);
	}

}
