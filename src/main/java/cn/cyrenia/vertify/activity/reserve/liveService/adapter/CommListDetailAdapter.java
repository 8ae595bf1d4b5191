/*
 * Fills each row of a comment list with the commenter's avatar, name, time, score, text, an
 * optional reply line and a grid of tappable pictures. The ArrayList passed in is held by
 * reference, so getCount and getView read whatever it holds when the list asks. getView recycles
 * rows through ViewHolder tags and rebuilds the picture grid on every bind. Each picture carries a
 * MyClick that gathers that comment's picture URLs into the shared urls list and opens
 * PhotoViewPagerActivity at the tapped index.
 */
package cn.cyrenia.vertify.activity.reserve.liveService.adapter;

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
import cn.cyrenia.mcd.vo.reserve.liveService.CommListInfoVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;

import java.util.ArrayList;

public class CommListDetailAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater mInflater;

	/**
	 * Caches the views found in one inflated row, stored as the row's tag, so recycled rows skip
	 * the findViewById lookups.
	 */
	private static class ViewHolder
	{
		RemoteImageView iv_head;
		TextView tv_content;
		TextView tv_name;
		TextView tv_score;
		TextView tv_reply;
		TextView tv_time;
		LinearLayout ll_root;
	}

	private ArrayList<CommListInfoVo> itemList = new ArrayList<CommListInfoVo>();
	/**
	 * Shared by every MyClick: each tap clears it and refills it with the tapped comment's picture
	 * URLs before putting it into the Intent.
	 */
	private ArrayList<String> urls = new ArrayList<String>();

	/**
	 * Keeps the caller's list itself; a null list makes getCount report zero rows.
	 */
	public CommListDetailAdapter(Context context, ArrayList<CommListInfoVo> itemList)
	{
		super();
		this.mInflater = LayoutInflater.from(context);
		this.itemList = itemList;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return itemList == null ? 0:itemList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_liveservice_comm_list, null);
			holder = new ViewHolder();
			holder.iv_head = (RemoteImageView)convertView
					.findViewById(R.id.reserve_liveservice_comm_item_head);
			holder.tv_content = (TextView)convertView
					.findViewById(R.id.reserve_liveservice_comm_item_tv_content);
			holder.tv_name = (TextView)convertView.findViewById(R.id.reserve_liveservice_comm_item_tv_name);
			holder.tv_score = (TextView)convertView.findViewById(R.id.reserve_liveservice_comm_item_tv_score);
			holder.tv_reply = (TextView)convertView.findViewById(R.id.reserve_liveservice_comm_item_tv_reply);
			holder.tv_time = (TextView)convertView.findViewById(R.id.reserve_liveservice_comm_item_tv_time);
			holder.ll_root = (LinearLayout)convertView.findViewById(R.id.reserve_liveservice_comm_item_dyn_add_root);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		CommListInfoVo commListInfoVo = itemList.get(position);
		// pictures are laid out in rows of three, at most three rows
		holder.ll_root.removeAllViews();
		// Each of the three blocks below scans the whole picture list but keeps only its band of
		// indexes (0–2, 3–5, 6–8), and a block runs only when the list reaches its band. With 5
		// pictures, the first row gets indexes 0–2, the second gets 3–4, and no third row is made.
		// Pictures from index 9 on get no thumbnail.
		if(commListInfoVo.getPicList().size() > 0){
			LinearLayout llPic = new LinearLayout(context);
			llPic.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			for(int i = 0;i < commListInfoVo.getPicList().size();i++){
				if(i < 3){
					RemoteImageView remoteImageView = new RemoteImageView(context);
					ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(PublicUtil.dip2px(80),
							PublicUtil.dip2px(80));
					remoteImageView.setImageUrl(commListInfoVo.getPicList().get(i).getPicUrl());
					remoteImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					// Adding to a LinearLayout turns the plain ViewGroup.LayoutParams into
					// LinearLayout.LayoutParams. That is what lets the next line cast them and set
					// a 4dp margin on each side of the 80dp image, so the margin must be set after
					// adding.
					llPic.addView(remoteImageView,imageParams);
					((LinearLayout.LayoutParams)remoteImageView.getLayoutParams()).setMargins(PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4));
					// i is the picture's index in the whole list, which matches its index in the
					// URL list MyClick builds, so the viewer is told the tapped picture's place.
					remoteImageView.setOnClickListener(new MyClick(position,i));
				}
			}
			holder.ll_root.addView(llPic, llParams1);
		}
		if(commListInfoVo.getPicList().size() > 3){
			LinearLayout llPic = new LinearLayout(context);
			llPic.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			for(int i = 0;i < commListInfoVo.getPicList().size();i++){

				if(i >= 3 && i< 6){
					RemoteImageView remoteImageView = new RemoteImageView(context);
					ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(PublicUtil.dip2px(80),PublicUtil.dip2px(80));
					remoteImageView.setImageUrl(commListInfoVo.getPicList().get(i).getPicUrl());
					remoteImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					llPic.addView(remoteImageView,imageParams);
					((LinearLayout.LayoutParams)remoteImageView.getLayoutParams()).setMargins(PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4));
					remoteImageView.setOnClickListener(new MyClick(position,i));
				}
			}
			holder.ll_root.addView(llPic, llParams1);
		}
		if(commListInfoVo.getPicList().size() > 6){
			LinearLayout llPic = new LinearLayout(context);
			llPic.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			for(int i = 0;i < commListInfoVo.getPicList().size();i++){

				if(i >= 6 && i < 9 ){
					RemoteImageView remoteImageView = new RemoteImageView(context);
					ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(PublicUtil.dip2px(80),PublicUtil.dip2px(80));
					remoteImageView.setImageUrl(commListInfoVo.getPicList().get(i).getPicUrl());
					remoteImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					llPic.addView(remoteImageView,imageParams);
					((LinearLayout.LayoutParams)remoteImageView.getLayoutParams()).setMargins(PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4));
					remoteImageView.setOnClickListener(new MyClick(position,i));
				}
			}
			holder.ll_root.addView(llPic, llParams1);
		}
		// The avatar URL goes to setImageUrlRound together with 12dp converted to pixels.
		holder.iv_head.setImageUrlRound(commListInfoVo.getMemberHeadUrl(),PublicUtil.dip2px(12));
		holder.tv_name.setText(commListInfoVo.getMemberName());
		// Comment time and the regular field share one TextView, separated by a tab.
		holder.tv_time.setText(commListInfoVo.getCommTime() + "\t" + commListInfoVo.getRegular());
		holder.tv_score.setText(commListInfoVo.getTotalScore());
		holder.tv_content.setText(commListInfoVo.getCommContent());
		// The reply line gets a fixed label prefix and is shown only when StringUtil.isNotNull
		// accepts the reply text. Otherwise it is set GONE, which also hides a reply left visible
		// by a recycled row.
		if(StringUtil.isNotNull(commListInfoVo.getReplyContent())){
			holder.tv_reply.setVisibility(View.VISIBLE);
			holder.tv_reply.setText("商家回复：" + commListInfoVo.getReplyContent());
		}else {
			holder.tv_reply.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Remembers which comment row and which picture index were tapped, so one listener per picture
	 * can open the viewer at the right place.
	 */
	private class  MyClick implements View.OnClickListener{

		int position,picPos;

		public MyClick(int position,int picPos) {
			this.position = position;
			this.picPos = picPos;
		}

		@Override
		public void onClick(View v)
		{
			urls.clear();
			// Every picture of the comment is collected, including those past index 8 that have no
			// thumbnail, so the list passed on holds the full set.
			for(int i = 0;i < itemList.get(position).getPicList().size();i++){
				if(itemList != null && itemList.get(position).getPicList().size() > 0){
					urls.add(itemList.get(position).getPicList().get(i).getPicUrl());
				}
			}
			Intent intent = new Intent(context,PhotoViewPagerActivity.class);
			intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS,urls);
			// picPos indexes the full list; for example, tapping the second picture of the second
			// row passes 4.
			intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION,picPos);
			context.startActivity(intent);
		}
	}
}
