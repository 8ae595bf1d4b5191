/*
 * Feeds a list view with one row per collected shop, each row showing the shop's picture and
 * title. The constructor keeps the caller's list by reference, so getCount and getView read its
 * current contents, and the caller calls notifyDataSetChanged after changing it for the list to
 * redraw. getView inflates a row only when no recycled view is passed in; otherwise it reuses the
 * holder stored in that view's tag and rebinds both fields.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.buy.BuyCollectionVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

/**商城收藏店铺列表数据加载Adapter**/
public class BuyCollectionShopAdapter extends BaseAdapter 
{  

      private LayoutInflater mInflater;  
      
      private ArrayList<BuyCollectionVo> itemList;  
      
      public BuyCollectionShopAdapter(Context context,ArrayList<BuyCollectionVo> itemList) { 
            
           mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           this.itemList = itemList;
      }  
      
      @Override  
      public int getCount() 
      {  
           // There is no null check here, so the list passed to the constructor must not be null
           // or counting the rows throws.
           return itemList.size();  
      }  
      
      @Override  
      public Object getItem(int position) 
      {  
           return itemList.get(position);  
      }  
      
      @Override  
      public long getItemId(int position) 
      {  
           // Every row reports id 0, so ids cannot tell rows apart and callers go by position.
           return 0;  
      }  
      
      @Override  
      //创建显示的每个选项  
      public View getView(final int position, View convertView, ViewGroup parent) 
      {  
           //定义一个ViewHolder对象  
           ListItemHolder holder;  
           //判断View是否已经存在，不存在就调用inflate方法加载布局  
           if (convertView == null) 
           {  
                // Inflated without a parent, so the layout parameters on the layout's root element
                // are not applied and the list view supplies its own defaults.
                convertView = mInflater.inflate(R.layout.buy_collectionshop_item, null); 
                holder = new ListItemHolder();
                holder.mImageView = (RemoteImageView) convertView.findViewById(R.id.dyn_collectionshop_img);
                holder.tv_title = (TextView)convertView.findViewById(R.id.dyn_collectionshop_tv_title);
                //将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag  
                convertView.setTag(holder);  
           }  
           else 
           {  
                holder = (ListItemHolder)convertView.getTag();  
           }  
           
           BuyCollectionVo infoItem = itemList.get(position);
           // A null entry skips binding, so a reused row keeps the picture and title of the shop
           // it showed before.
           if(infoItem != null){
        	   holder.mImageView.setImageUrl(infoItem.getPicPath());
        	   holder.tv_title.setText(infoItem.getTitle());
           }
           
           return convertView; 
      }  
         
      //内部类，用于ListView优化中重复使用的显示对象  
      static  class ListItemHolder  
      {  
    	 RemoteImageView mImageView;
    	 TextView tv_title;
    	 RelativeLayout rel_root;
      }
 }
