/*
 * Shows products two to a list row: each row holds two cells, and getView maps the row position
 * onto a flat product list. getCount gives the number of rows. getView inflates and styles a row
 * only when no recycled view is passed in, works out how many of the row's cells have products,
 * and fills each of those cells. The second cell is made invisible when the last row has one
 * product. Tapping a filled cell starts BuyProductDetail with that product's id through the
 * application's main activity. setState fills in each cell's title badge and promotion label.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynProductVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynProductNine5005;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import java.util.ArrayList;

public class DynProduct5005Adapter extends TempBaseAdapter{

	
	private Context context;

	private FreePageVo pageVo;
	private DynProductVo pageItem;
	private ArrayList<DynProductReturnVo> reItemVoList;
	
	LayoutInflater mInflater;
	DynProductNine5005 product;
	/**
	 * Number of products per row. getCount and the index math in getView depend on it, but the
	 * layout has exactly two cells and getView binds only columns 0 and 1.
	 */
	private int columns = 2;
	public DynProduct5005Adapter(DynProductNine5005 product,Context context,FreePageVo pageVo,DynProductVo pageItem,ArrayList<DynProductReturnVo> reItemVoList)
	{
		this.context = context;
		this.pageVo = pageVo;
		this.pageItem = pageItem;
		this.reItemVoList = reItemVoList;
		this.product = product;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	}
	
	public int getCount() {
		// Rounds up for two columns: 5 products give (5+1)/2 = 3 rows, and 4 give 2. The +1
		// produces that rounding only while columns is 2.
		return (reItemVoList.size()+1)/columns;
	}

	public Object getItem(int position) {
		return reItemVoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		// Title style and cell backgrounds for both cells are set only when a row is inflated,
		// because they come from the same pageItem for every row.
		if( convertView == null) {
			convertView = mInflater.inflate(R.layout.dyn_product_item5005, null);
			holder = new Holder();
			
			//-------第一个-----------
			holder.rel_root =  (RelativeLayout) convertView.findViewById(R.id.dyn_product_item5005_rel_cell1);
			holder.img = (RemoteImageView) convertView.findViewById(R.id.dyn_product_item5005_img);
			holder.text_name = (TextView) convertView.findViewById(R.id.dyn_product_item5005_tv_title);
			holder.text_price = (TextView) convertView.findViewById(R.id.dyn_product_item5005_tv_price);
			holder.text_orgprice = (TextView) convertView.findViewById(R.id.dyn_product_item5005_tv_orgprice);
			holder.text_sellnum = (TextView) convertView.findViewById(R.id.dyn_product_item5005_tv_sellnum);
			holder.tv_type = (TextView)convertView.findViewById(R.id.dyn_item5005_act_type);
			holder.tv_virtualMsg = (TextView)convertView.findViewById(R.id.dyn_product_item5005_tv_virtual_sellnum);
			holder.tv_useTime = (TextView)convertView.findViewById(R.id.dyn_product_item5005_tv_virtual_usetime);
			holder.ll_virtual_msg = (LinearLayout)convertView.findViewById(R.id.dyn_product_item5005_ll_virtual_msg);
			holder.tv_virtualMsg_up = (TextView)convertView.findViewById(R.id.dyn_product_5005_tv_virtual_msg_up);
			//-----------------第二个--------------------
			holder.rel_root2 =  (RelativeLayout) convertView.findViewById(R.id.dyn_product_item5005_rel_cell2);
			holder.img2 = (RemoteImageView) convertView.findViewById(R.id.dyn_product_item5005_img2);
			holder.text_name2 = (TextView) convertView.findViewById(R.id.dyn_product_item5005_tv_title2);
			holder.text_price2 = (TextView) convertView.findViewById(R.id.dyn_product_item5005_tv_price2);
			holder.text_orgprice2 = (TextView) convertView.findViewById(R.id.dyn_product_item5005_tv_orgprice2);
			holder.text_sellnum2 = (TextView) convertView.findViewById(R.id.dyn_product_item5005_tv_sellnum2);
			holder.tv_type2 = (TextView)convertView.findViewById(R.id.dyn_item5005_act_type2);
			holder.tv_virtualMsg2 = (TextView)convertView.findViewById(R.id.dyn_product_item5005_tv_virtual_sellnum2);
			
			holder.tv_useTime2 = (TextView)convertView.findViewById(R.id.dyn_product_item5005_tv_virtual_usetime2);
			holder.ll_virtual_msg2 = (LinearLayout)convertView.findViewById(R.id.dyn_product_item5005_ll_virtual_msg2);
			holder.tv_virtualMsg_up2 = (TextView)convertView.findViewById(R.id.dyn_product_5005_tv_virtual_msg_up2);
			FunctionPublic.setTextStyle(holder.text_name, pageItem.getStyle_text1Size(), pageItem.getStyle_text1Color(), pageItem.getStyle_text1Bold());
			FunctionPublic.setTextStyle(holder.text_name2, pageItem.getStyle_text1Size(), pageItem.getStyle_text1Color(), pageItem.getStyle_text1Bold());
			FunctionPublic.setBackgroundWithSel(holder.rel_root, pageItem.getStyle_rowBgType(), pageItem.getStyle_rowBgPic(), pageItem.getStyle_rowBgColor());			
			// The alpha percentage is scaled to 0–255 with integer division: "50" gives 50*255/100
			// = 127. It is applied only when a background drawable exists.
			if(holder.rel_root.getBackground()!=null)
				holder.rel_root.getBackground().setAlpha(FunctionPublic.str2int(pageItem.getStyle_rowBgAlpha())*255/100);
			
			FunctionPublic.setBackgroundWithSel(holder.rel_root2, pageItem.getStyle_rowBgType(), pageItem.getStyle_rowBgPic(), pageItem.getStyle_rowBgColor());			
			if(holder.rel_root2.getBackground()!=null)
				holder.rel_root2.getBackground().setAlpha(FunctionPublic.str2int(pageItem.getStyle_rowBgAlpha())*255/100);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		
		// rows3 ends up as the number of filled cells in this row. A row that is not the last gets
		// columns, and the last row gets the remaining products.
		int rows2 = 0;
		int rows3 = 0;
		
		// Count of products up to the end of this row.
		rows2 = (position+1) * columns;
		
		if (rows2 < reItemVoList.size())//不到最后一行
		{
			rows3 = columns;
		}
		else
		{
			// Example: with 5 products, row 2 gets rows2 = 6, which is not below 5, so rows3 = 5 -
			// 4 = 1. With 4 products, row 1 gets rows2 = 4, which is not below 4, so rows3 = 4 - 2
			// = 2 and both cells are filled.
			rows3 =  reItemVoList.size()- columns * position;
		}
		
		
		// INVISIBLE rather than GONE keeps the empty second cell's space in the layout. Its
		// visibility is set either way because the row may be recycled.
		if (rows3 ==1) {//如果列数是1，则第二个Cell为空
			holder.rel_root2.setVisibility(View.INVISIBLE);
		}else {
			holder.rel_root2.setVisibility(View.VISIBLE);
		}
		
		for (int col=0; col < columns; col++)
		{
			
			// Skipping cells past the filled count keeps curIndex inside the list.
			if (col >= rows3)
			{
				continue;
			}
			
			// Flat index of this cell: row 2, column 1 gives 2*2 + 1 = 5.
			int curIndex = columns *position + col;
			
			DynProductReturnVo vo = reItemVoList.get(curIndex);

			
			if (col ==0 && vo != null )
			{
				holder.img.setImageUrl(vo.getPicPath());
				holder.img.setDefaultImage(R.drawable.def_images_100);
				holder.text_price.setText(YYGYContants.moneyFlag+vo.getPrice());
				
				// A virtual product shows the retail price unstruck, hides the plain sold line,
				// and shows the sold count, usage time and appointment time instead.
				if ("1".equals(vo.getIsVirtual())) {//虚拟商品	
					holder.text_orgprice.setText("门市价:"+YYGYContants.moneyFlag+vo.getRetailPrice());
					// Strike-through is cleared explicitly because a recycled cell may have shown
					// a normal product's struck original price.
					holder.text_orgprice.setPaintFlags(holder.text_orgprice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					
					// Only the exact strings "0" and "0.00" hide the retail price.
					if ("0".equals(vo.getRetailPrice()) || "0.00".equals(vo.getRetailPrice())) {//不展示门市价
						holder.text_orgprice.setVisibility(View.GONE);
					}else {
						holder.text_orgprice.setVisibility(View.VISIBLE);
					}
					
					holder.text_sellnum.setVisibility(View.GONE);
					holder.ll_virtual_msg.setVisibility(View.VISIBLE);
					holder.tv_virtualMsg.setText("已售出:"+vo.getSoldCount());
					holder.tv_useTime.setText(""+vo.getUseTime());
					holder.tv_virtualMsg_up.setText(""+vo.getAppointmentTime());
					holder.tv_virtualMsg_up.setVisibility(View.VISIBLE);
				}else {
					holder.text_sellnum.setVisibility(View.VISIBLE);
					holder.text_orgprice.setText(YYGYContants.moneyFlag+vo.getOriPrice());
					
					if ("0".equals(vo.getOriPrice()) || "0.00".equals(vo.getOriPrice())){
						holder.text_orgprice.setVisibility(View.GONE);
					}else {
						holder.text_orgprice.setVisibility(View.VISIBLE);
					}
					
					// One line joins the sold count and the comment count, separated by "/".
					holder.text_sellnum.setText(context.getText(R.string.alreadysold)+vo.getSoldCount()+"/"+vo.getCommentCount()+context.getText(R.string.personcomment));
					holder.text_sellnum.setVisibility(View.VISIBLE);
					
					holder.ll_virtual_msg.setVisibility(View.GONE);
					
					// A normal product's original price is struck through, the reverse of the
					// virtual branch.
					holder.text_orgprice.setPaintFlags(holder.text_orgprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					
					holder.tv_virtualMsg_up.setVisibility(View.GONE);
				}
				
				
				// Type 1 makes the click open the product detail screen for this product's id.
				holder.rel_root.setOnClickListener(new MyOnClick(vo,1));
				
				// Sets the title with its optional badge and the promotion label for the first
				// cell.
				setState(vo.getType(),holder.text_name,vo.getTitle(),pageItem.getStyle_text1Color(),vo.getActivityType(),holder.tv_type);
				
			}
			else if (col ==1 && vo != null)
			{		
				holder.img2.setImageUrl(vo.getPicPath());
				holder.img2.setDefaultImage(R.drawable.def_images_100);
				
				holder.text_price2.setText(YYGYContants.moneyFlag+vo.getPrice());
				if ("1".equals(vo.getIsVirtual())) {//虚拟商品	
					holder.text_orgprice2.setText("门市价:"+YYGYContants.moneyFlag+vo.getRetailPrice());
					holder.text_orgprice2.setPaintFlags(holder.text_orgprice2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					
					if ("0".equals(vo.getRetailPrice()) || "0.00".equals(vo.getRetailPrice())) {//不展示门市价
						holder.text_orgprice2.setVisibility(View.GONE);
					}else {
						holder.text_orgprice2.setVisibility(View.VISIBLE);
					}
					
					holder.text_sellnum2.setVisibility(View.GONE);
					holder.ll_virtual_msg2.setVisibility(View.VISIBLE);
					holder.tv_virtualMsg2.setText("已售出:"+vo.getSoldCount());
					holder.tv_useTime2.setText(""+vo.getUseTime());	
					holder.tv_virtualMsg_up2.setText(vo.getAppointmentTime());
					holder.tv_virtualMsg_up2.setVisibility(View.VISIBLE);
				}else {
					holder.text_sellnum2.setVisibility(View.VISIBLE);
					holder.text_orgprice2.setText(YYGYContants.moneyFlag+vo.getOriPrice());
					
					if ("0".equals(vo.getOriPrice()) || "0.00".equals(vo.getOriPrice())){
						holder.text_orgprice2.setVisibility(View.GONE);
					}else {
						holder.text_orgprice2.setVisibility(View.VISIBLE);
					}
					
					holder.text_sellnum2.setText(context.getText(R.string.alreadysold)+vo.getSoldCount()+"/"+vo.getCommentCount()+context.getText(R.string.personcomment));
					holder.text_sellnum2.setVisibility(View.VISIBLE);
					
					holder.ll_virtual_msg2.setVisibility(View.GONE);
					
					holder.text_orgprice2.setPaintFlags(holder.text_orgprice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					holder.tv_virtualMsg_up2.setVisibility(View.GONE);
				}

				// A new listener is attached on each bind so that a recycled cell opens the
				// product it now shows.
				holder.rel_root2.setOnClickListener(new MyOnClick(vo,1));
				
				setState(vo.getType(),holder.text_name2,vo.getTitle(),pageItem.getStyle_text1Color(),vo.getActivityType(),holder.tv_type2);
			}

		}
		
		return convertView;
	}

	static class Holder {
		RelativeLayout rel_root;
		RelativeLayout rel_root2;
		RemoteImageView img;
		RemoteImageView img2;
		TextView  text_name;
		TextView text_name2;
		TextView text_price;
		TextView text_price2;
		TextView text_sellnum;
		TextView text_sellnum2;
		
		TextView tv_type;
		TextView tv_type2;
		TextView text_orgprice;
		TextView text_orgprice2;
		TextView tv_virtualMsg;
		TextView tv_virtualMsg2;
		
		TextView tv_useTime;
		TextView tv_useTime2;
		LinearLayout ll_virtual_msg;
		LinearLayout ll_virtual_msg2;
		TextView tv_virtualMsg_up;
		TextView tv_virtualMsg_up2;
	}

	/**
	 * Click listener bound to one product and an action type.
	 */
	private class MyOnClick implements View.OnClickListener{
		private int type;
		private DynProductReturnVo reVo;
		public MyOnClick( DynProductReturnVo reVo,int type) {
			this.reVo = reVo;
			this.type = type;
		}
		@Override
		public void onClick(View v) {
			Intent intent;
			// Only type 1 builds an intent; any other type returns without starting anything.
			if(type == 1){
				// The application's main activity is used both to build the intent and to start
				// it, rather than the adapter's context.
				intent = new Intent(HQCHApplication.mainActivity, BuyProductDetail.class);
				intent.putExtra("id", reVo.getId());
			}else{
				return;
			}
			
			HQCHApplication.mainActivity.startActivity(intent);
		}
	}
	
	
	/**
	 * Title and promotion-label logic shared by both cells. Types "1", "2" and "3" put a picture
	 * in front of the title, drawn in the given colour; any other type shows the plain title.
	 */
	private void setState(String type,TextView textView,String title,String color,int activityType,TextView typeView){
		if("1".equals(type)){//新品
			int colorint = FunctionPublic.convertColor(color);
			textView.setText(TBaseParam.getSpanStrStartPic(context,title,R.drawable.p_new,colorint,26,15));
		}else if("2".equals(type)){//热销
			int colorint = FunctionPublic.convertColor(color);
			textView.setText(TBaseParam.getSpanStrStartPic(context,title,R.drawable.p_hot,colorint,26,15));
		}else if("3".equals(type)){//推荐
			int colorint = FunctionPublic.convertColor(color);
			textView.setText(TBaseParam.getSpanStrStartPic(context,title,R.drawable.p_rec,colorint,26,15));
		}else{
			textView.setText(title);
		}
		
		// Visibility is reset before the label is chosen, because the view may be recycled from a
		// row whose label was hidden. activityType 1, 2 or 3 shows a label, and any other value
		// hides it.
		typeView.setVisibility(View.VISIBLE);
		//1:折扣,2:满减,3:优惠券
		if(activityType == 2){
			typeView.setText("满减");
		}else if(activityType == 1){ 
			typeView.setText("折扣");
		}else if(activityType == 3){ 
			typeView.setText("优惠券");
		}else{
			typeView.setVisibility(View.GONE);
		}
	}
	
}
