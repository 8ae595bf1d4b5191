/*
 * Feeds the coupon list. Each row shows face value, minimum spend, title, validity period and an
 * action label whose text and look depend on which screen built the adapter and on the coupon's
 * state. getView first resets the label's visibility, background and colour. It then styles the
 * row from couponStatus for the user's own coupons or, when that is null, from useStatus for
 * coupons offered for claiming. Taps on the label and on the bottom area go to the listener set
 * through setOnGetCouponListener, with the row position and, for the label, the label text as it
 * stood when the row was bound.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.buy.BuyCouponListVo;
import cn.cyrenia.vertify.activity.buy.BuyDiscountActivity;

import java.io.Serializable;
import java.util.List;

public class BuyCouponListAdapter extends BaseAdapter 
{  


      private LayoutInflater mInflater;  
      //确保适配器有效的集合  
      private List<BuyCouponListVo> couponList;  
      
      private Context context;//上下文
      
      /**
       * Decides the label for rows without a coupon count: when null such rows read 立即使用, and when
       * set its user info is checked for a login.
       */
      private BuyDiscountActivity act;
      
      private BuyCouponListVo vo;
      
      private String useText;
      
      /**
       * The listener can be set after the adapter is attached, because the click handlers read
       * this field at click time, not at bind time.
       */
      public void setOnGetCouponListener(onClickGetCoupon onGetCouponListener) {
		this.onGetCouponListener = onGetCouponListener;
	}

	private onClickGetCoupon onGetCouponListener;
	  
	  /**
	   * onclickGetCoupon receives the position and the label text shown at bind time (立即领券, 立即使用
	   * or 已过期), so the receiver can tell which action was tapped; getCouponDetailProduct receives
	   * only the position.
	   */
	  public interface onClickGetCoupon{
	  	public void onclickGetCoupon(int index,String text);
	  	public void getCouponDetailProduct(int index);
	  }
	  
      //定义一个适配器，在传入集合的同时传入上下文  
      public BuyCouponListAdapter(List<BuyCouponListVo> couponList,Context context,BuyDiscountActivity act) 
      {  
           mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
           this.couponList=couponList;  
           this.context=context;  
           this.act = act;
      }  
      
      @Override  
      //显示列表中显示项数  
      public int getCount() 
      {  
           // A null list gives zero rows, so the list view never reaches getView with it.
           return couponList == null ?0:couponList.size();  
      }  
      
      @Override  
      //根据listview中的位置获取指定的元素 
      public Object getItem(int position) {  
           return couponList == null? 0:couponList.get(position);  
      }  
      
      @Override  
      public long getItemId(int position) {  
           return 0;  
      }  
      
      @Override  
      //创建显示的每个选项  
      public View getView(final int position, View convertView, ViewGroup parent) {  
           //定义一个ViewHolder对象  
           ViewHolder holder;  
           //判断View是否已经存在，不存在就调用inflate方法加载布局  
           if (convertView == null) {  

                holder = new ViewHolder();   
                // Inflated against the parent without attaching, so the root element's layout
                // parameters from the XML apply.
                convertView = mInflater.inflate(R.layout.buy_couponcard_item, parent,false);  
                holder.tv_miane = (TextView)convertView.findViewById(R.id.coupon_miane);
                holder.tv_condition = (TextView)convertView.findViewById(R.id.coupon_condition);
                holder.tv_title = (TextView)convertView.findViewById(R.id.coupon_title);
                holder.tv_time = (TextView)convertView.findViewById(R.id.coupon_time);
                holder.tv_use_txt = (TextView)convertView.findViewById(R.id.coupon_use_txt);
                holder.ll_use_situation = (LinearLayout)convertView.findViewById(R.id.coupon_use_situation);
                holder.ll_root = (LinearLayout)convertView.findViewById(R.id.coupon_ll_root);
                holder.bottomRoot = (LinearLayout)convertView.findViewById(R.id.coupon_ll_bottomroot);
                holder.tv_moneyFlag = (TextView)convertView.findViewById(R.id.coupon_item_moneyflag);
                //将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag  
                convertView.setTag(holder);  
           }else {  
  
                holder = (ViewHolder) convertView.getTag();  
           }  
           BuyCouponListVo infoCoupn = couponList.get(position);
           // Concatenating an empty string turns the constant into a String before it is shown.
           holder.tv_moneyFlag.setText(YYGYContants.moneyFlag+"");
           holder.tv_miane.setText(infoCoupn.getCouponPrice());
           // For example, a condition of 100 reads 满100可用.
           holder.tv_condition.setText("满"+infoCoupn.getCouponCondition()+"可用");
           holder.tv_title.setText(infoCoupn.getCouponTitle());
           // Coupons with a start time show start--end; when the start time is null the period is
           // built from the creation time and the coupon time instead.
           if(infoCoupn.getCouponStartTime()!=null){
           holder.tv_time.setText(infoCoupn.getCouponStartTime()+"--"+infoCoupn.getCouponEndTime());
           }else{
        	   //领取的时间
        	   holder.tv_time.setText(infoCoupn.getCreateTime()+"--"+infoCoupn.getCouponTime());
           }
           //判断是领取优惠卷还是使用优惠卷
           if(infoCoupn.getCouponNumber()!=null){
        	   // The count is parsed as an integer: above zero offers claiming and zero offers
        	   // use. A negative count leaves the text the recycled row had, and a non-numeric
        	   // count throws NumberFormatException.
        	   if(Integer.parseInt(infoCoupn.getCouponNumber())>0){
        		   holder.tv_use_txt.setText("立即领券");
        	   }else if(Integer.parseInt(infoCoupn.getCouponNumber())==0){
        		   holder.tv_use_txt.setText("立即使用");
        	   }
           }else{//领取优惠卷时的判断状态
        	   //根据传过来的activity判断是我的，还是领取优惠卷的界面
        	   if(act!=null){
        		   //未登录
        		   if(this.act.getInfo().getUserId()==null){
        			   // Only a missing user id sets the claim label here; when the user id is
        			   // present the text is not set and stays as the row last had it.
        			   holder.tv_use_txt.setText("立即领券");
        		   }
        	   }else{
    			   holder.tv_use_txt.setText("立即使用");
        	   }
           }
           // These resets undo the used and expired styling that a recycled row may carry, before
           // the status branches below apply their own.
           holder.tv_use_txt.setVisibility(View.VISIBLE);
           holder.tv_use_txt.setBackgroundResource(0);
           holder.tv_use_txt.setTextColor(FunctionPublic.convertColor("#f57c00"));
           holder.ll_use_situation.setBackgroundColor(FunctionPublic.convertColor("#ffffff"));
           //判断优惠券状态（0未使用，1已使用，2已过期）
           if(infoCoupn.getCouponStatus()!=null){
        	//未使用  
        	if(Integer.parseInt(infoCoupn.getCouponStatus())==0){
        	  // Status 0 (unused) uses the same card background as useStatus 0 (unclaimed).
        	  holder.ll_root.setBackgroundResource(R.drawable.bg_coupon_1);
          //已使用过
        	}else if(Integer.parseInt(infoCoupn.getCouponStatus())==1){
        	  // Used coupons get the dimmed card, the used stamp and no action label, so no tap
        	  // can reach the listener from the label.
        	  holder.ll_root.setBackgroundResource(R.drawable.bg_coupon_2);
        	  holder.ll_use_situation.setBackgroundResource(R.drawable.icon_coupon_used);
        	  holder.tv_use_txt.setVisibility(View.GONE);
        	  //已过期
        	}else if(Integer.parseInt(infoCoupn.getCouponStatus())==2){
        	  holder.ll_root.setBackgroundResource(R.drawable.bg_coupon_2);
        	  // Expired coupons keep the label visible but restyle it and replace its text, so a
        	  // tap reports 已过期 to the listener.
        	  holder.tv_use_txt.setBackgroundResource(R.drawable.shape_sign_type2);
        	  holder.tv_use_txt.setText("已过期");
        	  holder.tv_use_txt.setTextColor(context.getResources().getColorStateList(R.color.black_dark));
        	}
           }else{//领取优惠券时判断是否领取过
        	   // Reached only when couponStatus is null; a null useStatus sets no background,
        	   // leaving the card background of the recycled row.
        	   if(infoCoupn.getUseStatus()!=null){
        		   //未领取
        		   if(Integer.parseInt(infoCoupn.getUseStatus())==0){
        		     holder.ll_root.setBackgroundResource(R.drawable.bg_coupon_1);
        		   //已领取
        		   }else if(Integer.parseInt(infoCoupn.getUseStatus())==1){
        			 holder.ll_root.setBackgroundResource(R.drawable.bg_coupon_2);
        			 holder.ll_use_situation.setBackgroundResource(R.drawable.icon_coupon_used);
        			 holder.tv_use_txt.setVisibility(View.GONE);
        		   }
        		   
        	   }
           }
           
           vo = infoCoupn;
           // Read after every styling branch so it holds the final label text; the final local
           // gives each row's click handler its own copy, while useText only holds the text of the
           // last row bound.
           final String itemUseText = holder.tv_use_txt.getText().toString();
           useText = itemUseText;
           //子view点击事件
           holder.tv_use_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(onGetCouponListener!=null){
					onGetCouponListener.onclickGetCoupon(position,itemUseText);
				}
			}
		});
           
           //整个bottom布局点击事件
           holder.bottomRoot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(onGetCouponListener!=null){
					onGetCouponListener.getCouponDetailProduct(position);
				}
			}
		});
           
           return convertView;  
      }  
      
      class ViewHolder { 
      
    	 LinearLayout ll_root;                //优惠券最外层布局
         LinearLayout bottomRoot;            //点击布局查看产品布局
         TextView tv_moneyFlag; 	         //金额标志
    	 
         TextView tv_miane;                  //优惠券面额
    	 
    	 TextView tv_condition;              //优惠券使用条件
    	 
    	 TextView tv_title;                  //优惠券使用标题
    	 
    	 TextView tv_time;                   //优惠券起始时间
    	 
    	 TextView tv_use_txt;                //优惠券使用情况点击方式
    	 
    	 LinearLayout ll_use_situation;      //使用情况
      }  
 }
