/*
 * Feeds a short list of discount activities. Each row shows the activity title and a tag whose
 * text and background come from the activity type. Rows are inflated once and reused through the
 * holder kept in the view's tag, and getView rebinds both fields on each call.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.buy.BuyDiscountActVo;

import java.io.Serializable;
import java.util.List;

public class BuyDiscountUpLvAdapter extends BaseAdapter 
{  


      private LayoutInflater mInflater;  
      //确保适配器有效的集合  
      private List<BuyDiscountActVo> discountList;  
      
      private Context context;//上下文  
        
      //定义一个适配器，在传入集合的同时传入上下文  
      public BuyDiscountUpLvAdapter(List<BuyDiscountActVo> discountList,Context context) 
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
                convertView = mInflater.inflate(R.layout.buy_discount_up_item, parent,false );
                holder.tv_title = (TextView)convertView.findViewById(R.id.activity_discount_title);
                holder.tv_type = (TextView)convertView.findViewById(R.id.activity_discount_type);
   
                //将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag  
                convertView.setTag(holder);  
           }else {  
  
                holder = (ViewHolder) convertView.getTag();  
           }  
           
           // Entries are not null-checked, so a null entry throws on reading the title and the
           // list must hold no nulls.
           BuyDiscountActVo infoItem = discountList.get(position);
           holder.tv_title.setText(infoItem.getActiveTitle());
           // Types 2, 1 and 3 pick 满减 on red_shape_style2, 折扣 on orange_shape_style2 and 优惠券 on
           // purple_shape. Any other type sets nothing, so a reused row keeps the tag text and
           // background of the activity it showed before.
           if(infoItem.getActiveType()==2){
        	   holder.tv_type.setBackgroundResource(R.drawable.red_shape_style2);
        	   holder.tv_type.setText("满减");
           }else if(infoItem.getActiveType()==1){
        	   holder.tv_type.setBackgroundResource(R.drawable.orange_shape_style2);
        	   holder.tv_type.setText("折扣");
           }else if(infoItem.getActiveType()==3){
        	   holder.tv_type.setBackgroundResource(R.drawable.purple_shape);
        	   holder.tv_type.setText("优惠券");
           }
           
           return convertView;  
      }  
      
      
      
      class ViewHolder 
      
      {  
    	 TextView tv_title;
    	 TextView tv_type;
      }  
      
 }
