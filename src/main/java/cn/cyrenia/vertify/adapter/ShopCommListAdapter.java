/*
 * Binds a list of review entries to rows of a list view, reusing inflated rows through a
 * ViewHolder stored in each row's tag. getView fills the reviewer avatar, name, time, score, text
 * and shop reply for each entry. It lays out up to nine review pictures in rows of three; tapping
 * any picture opens PhotoViewPagerActivity at that picture. dynAddView wraps the liked and
 * disliked dish names into tag rows by measured text width. The linArray, urls and regular fields
 * are scratch state shared by every row and rebuilt on each use, so they hold only the last row's
 * data.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;
import cn.cyrenia.mcd.vo.reserve.liveService.CommListInfoVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayDishnameVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;

import java.util.ArrayList;

public class ShopCommListAdapter extends BaseAdapter
{
	private ArrayList<CommListInfoVo> itemList = new ArrayList<CommListInfoVo>();

	private ArrayList<String> urls = new ArrayList<String>();

	private LayoutInflater mInflater;
	private Context context;
	private String regular ="";
	/**
	 * Compared only against "1": with "1" the score views are hidden and the like line may show;
	 * any other value hides the like line and keeps the score.
	 */
	private String isDetail ;//0不是 1是

	private int margin_5 = PublicUtil.dip2px(5);
	private int margin_30 = PublicUtil.dip2px(30);
	private int margin_20 = PublicUtil.dip2px(20);
	/**
	 * Scratch list of tag rows that dynAddView refills on every call.
	 */
	private ArrayList<LinearLayout> linArray = new ArrayList<>();
	/**
	 * Screen metrics, read once here; dynAddView uses widthPixels as the width budget for a row of
	 * tags.
	 */
	private DisplayMetrics dm2;

	public ShopCommListAdapter(Context context, ArrayList<CommListInfoVo> itemList, String isDetail)
	{
		this.mInflater = LayoutInflater.from(context);
		this.itemList = itemList;
		this.context = context;
		this.isDetail = isDetail;
		dm2 = context.getResources().getDisplayMetrics();
	}

	@Override
	public int getCount()
	{
		return itemList == null ? 0 : itemList.size();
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

		View rowView = convertView;
		final ViewHolder holder;

		// A new row is inflated and its views looked up once; a recycled row brings its holder
		// back through the view tag.
		if (convertView == null)
		{
			rowView = mInflater.inflate(R.layout.item_liveservice_comm_list, null);
			holder = new ViewHolder();

			holder.iv_head = (RemoteImageView) rowView.findViewById(R.id.reserve_liveservice_comm_item_head);
			holder.tv_content = (TextView) rowView.findViewById(R.id.reserve_liveservice_comm_item_tv_content);
			holder.tv_name = (TextView) rowView.findViewById(R.id.reserve_liveservice_comm_item_tv_name);
			holder.tv_score = (TextView) rowView.findViewById(R.id.reserve_liveservice_comm_item_tv_score);
			holder.tv_reply = (TextView) rowView.findViewById(R.id.reserve_liveservice_comm_item_tv_reply);
			holder.tv_time = (TextView) rowView.findViewById(R.id.reserve_liveservice_comm_item_tv_time);
			holder.ll_root = (LinearLayout) rowView.findViewById(R.id.reserve_liveservice_comm_item_dyn_add_root);
			holder.ll_goodandbad = (LinearLayout) rowView.findViewById(R.id.reserve_liveservice_comm_item_ll_goodandbad);
			holder.ll_dynBad = (LinearLayout) rowView.findViewById(R.id.reserve_liveservice_comm_item_ll_dynbad);
			holder.ll_dynGood = (LinearLayout) rowView.findViewById(R.id.reserve_liveservice_comm_item_ll_dyngood);
			holder.ll_good = (LinearLayout) rowView.findViewById(R.id.reserve_liveservice_comm_item_ll_good);
			holder.ll_bad = (LinearLayout) rowView.findViewById(R.id.reserve_liveservice_comm_item_ll_bad);
			holder.iv_score = (ImageView) rowView.findViewById(R.id.reserve_liveservice_comm_item_iv_score);
			holder.iv_like = (ImageView) rowView.findViewById(R.id.reserve_liveservice_comm_item_iv_like);
			holder.tv_like = (TextView) rowView.findViewById(R.id.reserve_liveservice_comm_item_tv_like);
			holder.ll_like = (LinearLayout) rowView.findViewById(R.id.reserve_liveservice_comm_item_ll_like);

			rowView.setTag(holder);

			// Set only at inflation, so recycled rows keep this background without reapplying it.
			FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,holder.iv_score);
		}
		else
		{
			holder = (ViewHolder) rowView.getTag();
		}
		CommListInfoVo vo = itemList.get(position);

		// A recycled row still holds the previous entry's pictures, so the container is emptied
		// before rebuilding.
		holder.ll_root.removeAllViews();
		// Three blocks each build one horizontal row, for indices 0-2, 3-5 and 6-8; 7 pictures
		// give rows of 3, 3 and 1, and pictures from index 9 on get no view.
		if(vo.getPicList()!= null){//监测图片数量是否大于0，进行动态加载图片，已一模一样的控件显示
			if(vo.getPicList().size()>0) {
				LinearLayout ll = new LinearLayout(context);// 创建一个父容器
				ll.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				for(int i=0;i<vo.getPicList().size();i++){
					if(i<3){
						RemoteImageView imgview = new RemoteImageView(context);
						ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(PublicUtil.dip2px(80), PublicUtil.dip2px(80));// 设置imageview的长宽
						imgview.setImageUrl(vo.getPicList().get(i).getPicUrl());
						imgview.setScaleType(ImageView.ScaleType.FIT_XY);
						ll.addView(imgview, layoutParams);
						// The cast works because addView converts the plain ViewGroup params into
						// LinearLayout params; margins must be set after the add for this reason.
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgview.getLayoutParams();
						params.setMargins(PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4));
						// Passes the list position and picture index so the viewer opens at the
						// tapped picture.
						imgview.setOnClickListener(new MyClick(position,i));
					}
				}
				holder.ll_root.addView(ll, layoutParams2);
			}
			if(vo.getPicList().size()>3){
				LinearLayout ll = new LinearLayout(context);// 创建一个父容器
				ll.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				for(int i=0;i<vo.getPicList().size();i++){
					if(i>=3 && i<6){
						RemoteImageView imgview = new RemoteImageView(context);
						ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(PublicUtil.dip2px(80), PublicUtil.dip2px(80));// 设置imageview的长宽
						imgview.setImageUrl(vo.getPicList().get(i).getPicUrl());
						imgview.setScaleType(ImageView.ScaleType.FIT_XY);
						ll.addView(imgview, layoutParams);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgview.getLayoutParams();
						params.setMargins(PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4));
						imgview.setOnClickListener(new MyClick(position,i));
					}
				}
				holder.ll_root.addView(ll, layoutParams2);
			}
			if(vo.getPicList().size()>6){
				LinearLayout ll = new LinearLayout(context);// 创建一个父容器
				ll.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				for(int i=0;i<vo.getPicList().size();i++){
					if(i>=6 && i<9){
						RemoteImageView imgview = new RemoteImageView(context);
						ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(PublicUtil.dip2px(80), PublicUtil.dip2px(80));// 设置imageview的长宽
						imgview.setImageUrl(vo.getPicList().get(i).getPicUrl());
						imgview.setScaleType(ImageView.ScaleType.FIT_XY);
						ll.addView(imgview, layoutParams);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgview.getLayoutParams();
						params.setMargins(PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4));
						imgview.setOnClickListener(new MyClick(position,i));
					}
				}
				holder.ll_root.addView(ll, layoutParams2);
			}
		}


		holder.iv_head.setImageUrlRound(vo.getMemberHeadUrl(), PublicUtil.dip2px(12));
		holder.tv_name.setText(vo.getMemberName());
		// The like line needs isLike of "1" or "2" and isDetail of "1"; "1" shows the liked text
		// and icon, "2" the disliked ones.
		if("1".equals(vo.getIsLike()) || "2".equals(vo.getIsLike())){//0隐藏，1喜欢,2讨厌
			if("1".equals(isDetail)){
				holder.ll_like.setVisibility(View.VISIBLE);
			}else{
				holder.ll_like.setVisibility(View.GONE);
			}
			if("1".equals(vo.getIsLike())){
				holder.tv_like.setText("赞了该商品");
				holder.iv_like.setImageResource(R.drawable.icon_like_yellow);
			}
			if("2".equals(vo.getIsLike())){
				holder.tv_like.setText("踩了该商品");
				holder.iv_like.setImageResource(R.drawable.icon_bad_gray_solid);
			}
		}else{
			holder.ll_like.setVisibility(View.GONE);
		}

		// Runs after the like block, so with any isDetail other than "1" the like line ends up
		// hidden whatever isLike holds.
		if("1".equals(isDetail)) {//卖家详情还是只里面的列表
			holder.tv_score.setVisibility(View.GONE);
			holder.iv_score.setVisibility(View.GONE);
		}else{//卖家详情不显示点赞
			holder.ll_like.setVisibility(View.GONE);
		}
		// Reset before each bind so a null regular does not show the previous row's value.
		regular = "";
		if(vo.getRegular() != null){
			regular = vo.getRegular().toString();
		}
		holder.tv_time.setText(vo.getCommTime()+"\t"+regular);
		if(StringUtil.isNotNull(vo.getTotalScore())){
			// Multiplying by 1.0f turns the parsed integer into a float, so a score of 4 shows as
			// "4.0".
			holder.tv_score.setText("" + (FunctionPublic.str2int(vo.getTotalScore()) * 1.0f));
		}else{
			holder.tv_score.setText("");
		}

		if (StringUtil.isNotNull(vo.getCommContent()))
		{
			holder.tv_content.setText(vo.getCommContent());
			holder.tv_content.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.tv_content.setVisibility(View.GONE);
		}
		if (StringUtil.isNotNull(vo.getReplyContent()))
		{
			holder.tv_reply.setText("商家回复："+vo.getReplyContent());
			holder.tv_reply.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.tv_reply.setVisibility(View.GONE);
		}

		// The whole like/dislike block is hidden only when both dish lists are empty; otherwise
		// each half is shown or hidden on its own.
		if (vo.getLikeDish().size() <= 0 && vo.getUnLikeDish().size() <= 0)
		{
			holder.ll_goodandbad.setVisibility(View.GONE);
		}
		else
		{
			holder.ll_goodandbad.setVisibility(View.VISIBLE);
			if (vo.getLikeDish().size() > 0)
			{
				holder.ll_good.setVisibility(View.VISIBLE);
				dynAddView(holder.ll_dynGood, vo.getLikeDish());
			}
			else
			{
				holder.ll_good.setVisibility(View.GONE);
			}
			if (vo.getUnLikeDish().size() > 0)
			{
				holder.ll_bad.setVisibility(View.VISIBLE);
				dynAddView(holder.ll_dynBad, vo.getUnLikeDish());
			}
			else
			{
				holder.ll_bad.setVisibility(View.GONE);
			}
		}

		return rowView;
	}

	private static class ViewHolder
	{
		RemoteImageView iv_head;

		TextView tv_name;
		TextView tv_content;
		TextView tv_score;
		TextView tv_reply;
		TextView tv_time;
		TextView tv_like;

		LinearLayout ll_root;

		LinearLayout ll_goodandbad;
		LinearLayout ll_dynGood;
		LinearLayout ll_dynBad;

		LinearLayout ll_good;
		LinearLayout ll_bad;
		LinearLayout ll_like;

		ImageView iv_score;
		ImageView iv_like;
	}

	/**
	 * Rebuilds view's children as rows of dish-name tags, starting a new row once the running
	 * width reaches the screen width minus three margin_30. Each tag adds its measured text width
	 * plus two margin_5. For example, with an 810 px limit and tags adding 300 px each, the first
	 * two fill row 0 (600), the third brings len to 900 and starts row 1.
	 */
	private void dynAddView(LinearLayout view, ArrayList<TakeawayDishnameVo> listName)
	{
		view.removeAllViews();
		// Shared with every other call, so it must be emptied before this view's rows are built.
		linArray.clear();
		if (listName.size() > 0)
		{
			linArray.clear();
			int linNo = 0;
			float len = 0;
			for (int i = 0; i < listName.size(); i++)
			{
				float curLen = FunctionPublic.getTextWidth(context, listName.get(i)
						.getDishName(), 10);
				//加上两边padding

				len = len + curLen + 2 * margin_5;

				if (len >= dm2.widthPixels - 3 * margin_30)
				{
					// The new row's index equals the list size before it is added, so later tags
					// go to it.
					linNo = linArray.size();
					LinearLayout lin = new LinearLayout(context);

					lin.setOrientation(LinearLayout.HORIZONTAL);
					linArray.add(lin);

					// The running width restarts from this tag, but margin_30 replaces the two
					// margin_5 paddings used elsewhere.
					len = curLen + margin_30;
				}
				else
				{
					//第一个任何情况都要创建
					if (linNo == 0 && linArray.size() == 0)
					{
						LinearLayout lin = new LinearLayout(context);

						lin.setOrientation(LinearLayout.HORIZONTAL);
						linArray.add(lin);
					}
				}

				//创建文本标签

				TextView tagdesc = new TextView(context);
				tagdesc.setPadding(margin_5, 0, margin_5, 0);
				int imgH = PublicUtil.dip2px(16);

				tagdesc.setLayoutParams(new ViewGroup.LayoutParams(

						LinearLayout.LayoutParams.WRAP_CONTENT,

						imgH));

				tagdesc.setGravity(Gravity.CENTER);
				tagdesc.setBackgroundResource(R.drawable.shape_grayd9_2cornor);
				FunctionPublic.setTextStyle(tagdesc, listName.get(i).getDishName()
						, "12", "#999999", "0");

				linArray.get(linNo).addView(tagdesc);
				// addView converted the plain params set above into LinearLayout params, which is
				// why this cast and the margins work.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tagdesc.getLayoutParams();
				params.setMargins(0, 0, margin_20, margin_5);

			}
			// Rows are attached only after all tags are placed, in creation order, giving a
			// top-to-bottom wrap.
			for (int i = 0; i < linArray.size(); i++)
			{
				view.addView(linArray.get(i));
			}
		}
	}
	/** 按钮点击事件需要的方法 */
	private class MyClick implements View.OnClickListener {
		/**
		 * Index of the tapped picture in the entry's picture list, used as the viewer's start
		 * page.
		 */
		int pic;
		int position;
		public MyClick(int p,int pic) {
			this.position = p;
			this.pic = pic;
		}

		@Override
		public void onClick(View v) {
			//查看大图

			urls.clear();
			for (int i = 0; i < itemList.get(position).getPicList().size(); i++)
			{
				if(itemList != null && itemList.get(position).getPicList().size() > 0){
					urls.add(itemList.get(position).getPicList().get(i).getPicUrl());
				}
			}
			Intent it = new Intent(context,
					PhotoViewPagerActivity.class);
			it.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, urls);
			it.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, pic);
			context.startActivity(it);
		}
	}
}
