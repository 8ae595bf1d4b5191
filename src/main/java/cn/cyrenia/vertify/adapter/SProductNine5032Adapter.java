/*
 * Feeds a list with rows that each show two product cells side by side, taking the products in
 * pairs from reItemVoList. The constructor sizes the square product images from the screen width
 * once. getView then inflates or reuses a row, works out how many of its two cells have data, and
 * fills each filled cell's image, title, prices, counters and activity badge, with a different
 * layout for virtual and physical goods. Tapping a cell image opens BuyProductDetail with that
 * product's id, and setState may replace a title with one prefixed by a picture chosen from the
 * product type.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynProductVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import java.util.ArrayList;

public class SProductNine5032Adapter extends TempBaseAdapter {
	private Context context;
	LayoutInflater mInflater;

	private DynProductVo pageItem;

	/**
	 * Products per row; getCount, the cellSize calculation and the item index in getView all
	 * depend on it, and the holder only has views for two cells.
	 */
	private int columns = 2; //每行显示几个

	private ArrayList<DynProductReturnVo> reItemVoList;

	int imgMargin;
	int imgWidth;
	int imgHeight;

	/**
	 * Image sizes are fixed here from the page style, so all rows built by this adapter share one
	 * cell size.
	 */
	public SProductNine5032Adapter(Context context, DynProductVo pageItem, ArrayList<DynProductReturnVo> reItemVoList) {
		this.context = context;
		this.pageItem = pageItem;
		this.reItemVoList = reItemVoList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imgMargin = PublicUtil.dip2px(15.0f);
		// With the tab on top, the row's horizontal margins add up to three margins (m + m/2 on
		// the left cell, m/2 + m on the right). For example, if dip2px gives 45 on a 1080 px wide
		// screen, each image is (1080 - 135) / 2 = 472 px square.
		if(YYGYContants.POSITION_TOP.equals(this.pageItem.getStyle_tabPosition())){
			imgWidth = (YYGYContants.screenWidth - imgMargin*3)/2;
			imgHeight = imgWidth;
		}else{
			// Otherwise seven margins' worth of width is taken off before halving, so the images
			// come out narrower than in the top-tab case.
			imgWidth = (YYGYContants.screenWidth - imgMargin*7)/2;
			imgHeight = imgWidth;
		}

	}

	@Override
	public int getCount() {
		// Number of rows, rounding an odd item count up: 5 products give (5 + 1) / 2 = 3 rows, and
		// 4 products give 2 rows.
		return (reItemVoList.size()+1)/columns;
	}

	@Override
	public Object getItem(int position) {
		return reItemVoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View rowView, ViewGroup parent) {
		Holder holder = null;
		if (rowView == null) {
			rowView = mInflater.inflate(R.layout.s_product_item5032, null);
			holder = new Holder();
			holder.rel_root = (RelativeLayout) rowView.findViewById(R.id.dyn_msg_item5032_rel_cell1);
			holder.img = (RemoteImageView) rowView.findViewById(R.id.dyn_msg_item5032_img);
			holder.tv_name = (TextView) rowView.findViewById(R.id.dyn_msg_item5032_tv_title);
			holder.tv_conent = (TextView) rowView.findViewById(R.id.dyn_msg_item5032_tv_content);
			holder.tv_viewNum = (TextView) rowView.findViewById(R.id.dyn_item5032_tv_viewNum);
			holder.tv_commentNum = (TextView) rowView.findViewById(R.id.dyn_item5032_tv_commentnum);
			holder.tv_price = (TextView) rowView.findViewById(R.id.dyn_item5032_tv_price);
			holder.tv_orgPrice = (TextView) rowView.findViewById(R.id.dyn_item5032_tv_orgprice);
			holder.tv_type=(TextView) rowView.findViewById(R.id.dyn_item5032_tv_act_type);
			// The original price starts hidden; the bind code below decides per product whether it
			// shows.
			holder.tv_orgPrice.setVisibility(View.GONE);
			holder.iv_comm=(ImageView) rowView.findViewById(R.id.dyn_item5032_iv_conmm);
			holder.iv_see=(ImageView) rowView.findViewById(R.id.dyn_item5032_iv_see);
			holder.top_msg = (TextView) rowView.findViewById(R.id.dyn_product_5032_tv_virtual_msg_up);

			holder.rel_root2 = (RelativeLayout) rowView.findViewById(R.id.dyn_msg_item5032_rel_cell2);
			holder.img2 = (RemoteImageView) rowView.findViewById(R.id.dyn_msg_item5032_img2);
			holder.tv_name2 = (TextView) rowView.findViewById(R.id.dyn_msg_item5032_tv_title2);
			holder.tv_content2 = (TextView) rowView.findViewById(R.id.dyn_msg_item5032_tv_content2);
			holder.tv_viewNum2 = (TextView) rowView.findViewById(R.id.dyn_item5032_tv_viewNum2);
			holder.tv_commentNum2 = (TextView) rowView.findViewById(R.id.dyn_item5032_tv_commentnum2);
			holder.tv_price2 = (TextView) rowView.findViewById(R.id.dyn_item5032_tv_price2);
			holder.tv_orgPrice2 = (TextView) rowView.findViewById(R.id.dyn_item5032_tv_orgprice2);
			holder.tv_type2=(TextView) rowView.findViewById(R.id.dyn_item5032_tv_act_type2);
			holder.tv_orgPrice2.setVisibility(View.GONE);
			holder.iv_comm2=(ImageView) rowView.findViewById(R.id.dyn_item5032_iv_conmm2);
			holder.iv_see2=(ImageView) rowView.findViewById(R.id.dyn_item5032_iv_see2);
			holder.top_msg2 = (TextView) rowView.findViewById(R.id.dyn_product_5032_tv_virtual_msg_up2);

			// The left image gets a full outer margin and half a margin toward the middle, and the
			// right image mirrors it, so the gap between the two cells equals one outer margin.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgWidth,imgHeight);
			params.setMargins(imgMargin,imgMargin,imgMargin/2,imgMargin);
			holder.img.setLayoutParams(params);
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(imgWidth,imgHeight);
			params2.setMargins(imgMargin/2,imgMargin,imgMargin,imgMargin);
			holder.img2.setLayoutParams(params2);

			rowView.setTag(holder);
		} else {
			holder = (Holder) rowView.getTag();
		}
		// Every row but the last has both cells. For 5 products, row 1 checks (1 + 1) * 2 = 4 < 5
		// and gets 2 cells, while row 2 checks 6 < 5, fails, and gets 5 - 4 = 1 cell.
		int cellSize = columns; //本行实际显示的个数
		if ((position + 1) * columns < this.reItemVoList.size()) {
			cellSize = columns;
		} else {
			cellSize = this.reItemVoList.size() - (columns * position);
		}
		// INVISIBLE rather than GONE keeps the empty right cell's space, so the left cell of a
		// last odd row keeps its width and position. The hidden cell still holds whatever a
		// recycled row last bound to it.
		if (cellSize == 1) {
			holder.rel_root2.setVisibility(View.INVISIBLE);
		} else {
			holder.rel_root2.setVisibility(View.VISIBLE);
		}

		// Row position p maps to products 2p and 2p + 1. Index 0 fills the left cell's views and
		// index 1 the right cell's, and a null product leaves that cell's views as they were.
		for (int i = 0; i < columns; i++) {
			if (i < cellSize) {

				DynProductReturnVo reVo = this.reItemVoList.get(position * columns + i);
				if(i==0&&reVo!=null){
					holder.img.setImageUrl(reVo.getPicPath());
					holder.img.setDefaultImage(R.drawable.def_images_100);
					holder.tv_name.setText(reVo.getTitle());
					holder.tv_price.setText(YYGYContants.moneyFlag + reVo.getPrice());
					// Virtual products hide the comment and view icons. They show a retail price
					// without strike-through, the appointment message on top, the use time in the
					// comment slot and a sold count in the view slot.
					if("1".equals(reVo.getIsVirtual())){
						holder.iv_comm.setVisibility(View.GONE);
						holder.iv_see.setVisibility(View.GONE);

						holder.tv_orgPrice.setText("门市价"+YYGYContants.moneyFlag+reVo.getRetailPrice());
						// The strike-through flag has to be cleared here because a recycled row
						// may have set it for a physical product.
						holder.tv_orgPrice.setPaintFlags(holder.tv_orgPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
						holder.tv_orgPrice.setVisibility(View.VISIBLE);
						holder.top_msg.setText(reVo.getAppointmentTime());
						holder.top_msg.setVisibility(View.VISIBLE);
						holder.tv_commentNum.setText(reVo.getUseTime());
						holder.tv_viewNum.setText("\t已售出:"+reVo.getSoldCount());
					}else{
						holder.tv_orgPrice.setText(YYGYContants.moneyFlag + reVo.getOriPrice());
						holder.iv_comm.setVisibility(View.VISIBLE);
						holder.iv_see.setVisibility(View.VISIBLE);

						// An original price of exactly "0" hides the struck-through price; any
						// other string, including null, shows it.
						if("0".equals(reVo.getOriPrice())){
							holder.tv_orgPrice.setVisibility(View.GONE);
						}else{
							holder.tv_orgPrice.setVisibility(View.VISIBLE);
						}
						// Physical products show the original price struck through, and top_msg is
						// hidden again in case a recycled row showed it for a virtual product.
						holder.tv_orgPrice.setPaintFlags(holder.tv_orgPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						holder.top_msg.setVisibility(View.GONE);

						holder.tv_commentNum.setText(reVo.getCommentCount());
						holder.tv_viewNum.setText(reVo.getSoldCount());
					}

					// Activity types 1, 2 and 3 each get a badge text; any other value hides the
					// badge. Visibility is reset first so a recycled row's hidden badge can
					// reappear.
					holder.tv_type.setVisibility(View.VISIBLE);
					if(reVo.getActivityType() == 2){
						holder.tv_type.setText("满减");
					}else if(reVo.getActivityType() == 1){
						holder.tv_type.setText("折扣");
					}else if(reVo.getActivityType() == 3){
						holder.tv_type.setText("优惠券");
					}else{
						holder.tv_type.setVisibility(View.GONE);
					}

					// A new listener is attached on every bind, so a reused row always opens the
					// product it currently shows.
					holder.img.setOnClickListener(new MyOnClick(reVo));
					// This runs after the plain title was set; for types "1" to "3" it replaces
					// that title with one carrying a leading picture, and otherwise it sets the
					// plain title again.
					setState(reVo.getType(), holder.tv_name, reVo.getTitle(), "000000");
				}
				else if(i==1&&reVo!=null){
					holder.img2.setImageUrl(reVo.getPicPath());
					holder.img2.setDefaultImage(R.drawable.def_images_100);
					holder.tv_name2.setText(reVo.getTitle());
					holder.tv_price2.setText(YYGYContants.moneyFlag + reVo.getPrice());
					if("1".equals(reVo.getIsVirtual())){
						holder.iv_comm2.setVisibility(View.GONE);
						holder.iv_see2.setVisibility(View.GONE);
						holder.tv_orgPrice2.setText("门市价"+YYGYContants.moneyFlag+reVo.getRetailPrice());
						holder.tv_orgPrice2.setPaintFlags(holder.tv_orgPrice2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
						holder.tv_orgPrice2.setVisibility(View.VISIBLE);
						holder.tv_commentNum2.setText(reVo.getUseTime());
						holder.top_msg2.setText(reVo.getAppointmentTime());
						holder.tv_viewNum2.setText("\t已售出:"+reVo.getSoldCount());
						holder.top_msg2.setVisibility(View.VISIBLE);
					}else{
						holder.tv_orgPrice2.setText(YYGYContants.moneyFlag + reVo.getOriPrice());
						holder.iv_comm2.setVisibility(View.VISIBLE);
						holder.iv_see2.setVisibility(View.VISIBLE);

						if("0".equals(reVo.getOriPrice())){
							holder.tv_orgPrice2.setVisibility(View.GONE);
						}else{
							holder.tv_orgPrice2.setVisibility(View.VISIBLE);
						}
						holder.tv_orgPrice2.setPaintFlags(holder.tv_orgPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						holder.top_msg2.setVisibility(View.GONE);
						holder.tv_commentNum2.setText(reVo.getCommentCount());
						holder.tv_viewNum2.setText(reVo.getSoldCount());
					}

					holder.tv_type2.setVisibility(View.VISIBLE);
					if(reVo.getActivityType() == 2){
						holder.tv_type2.setText("满减");
					}else if(reVo.getActivityType() == 1){
						holder.tv_type2.setText("折扣");
					}else if(reVo.getActivityType() == 3){
						holder.tv_type2.setText("优惠券");
					}else{
						holder.tv_type2.setVisibility(View.GONE);
					}

					holder.img2.setOnClickListener(new MyOnClick(reVo));
					setState(reVo.getType(), holder.tv_name2, reVo.getTitle(), "000000");
				}
			}

		}

		return rowView;
	}

	/**
	 * Keeps the product that was bound when the listener was created and sends its id as the "id"
	 * extra.
	 */
	private class MyOnClick implements View.OnClickListener {
		private DynProductReturnVo reVo;

		public MyOnClick(DynProductReturnVo reVo) {
			this.reVo = reVo;
		}
	
		@Override
		public void onClick(View v) {
			// The intent's component is built from HQCHApplication.mainActivity, but the activity
			// is started through the adapter's own context.
			Intent intent = new Intent(HQCHApplication.mainActivity,BuyProductDetail.class);
			intent.putExtra("id", reVo.getId());
			context.startActivity(intent);
		}
		
	}
	
	/**
	 * Caches the views of both cells of a row, with suffix 2 for the right cell, so findViewById
	 * runs only when a row is first inflated.
	 */
	static class Holder {
		RelativeLayout rel_root;
		RemoteImageView img;
		TextView tv_name;
		TextView tv_conent;
		TextView tv_viewNum;
		TextView tv_commentNum;
		TextView tv_price;
		TextView tv_orgPrice,top_msg;
		TextView tv_type;
		ImageView iv_comm;
		ImageView iv_see;

		RelativeLayout rel_root2;
		RemoteImageView img2;
		TextView tv_name2;
		TextView tv_content2;
		TextView tv_viewNum2;
		TextView tv_commentNum2;
		TextView tv_price2;
		TextView tv_orgPrice2,top_msg2;
		TextView tv_type2;
		ImageView iv_comm2;
		ImageView iv_see2;

	}
	
	/**
	 * Maps type "1", "2" or "3" to its own picture drawable, turns colors into a colour value with
	 * FunctionPublic.convertColor, and lets TBaseParam build text that starts with that picture.
	 * Any other type, including null, sets the plain text.
	 */
	private void setState(String type, TextView textView, String text, String colors) {
		if ("1".equals(type)) {
	        int color = FunctionPublic.convertColor(colors);
			textView.setText(TBaseParam.getSpanStrStartPic(context, text, R.drawable.p_new, color, 24,13 ));
		} else if ("2".equals(type)) {
	        int color = FunctionPublic.convertColor(colors);
			textView.setText(TBaseParam.getSpanStrStartPic(context, text, R.drawable.p_hot, color,24,13));
		} else if ("3".equals(type)) {
	        int color = FunctionPublic.convertColor(colors);
			textView.setText(TBaseParam.getSpanStrStartPic(context, text, R.drawable.p_rec, color,24,13));
		} else {
			textView.setText(text);
		}
	}

}
