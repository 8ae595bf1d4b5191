/*
 * Feeds a comment list, one row per comment. Each row shows the author's avatar, name, time, text
 * and an optional role badge. The list is held by reference and read on every call. Rows are
 * inflated once and then reused through the holder stored in the view's tag, and each non-null
 * comment rebinds all five fields.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.dyn.DynCommentReturnVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

/**留言评论的列表数据加载Adapter**/
public class BuyMsgCommentAdapter extends BaseAdapter 
{  

      private LayoutInflater mInflater;  
      
      private ArrayList<DynCommentReturnVo> itemList;  
      
      private Context context;
      
      public BuyMsgCommentAdapter(Context context,ArrayList<DynCommentReturnVo> itemList) { 
            
           mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           this.itemList = itemList;
           this.context = context;
      }  
      
      @Override  
      public int getCount() 
      {  
           // There is no null check here, so the constructor's list must not be null or counting
           // the rows throws.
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
                convertView = mInflater.inflate(R.layout.buy_msgcommentitem, null); 
                holder = new ListItemHolder();
                holder.img_icon = (RemoteImageView) convertView.findViewById(R.id.buy_msgcomment_img);
                holder.mTextView1 = (TextView)convertView.findViewById(R.id.buy_msgcomment_tv_title);
                holder.mTextView2 = (TextView)convertView.findViewById(R.id.buy_msgcomment_tv_time);
                holder.mTextView3 = (TextView)convertView.findViewById(R.id.buy_msgcomment_tv_content);
                holder.tv_author = (TextView)convertView.findViewById(R.id.buy_msgcomment_tv_author);
                //将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag  
                convertView.setTag(holder);  
           }  
           else 
           {  
                holder = (ListItemHolder)convertView.getTag();  
           }  
           // A null entry skips binding, so a reused row keeps the previous comment's avatar, text
           // and badge.
           DynCommentReturnVo infoItem=itemList.get(position);
    
           if(infoItem != null)
           { 
	       	    //设置默认图
	            holder.img_icon.setDefaultImage(R.drawable.default_head);
	    	    holder.img_icon.setImageUrl(infoItem.getPicUrl());
	    	    
    		    // The user name passes through PublicUtil.getShieldString before display rather
    		    // than being shown as stored.
    		    holder.mTextView1.setText(PublicUtil.getShieldString(infoItem.getUserName()));
    		    holder.mTextView2.setText(infoItem.getCreateTime());
    		    holder.mTextView3.setText(infoItem.getContent());
    		  //评论者身份标签 1超级管理员 2管理员
    		    if("1".equals(infoItem.getStrType())){
    		    	// strType "1" shows the ico_superadmin badge and "2" the ico_admin badge.
    		    	// Anything else, including null, hides the badge, so a reused row never
    		    	// carries another comment's badge.
    		    	holder.tv_author.setVisibility(View.VISIBLE);
    		    	holder.tv_author.setBackgroundResource(R.drawable.ico_superadmin);
    		    }else if("2".equals(infoItem.getStrType())){
    		    	holder.tv_author.setVisibility(View.VISIBLE);
    		    	holder.tv_author.setBackgroundResource(R.drawable.ico_admin);
    		    }else{
    		    	holder.tv_author.setVisibility(View.GONE);
    		    }

           } 
           return convertView; 
      }  
         
      //内部类，用于ListView优化中重复使用的显示对象  
      static  class ListItemHolder  
      {  
    	 RemoteImageView img_icon;
    	 TextView mTextView1;
    	 TextView mTextView2;
    	 TextView mTextView3;
    	 TextView tv_author;
      }
 }
