/*
 * Feeds a product list for the discount screen, one fixed-height row per product. Each row shows a
 * picture, price, struck-through original price, sold and comment counts, a title with an optional
 * leading badge, and an activity tag. Rows are inflated once and reused through the holder kept in
 * the view's tag. For a non-null product, getView rebinds every field, and each branch either sets
 * or hides a view, so reused rows do not show the previous product's badge or tag.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import java.io.Serializable;
import java.util.List;

public class BuyDiscountProductAdapter extends BaseAdapter 
{  


      private LayoutInflater mInflater;  
      //确保适配器有效的集合  
      private List<DynProductReturnVo> discountList;  
      
      private Context context;//上下文  
        
      //定义一个适配器，在传入集合的同时传入上下文  
      public BuyDiscountProductAdapter(List<DynProductReturnVo> discountList,Context context) 
      {  
           mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
           this.discountList=discountList;  
           this.context=context;  
      }  
      
      @Override  
      //显示列表中显示项数  
      public int getCount() 
      {  
           // A null list gives zero rows, so getView is never reached with it.
           return discountList == null ?0:discountList.size();  
      }  
      
      @Override  
      //根据listview中的位置获取指定的元素 
      public Object getItem(int position) {  
           return discountList == null? 0:discountList.get(position);  
      }  
      
      @Override  
      public long getItemId(int position) {  
           return 0;  
      }  
      
      @Override  
      //创建显示的每个选项  
      public View getView(final int position, View convertView, ViewGroup parent) 
      {  
           //定义一个ViewHolder对象  
           ViewHolder holder;  
           //判断View是否已经存在，不存在就调用inflate方法加载布局  
           if (convertView == null) {  
   
                holder = new ViewHolder();   
                // The parameters attached here from the XML are replaced just below by
                // list-specific ones on the root.
                convertView = mInflater.inflate(R.layout.dyn_product_item5004, parent,false );
                // This root later gets full width and the height returned by
                // FunctionPublic.getConvertValue(120), so every row has the same height regardless
                // of the XML.
                holder.rel_root = (RelativeLayout)convertView.findViewById(R.id.dyn_item5004_rel_root);
                holder.mImageView = (RemoteImageView)convertView.findViewById(R.id.dyn_item5004_img);
                holder.tv_title = (TextView)convertView.findViewById(R.id.dyn_item5004_tv_title);
                holder.tv_selnum = (TextView)convertView.findViewById(R.id.dyn_item5004_tv_sellnum);
                holder.tv_price = (TextView)convertView.findViewById(R.id.dyn_item5004_tv_price);
                holder.tv_price2 = (TextView)convertView.findViewById(R.id.dyn_item5004_tv_price2);
                holder.tv_commentNum = (TextView)convertView.findViewById(R.id.dyn_item5004_tv_commentNum);
                holder.tv_type = (TextView)convertView.findViewById(R.id.dyn_item5004_act_type);
                // The original price is struck through.
                // setFlags replaces all other paint flags rather than adding to them.
                holder.tv_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
   
                //将每个view设置大小
                holder.rel_root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, FunctionPublic.getConvertValue(120)));
                 
                //将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag  
                convertView.setTag(holder);  
           }else {  
  
                holder = (ViewHolder) convertView.getTag();  
           }  
           // The list is not null-checked here because getCount already returned zero for a null
           // list.
           DynProductReturnVo infoItem = discountList.get(position);
           //商品数据有效时
           if(infoItem != null){
        	   //图片
            holder.mImageView.setDefaultImage(R.drawable.def_images_100);
	   	   	holder.mImageView.setImageUrl(infoItem.getPicPath());
	   	    
	   	   	holder.tv_price.setText(YYGYContants.moneyFlag +infoItem.getPrice());
			// Only the exact string "0" hides the original price; null or "0.00" still show it.
			// The text is set either way, so a hidden view still holds it.
			if("0".equals(infoItem.getOriPrice())){
				holder.tv_price2.setVisibility(View.GONE);
			}else{
				holder.tv_price2.setVisibility(View.VISIBLE);
			}
			holder.tv_price2.setText(YYGYContants.moneyFlag +infoItem.getOriPrice());
			// Prefix and suffix come from string resources; for example, a sold count of 5 gives
			// the buy string followed by 5.
			holder.tv_selnum.setText(context.getText(R.string.buy)+infoItem.getSoldCount());
			holder.tv_commentNum.setText(infoItem.getCommentCount()+context.getText(R.string.personcomment));
			//加标签
	   	    if("1".equals(infoItem.getType())){
	   	    	// Types "1", "2" and "3" put the p_new, p_hot or p_rec drawable in front of the
	   	    	// title through TBaseParam.getSpanStrStartPic. Any other type, including null,
	   	    	// shows the plain title.
	   	    	holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context,infoItem.getTitle(), R.drawable.p_new, R.color.black,26,15));
	   	    }else if("2".equals(infoItem.getType())){
	   	    	holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context,infoItem.getTitle(), R.drawable.p_hot, R.color.black,26,15));
	   	    }else if("3".equals(infoItem.getType())){
	   	    	holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context,infoItem.getTitle(), R.drawable.p_rec, R.color.black,26,15));
	   	    }else{
	   	    	holder.tv_title.setText(infoItem.getTitle());
	   	    }
	   	    //活动标签 0无优惠 1折扣 2满减  3优惠券
	   	    holder.tv_type.setVisibility(View.VISIBLE);
	   	    // The tag was made visible just before this, so a row recycled from an untagged
	   	    // product shows it again. Types 2, 1 and 3 map to 满减, 折扣 and 优惠券, and any other value
	   	    // hides it.
	   	    if(infoItem.getActivityType()==2){
	   	    	holder.tv_type.setText("满减");
	   	    }else if(infoItem.getActivityType()==1){
	   	    	holder.tv_type.setText("折扣");
	   	    }else if(infoItem.getActivityType()==3){
	   	    	holder.tv_type.setText("优惠券");
	   	    }else{
	   	    	holder.tv_type.setVisibility(View.GONE);
	   	    }
           }
           return convertView;  
      }  
      
      
      
      class ViewHolder 
      
      {  
    	 RemoteImageView mImageView;
    	 TextView tv_title;
    	 TextView tv_selnum;
    	 TextView tv_price;
    	 TextView tv_price2;
    	 RelativeLayout rel_root;
    	 TextView tv_commentNum;
    	 TextView tv_type;
      }  
      
 }
