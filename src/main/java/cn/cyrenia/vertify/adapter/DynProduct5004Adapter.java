/*
 * Binds a list of product records to single-product list rows, styled from one page-level style
 * record. getView inflates a row only when no recycled view is passed in, caches its child views
 * in a ListItemHolder kept as the view's tag, and applies the page style and fixed row height at
 * that point. On every call it then fills the row from the product at that position. A virtual
 * product shows usage and appointment times with an unstruck retail price, while a normal product
 * shows sold and comment counts with a struck-through original price. Tapping the row reports its
 * position to the listener set through setClickListener.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynProductVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import java.util.ArrayList;

/**
 * 
 * 商品展示
 *
 */
public class DynProduct5004Adapter extends TempBaseAdapter{
	/**
	 * Used in getView to look up string resources and to build the title span with its leading
	 * picture.
	 */
	private Context context;
	
	private LayoutInflater mInflater;
	private ArrayList<DynProductReturnVo> itemList;
	private DynProductVo pageItem;
	/**
	 * Receives the tapped row's position; assigned only through setClickListener.
	 */
	private DynMsg5011Adapter.MsgItemClickListener clickListener;
	public void setClickListener(DynMsg5011Adapter.MsgItemClickListener clickListener) {
		this.clickListener = clickListener;
	}
	/**
	 * Keeps the caller's list itself rather than a copy, so getCount and getView read whatever it
	 * holds when they run.
	 */
	public DynProduct5004Adapter(Context context,DynProductVo pageItem,ArrayList<DynProductReturnVo> itemList){
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		this.pageItem = pageItem;
		this.itemList = itemList;
		this.context = context;
	}
	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemHolder holder = null;
		// Only newly inflated rows get the page style and row height; recycled rows keep what they
		// got when first inflated, because pageItem is the same for every row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dyn_product_item5004, null);  
			holder = new ListItemHolder();
			
			holder.rel_root = (RelativeLayout)convertView.findViewById(R.id.dyn_item5004_rel_root);
			holder.mImageView = (RemoteImageView) convertView.findViewById(R.id.dyn_item5004_img); // 图片   
			holder.tv_title = (TextView) convertView.findViewById(R.id.dyn_item5004_tv_title);
			holder.tv_selnum = (TextView) convertView.findViewById(R.id.dyn_item5004_tv_sellnum);
			holder.tv_price = (TextView) convertView.findViewById(R.id.dyn_item5004_tv_price);
			holder.tv_price2 = (TextView) convertView.findViewById(R.id.dyn_item5004_tv_price2);
			holder.tv_commentNum = (TextView) convertView.findViewById(R.id.dyn_item5004_tv_commentNum);
			holder.tv_type = (TextView)convertView.findViewById(R.id.dyn_item5004_act_type);
			//虚拟补充
			holder.tv_virtualMsg = (TextView) convertView.findViewById(R.id.dyn_item5004_virtual_msg);
			holder.ll_sellMsg = (LinearLayout) convertView.findViewById(R.id.dyn_item5004_sellMsg);
			holder.tv_virtual_sellNum = (TextView) convertView.findViewById(R.id.dyn_item5004_tv_virtual_sellnum);
			
			FunctionPublic.setBackgroundWithSel(holder.rel_root, pageItem.getStyle_rowBgType(), pageItem.getStyle_rowBgPic(), pageItem.getStyle_rowBgColor());			
			// The alpha setting is a percentage scaled to 0–255 with integer division: "50" gives
			// 50*255/100 = 127. It is applied only when setBackgroundWithSel left a background
			// drawable.
			if(holder.rel_root.getBackground()!=null)
				holder.rel_root.getBackground().setAlpha(FunctionPublic.str2int(pageItem.getStyle_rowBgAlpha())*255/100);
					
			FunctionPublic.setTextStyle(holder.tv_title, pageItem.getStyle_text1Size(), pageItem.getStyle_text1Color(), pageItem.getStyle_text1Bold());
		
