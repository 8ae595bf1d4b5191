/*
 * Feeds the reply list of a comment thread. The entry at position 0 is drawn on a white background
 * with a tappable note that opens DynMsgDetail for that entry's news id; every later entry gets a
 * gray background and no note. Rows are inflated once and reused through the holder in the view's
 * tag, and each reply's content is parsed as HTML before it is shown.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.dyn.DynCommentReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;

import java.util.ArrayList;

/**留言评论的回复列表数据加载Adapter**/
public class BuyMsgCommentRepAdapter extends BaseAdapter 
{  

      private LayoutInflater mInflater;  
      
      private ArrayList<DynCommentReturnVo> itemList;  
      
      private Context context;
      
      public BuyMsgCommentRepAdapter(Context context,ArrayList<DynCommentReturnVo> itemList) { 
            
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
                // are not applied.
                convertView = mInflater.inflate(R.layout.buy_msgcommentrep_item, null); 
                holder = new ListItemHolder();
                holder.ll_root = (LinearLayout)convertView.findViewById(R.id.buy_msgcommentrep_item_ll_root);
                holder.img_icon = (RemoteImageView) convertView.findViewById(R.id.buy_msgcommentrep_item_img);
                holder.mTextView1 = (TextView)convertView.findViewById(R.id.buy_msgcommentrep_item_tv_title);
                holder.mTextView2 = (TextView)convertView.findViewById(R.id.buy_msgcommentrep_item_tv_time);
                holder.mTextView3 = (TextView)convertView.findViewById(R.id.buy_msgcommentrep_item_content);
                holder.tv_url = (TextView)convertView.findViewById(R.id.buy_msgcommentrep_item_tv_url);
                //将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag  
                convertView.setTag(holder);  
           }  
           else 
           {  
                holder = (ListItemHolder)convertView.getTag();  
           }  
           DynCommentReturnVo infoItem=itemList.get(position);
           if(infoItem != null)
           {
        	   // Because rows are reused, both branches set the background and the note's
        	   // visibility; otherwise a recycled first row would keep its white background and
        	   // visible note further down the list.
        	   if(position==0){
        		   holder.ll_root.setBackgroundResource(R.drawable.white);
        		   holder.tv_url.setVisibility(View.VISIBLE);
        		   holder.tv_url.setText(infoItem.getNote());
        		   // The handler is attached only while binding position 0. A view later recycled
        		   // to another position keeps this listener, but its note is hidden there.
        		   holder.tv_url.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						DynMsgListReturnVo vo = new DynMsgListReturnVo();
						// The id is read from the first list entry at click time, so it follows
						// the list's current contents rather than the entry bound with the row.
						vo.setId(itemList.get(0).getNewsId());
  			  		    // The intent is built from HQCHApplication.mainActivity but started from
  			  		    // the adapter's context; it carries type 2 and a bundle under "bund" that
  			  		    // holds the vo under "vo".
  			  		    Intent intent = new Intent(HQCHApplication.mainActivity, DynMsgDetail.class);
  			  		    intent.putExtra("type", 2);
						Bundle bundle = new Bundle();
						bundle.putSerializable("vo", vo);
						intent.putExtra("bund", bundle);
						context.startActivity(intent);
					}
				});
        	   }else{
        		   holder.ll_root.setBackgroundResource(R.drawable.gray2);
        		   holder.tv_url.setVisibility(View.GONE);
        	   }
        	   //设置默认图
	           holder.img_icon.setDefaultImage(R.drawable.default_head);
	    	   holder.img_icon.setImageUrl(infoItem.getPicUrl());
	    	    
	           // The user name passes through PublicUtil.getShieldString before display, the same
	           // as in the top-level comment list.
	           holder.mTextView1.setText(PublicUtil.getShieldString(infoItem.getUserName()));
	           holder.mTextView2.setText(infoItem.getCreateTime());
    		   //解析html内容
    		   holder.mTextView3.setText(Html.fromHtml(infoItem.getContent()));

           } 
           return convertView; 
      }  
         
      //内部类，用于ListView优化中重复使用的显示对象  
      static  class ListItemHolder  
      {  
    	 LinearLayout ll_root;                 //回复内容最外层布局
    	 RemoteImageView img_icon;
    	 TextView mTextView1;
    	 TextView mTextView2;
    	 TextView mTextView3;
    	 TextView tv_url;
      }
 }
