/*
 * Lists hotel reviews. Each row shows the reviewer's avatar, name, time with room type, score and
 * text, an optional hotel reply, and up to nine review pictures in rows of three. getView rebuilds
 * the picture rows on every bind inside the holder's ll_root container. Each picture gets a
 * MyClick listener that carries the review position and the picture index. A tap gathers the
 * review's picture URLs into the shared urls list and opens PhotoViewPagerActivity at the tapped
 * index.
 */
package cn.cyrenia.vertify.activity.reserve.hotel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelCommDetailVo;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;

import java.util.ArrayList;

public class HotelCommListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HotelCommDetailVo> itemList;
	private LayoutInflater mInflater;

	@Override
	public int getCount() {

		// A null list counts as zero rows, so the list asks for no row.
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {

		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public HotelCommListAdapter(Context context, ArrayList<HotelCommDetailVo> itemList) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.itemList = itemList;
	}

	private static class ViewHolder {
		LinearLayout ll_root;
		RemoteImageView iv_head;
		TextView tv_name;
		TextView tv_time;
		TextView tv_score;
		TextView tv_content;
		TextView tv_reply;

	}




	/**
	 * All MyClick listeners share this one list. Each tap clears and refills it before it goes
	 * into the Intent, so it holds only the URLs of the last tapped review.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	/**
	 * Keeps which review (position) and which picture (picPos) a thumbnail belongs to, so one
	 * listener class serves every thumbnail.
	 */
	private class MyClick implements View.OnClickListener {


		int position;
		int picPos;
		public MyClick(int position,int picPos) {
			this.position=position;
			this.picPos=picPos;
		}

		@Override
		public void onClick(View v) {
			urls.clear();
			// Collects every picture of the review, not only the nine shown, so the viewer can
			// page through all of them. picPos indexes into this same order.
			for(int i=0;i<itemList.get(position).getPicList().size();i++){
				if (itemList != null && itemList.get(position).getPicList().size() > 0) {
					urls.add(itemList.get(position).getPicList().get(i).getPicUrl());
				}
			}
			Intent intent = new Intent(context, PhotoViewPagerActivity.class);
			intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, urls);
			// The viewer opens on the tapped picture. Because thumbnails keep their index in the
			// full list, the tapped image and the opened page match.
			intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, picPos);
			context.startActivity(intent);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.hotel_comm_list_item, null);
			holder = new ViewHolder();
			holder.iv_head = (RemoteImageView) view.findViewById(R.id.reserve_hotel_comm_item_head);
			holder.tv_content = (TextView) view.findViewById(R.id.reserve_hotel_comm_item_tv_content);
			holder.tv_name = (TextView) view.findViewById(R.id.reserve_hotel_comm_item_tv_name);
			holder.tv_score = (TextView) view.findViewById(R.id.reserve_hotel_comm_item_tv_score);
			holder.tv_reply = (TextView) view.findViewById(R.id.reserve_hotel_comm_item_tv_reply);
			holder.tv_time = (TextView) view.findViewById(R.id.reserve_hotel_comm_item_tv_time);
			holder.ll_root = (LinearLayout) view.findViewById(R.id.reserve_hotel_comm_item_dyn_add_root);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder)convertView.getTag();
		}
			HotelCommDetailVo vo = itemList.get(position);
		    // Clears picture rows left by a recycled row's earlier review. Without this, rows from
		    // past binds would pile up below the new ones.
		    holder.ll_root.removeAllViews();
		    // The three blocks below split pictures by index. The first row takes 0–2 when any
		    // exist, the second 3–5 when there are more than three, and the third 6–8 when there
		    // are more than six. Later pictures get no thumbnail. For example, 7 pictures give
		    // rows of 3, 3 and 1.
		    if (vo.getPicList().size() > 0) {
		     LinearLayout ll = new LinearLayout(context);
		     ll.setOrientation(LinearLayout.HORIZONTAL);
		     LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		     //外循环
		     for (int j =0; j < vo.getPicList().size(); j++) {
		      if(j<3){
		      RemoteImageView iv_roomType = new RemoteImageView(context);
		      // Each thumbnail is an 80 dp square, converted to pixels by dip2px.
		      ViewGroup.LayoutParams iv_roomTypeLp = new ViewGroup.LayoutParams(PublicUtil.dip2px(80),
		        PublicUtil.dip2px( 80));
		      
		      iv_roomType.setImageUrl(vo.getPicList().get(j).getPicUrl());
		      iv_roomType.setScaleType(ImageView.ScaleType.FIT_XY);
		      ll.addView(iv_roomType,iv_roomTypeLp);
		            // The cast holds because LinearLayout swaps the plain ViewGroup.LayoutParams
		            // passed to addView for its own LinearLayout.LayoutParams. The 4 dp margins
		            // are then set on the view's own params, so they take effect.
		            LinearLayout.LayoutParams temp = (LinearLayout.LayoutParams)iv_roomType.getLayoutParams();
		            temp.setMargins(PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4));//4个参数按顺序分别是左上右下
		            // j is the picture's index in the full list, which matches its place in the
		            // URL list MyClick builds.
		            iv_roomType.setOnClickListener(new MyClick(position,j));
		      }

		     }
		     
		    holder.ll_root.addView(ll,rootLp);
		   }
		  if (vo.getPicList().size() > 3) {
		      LinearLayout ll = new LinearLayout(context);
		      ll.setOrientation(LinearLayout.HORIZONTAL);
		      LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		     
		     //外循环
		     for (int j =0; j < vo.getPicList().size(); j++) {
		      // The loop walks all pictures, but only indices 3 to 5 become views in this second
		      // row.
		      if(j>=3&&j<6){
		      RemoteImageView iv_roomType = new RemoteImageView(context);
		      ViewGroup.LayoutParams iv_roomTypeLp = new ViewGroup.LayoutParams(PublicUtil.dip2px(80),
		        PublicUtil.dip2px( 80));
		      
		      iv_roomType.setImageUrl(vo.getPicList().get(j).getPicUrl());
		      iv_roomType.setScaleType(ImageView.ScaleType.FIT_XY);
		      ll.addView(iv_roomType,iv_roomTypeLp);
		            LinearLayout.LayoutParams temp = (LinearLayout.LayoutParams)iv_roomType.getLayoutParams();
		            temp.setMargins(PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4));//4个参数按顺序分别是左上右下
		        
		            iv_roomType.setOnClickListener(new MyClick(position,j));

		      
		      }}
		    holder.ll_root.addView(ll,rootLp);
		   }
		  if (vo.getPicList().size() > 6) {
		      LinearLayout ll = new LinearLayout(context);
		      ll.setOrientation(LinearLayout.HORIZONTAL);
		      LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		      //外循环
		      for (int j =0; j < vo.getPicList().size(); j++) {
		      // Only indices 6 to 8 become views in this third row, so at most nine thumbnails
		      // appear in all.
		      if(j>=6&&j<9){
		       RemoteImageView iv_roomType = new RemoteImageView(context);
		       ViewGroup.LayoutParams iv_roomTypeLp = new ViewGroup.LayoutParams(PublicUtil.dip2px(80),
		         PublicUtil.dip2px( 80));
		       
		       iv_roomType.setImageUrl(vo.getPicList().get(j).getPicUrl());
		       iv_roomType.setScaleType(ImageView.ScaleType.FIT_XY);
		       ll.addView(iv_roomType,iv_roomTypeLp);
		             LinearLayout.LayoutParams temp = (LinearLayout.LayoutParams)iv_roomType.getLayoutParams();
		             temp.setMargins(PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4));//4个参数按顺序分别是左上右下
		            
		             iv_roomType.setOnClickListener(new MyClick(position,j));
		      }}
		     holder.ll_root.addView(ll,rootLp);
		 
		   }
		    holder.iv_head.setImageUrlRound(vo.getMemberHeadUrl(),PublicUtil.dip2px(12));
		    holder.tv_name.setText(vo.getMemberName());
		    // Time and room type share one text view, separated by a tab.
		    holder.tv_time.setText(vo.getCommTime() + "\t" + vo.getRoomTypeName());
		    holder.tv_score.setText(vo.getTotalScore());
		    holder.tv_content.setText(vo.getContent());
			// Visibility is set both ways because the recycled row may have shown another review's
			// reply.
			if(StringUtil.isNotNull(vo.getReplyContent())){
				holder.tv_reply.setVisibility(View.VISIBLE);
				holder.tv_reply.setText("酒店回复："+vo.getReplyContent());
			}else{
			  	holder.tv_reply.setVisibility(View.GONE);
		    }

		
		return view;
	}

}