			// Row height comes from getConvertValue(120), and the width fills the parent.
			holder.rel_root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, FunctionPublic.getConvertValue(120)));
		
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder)convertView.getTag();
		}
		// Binding runs for both new and recycled rows, so each branch sets the visibility and
		// paint flags of every view it touches; otherwise state from the product shown earlier in
		// this row would remain.
		final DynProductReturnVo vo = itemList.get(position);
		
		if(vo != null){
			holder.mImageView.setDefaultImage(R.drawable.def_images_100);
			holder.mImageView.setImageUrl(vo.getPicPath());  
			
			holder.tv_price.setText(YYGYContants.moneyFlag + vo.getPrice());	
			if("1".equals(vo.getIsVirtual())){//虚拟商品
				holder.ll_sellMsg.setVisibility(View.GONE);
				holder.tv_virtualMsg.setVisibility(View.VISIBLE);
				holder.tv_type.setVisibility(View.GONE);
				holder.tv_virtualMsg.setText(vo.getUseTime()+" | "+vo.getAppointmentTime());
				holder.tv_price2.setText("门市价:"+YYGYContants.moneyFlag + vo.getRetailPrice());
				// Clears strike-through, because a recycled row may last have shown a normal
				// product whose original price was struck through.
				holder.tv_price2.setPaintFlags(holder.tv_price2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				// Only the exact strings "0" and "0.00" hide the retail price.
				if("0".equals(vo.getRetailPrice()) || "0.00".equals(vo.getRetailPrice())){//不展示门市价
					holder.tv_price2.setVisibility(View.GONE);
				}else{ 
					holder.tv_price2.setVisibility(View.VISIBLE);
				}
				
				holder.tv_virtual_sellNum.setVisibility(View.VISIBLE);
				holder.tv_virtual_sellNum.setText("售出："+vo.getSoldCount());
			}else{//正常商品
				holder.ll_sellMsg.setVisibility(View.VISIBLE);
				holder.tv_virtualMsg.setVisibility(View.GONE);
				holder.tv_type.setVisibility(View.VISIBLE);
				
				holder.tv_price2.setText(YYGYContants.moneyFlag + vo.getOriPrice());
				// The original price of a normal product is struck through, and it is hidden when
				// it is "0" or "0.00".
				holder.tv_price2.setPaintFlags(holder.tv_price2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				if("0".equals(vo.getOriPrice()) || "0.00".equals(vo.getOriPrice())){
					holder.tv_price2.setVisibility(View.GONE);
				}else{
					holder.tv_price2.setVisibility(View.VISIBLE);
				}
				holder.tv_selnum.setText(context.getText(R.string.buy)+vo.getSoldCount());
				
				holder.tv_commentNum.setText(vo.getCommentCount() + context.getText(R.string.personcomment).toString()); // 已经评论
				
				holder.tv_virtual_sellNum.setVisibility(View.GONE);
			}			
			// Types "1", "2" and "3" put a picture in front of the title, drawn in the page's
			// text1 colour; any other type shows the plain title.
			if("1".equals(vo.getType())){//新品
				int color = FunctionPublic.convertColor(pageItem.getStyle_text1Color());
				holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context,vo.getTitle(),R.drawable.p_new,color,26,15));
			}else if("2".equals(vo.getType())){//热销
				int color = FunctionPublic.convertColor(pageItem.getStyle_text1Color());
				holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context,vo.getTitle(),R.drawable.p_hot,color,26,15));
			}else if("3".equals(vo.getType())){//推荐
				int color = FunctionPublic.convertColor(pageItem.getStyle_text1Color());
				holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context,vo.getTitle(),R.drawable.p_rec,color,26,15));
			}else{
				holder.tv_title.setText(vo.getTitle());
			}
			
			// Resets tv_type after the branches above, so its final visibility depends only on
			// activityType: 1, 2 or 3 show a label and any other value hides it.
			holder.tv_type.setVisibility(View.VISIBLE);
			//1:折扣,2:满减,3:优惠券
			if(vo.getActivityType() == 2){
				holder.tv_type.setText("满减");
			}else if(vo.getActivityType() == 1){ 
				holder.tv_type.setText("折扣");
			}else if(vo.getActivityType() == 3){ 
				holder.tv_type.setText("优惠券");
			}else{
				holder.tv_type.setVisibility(View.GONE);
			}

			// The listener is replaced on every bind so that a recycled row reports its current
			// position.
			holder.rel_root.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickListener.onMsgItemClickListener(position);
				}
			});
			

			
		}
		return convertView;
	}
	
	/**
	 * Caches the child views of one row so findViewById runs only at inflation.
	 */
	static class ListItemHolder {
		RelativeLayout rel_root;//最外层布局
		LinearLayout ll_sellMsg;
		RemoteImageView mImageView;
		TextView tv_title,tv_selnum,tv_commentNum;
		TextView tv_price;
		TextView tv_price2;
		TextView tv_type;//促销商品类型，满减，优惠券
		
		TextView  tv_virtualMsg;//虚拟商品有效期
		TextView tv_virtual_sellNum;//销量
	}

}
