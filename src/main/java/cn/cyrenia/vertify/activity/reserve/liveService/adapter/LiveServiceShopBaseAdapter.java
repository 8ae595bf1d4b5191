/*
 * Binds shop summaries to list rows: logo, name, a badge based on shop type, a score with a rating
 * word, a sold count, a distance, and a divider marking where shops inside the service circle
 * begin. Two constructor arguments fix the mode for the adapter's life. When isShowBound is false,
 * distance and divider are hidden. Only clickType "1" makes rows clickable, passing the position
 * to the listener given to setMyItemClick. Child views are looked up once per inflated row and
 * kept in a ViewHolder tag. Because rows are recycled, getView resets the badge, comment area and
 * score views on every bind, and the score's original text size is saved at inflation so it can be
 * restored.
 */
package cn.cyrenia.vertify.activity.reserve.liveService.adapter;

import android.content.Context;
import android.util.TypedValue;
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
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceShopInfoVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class LiveServiceShopBaseAdapter extends BaseAdapter {
	private ArrayList<LiveServiceShopInfoVo> item = new ArrayList<LiveServiceShopInfoVo>();
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * When false, every row hides both the distance and the circle divider, whatever the data
	 * says.
	 */
	private boolean isShowBound;
	/**
	 * Only "1" attaches a row click listener; with any other value this adapter sets none.
	 */
	private String clickType;
	/**
	 * The listener type is declared in LiveServiceBaseAdapter. It may stay null, because the click
	 * handler checks it.
	 */
	private LiveServiceBaseAdapter.MyItemClick myItemClick;
	
	public void setMyItemClick(LiveServiceBaseAdapter.MyItemClick myItemClick) {
		this.myItemClick = myItemClick;
	}
	
	public LiveServiceShopBaseAdapter(Context context, ArrayList<LiveServiceShopInfoVo> item,boolean isShowBound,String clickType) {
		this.mInflater = LayoutInflater.from(context);
		this.item = item;
		this.context = context;
		this.isShowBound = isShowBound;
		this.clickType = clickType;
	}
	
	@Override
	public int getCount() {
		return item == null ? 0 : item.size();
	}

	@Override
	public Object getItem(int position) {
		return item.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_liveservice_base, null);
			holder = new ViewHolder();
			holder.logoImage =  (RemoteImageView) convertView.findViewById(R.id.liveservice_filter_list_item_iv);
			holder.base_ShopName = (TextView) convertView .findViewById(R.id.item_liveservice_tv_shopname);
			holder.isCompany = (ImageView) convertView.findViewById(R.id.item_liveservice_iv_personal);
			holder.base_Authentication = (TextView) convertView .findViewById(R.id.item_liveservice_authentication);
			holder.base_Score = (TextView) convertView .findViewById(R.id.item_liveservice_tv_score);
			// The size is saved in pixels before any bind can change it, so a row shrunk for a
			// zero score can later go back to its layout size.
			holder.scoreTextSize = holder.base_Score.getTextSize();
			holder.base_Expect = (TextView) convertView .findViewById(R.id.item_liveservice_tv_expect);
			holder.base_Much = (TextView) convertView .findViewById(R.id.item_liveservice_tv_much);
			holder.base_Distance = (TextView) convertView .findViewById(R.id.item_liveservice_tv_distance);
			holder.item_line = convertView.findViewById(R.id.item_liveservice_line);
			holder.ll_commRoot = (LinearLayout) convertView .findViewById(R.id.item_liveservice_comm_root);
			holder.ll_out = (LinearLayout) convertView.findViewById(R.id.liveservice_list_item_shop_linear);
			holder.tv_scoretxt = (TextView) convertView.findViewById(R.id.item_liveservice_tv_scoretxt);
			holder.ll_rootview = (LinearLayout) convertView.findViewById(R.id.item_liveservice_ll_rootview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.logoImage.setImageUrl(item.get(position).getPicUrl());
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, holder.isCompany);
		holder.base_ShopName.setText(item.get(position).getName());

		// These three are made visible first, so a recycled row hidden for an unknown shop type
		// shows them again for type "1" or "2".
		holder.isCompany.setVisibility(View.VISIBLE);
		holder.base_Authentication .setVisibility(View.VISIBLE);
		holder.item_line.setVisibility(View.VISIBLE);
		if("1".equals(item.get(position).getShopType())){
			holder.isCompany.setImageResource(R.drawable.icon_company_trans);
			holder.base_Authentication .setText("企业认证");
		}else if ("2".equals(item.get(position).getShopType())){
			holder.base_Authentication .setText("个人工商户");
			holder.isCompany.setImageResource(R.drawable.merchant_picture);
		}else{
			holder.isCompany.setVisibility(View.GONE);
			holder.base_Authentication .setVisibility(View.GONE);
			holder.item_line.setVisibility(View.GONE);
		}
			
		holder.base_Score.setText(item.get(position).getCommScore()+"");
		holder.base_Much.setText("已售"+item.get(position).getSellCount()+"单");
		
		// The comment area is shown only for "1"; null and other values hide it.
		if("1".equals(item.get(position).getIsShowComment())){
			holder.ll_commRoot.setVisibility(View.VISIBLE);
		}else{
			holder.ll_commRoot.setVisibility(View.GONE);
		}

		// Distance arrives in metres as a string. From 1000 up it is shown in kilometres with the
		// fraction kept, e.g. 1500 gives "1.5km" and 999 gives "999m".
		if(FunctionPublic.str2int(item.get(position).getDistance())>=1000){
			holder.base_Distance.setText((FunctionPublic.str2int(item.get(position).getDistance()))/1000.0+"km");
		}else{
			holder.base_Distance.setText(FunctionPublic.str2int(item.get(position).getDistance())+"m");
		}

		if("1".equals(clickType)){
			holder.ll_rootview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The null check lets rows stay tappable when no listener was given.
					if (myItemClick != null) {
						myItemClick.onItemClick(position);
					}
				}
			});
		}


		// The divider sits above the first in-circle shop that follows an out-of-circle one. For
		// flags "1","1","0","0" it shows only at position 2. At position 0 it shows when that shop
		// is already in the circle.
		if(position>=1){//第一个直接显示“出圈”
			if("0".equals(item.get(position).getIsBeyond())){//是否出圈,0进圈,1出圈
				if("1".equals(item.get(position-1).getIsBeyond())){//是否出圈,0进圈,1出圈
					holder.ll_out.setVisibility(View.VISIBLE);
				}else{
					holder.ll_out.setVisibility(View.GONE);
				}
			}else{
				holder.ll_out.setVisibility(View.GONE);
			}
		}else{
			if ("0".equals(item.get(position).getIsBeyond())) {
				holder.ll_out.setVisibility(View.VISIBLE);
			}else if ("1".equals(item.get(position).getIsBeyond())) {
				holder.ll_out.setVisibility(View.GONE);
			}
		}
		
		// This runs after the divider logic so it overrides whatever was chosen above.
		if(!isShowBound){
			holder.ll_out.setVisibility(View.GONE);//没有开启边界不显示出圈
			holder.base_Distance.setVisibility(View.GONE);//没有开启边界不显示距离
		}
		
		
		
		holder.base_Score.setText(item.get(position).getCommScore()+"");
		//评价
		if(item.get(position).getCommScore()>=4.8){//超出预期
			holder.base_Expect.setText("超出预期");
		}else if(item.get(position).getCommScore()>=4.5){//极好
			holder.base_Expect.setText("极好");
		}else if(item.get(position).getCommScore()>=4.0){//不错
			holder.base_Expect.setText("不错");
		}else if(item.get(position).getCommScore()>=3.0){//一般
			holder.base_Expect.setText("一般");
		}else if(item.get(position).getCommScore()>=2.0){//较差
			holder.base_Expect.setText("较差");
		}else{//很差
			holder.base_Expect.setText("很差");
		}
		// A score of exactly 0 replaces the number with "暂无评论" at 12sp and hides the score caption
		// and rating word. Any other score restores the saved pixel size with COMPLEX_UNIT_PX,
		// matching the unit getTextSize returned.
		if(item.get(position).getCommScore() == 0){
			holder.base_Score.setText("暂无评论");
			holder.base_Score.setTextSize(12);
			holder.tv_scoretxt.setVisibility(View.GONE);
			holder.base_Expect.setVisibility(View.GONE);
		}else{
			holder.base_Score.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.scoreTextSize);
			holder.tv_scoretxt.setVisibility(View.VISIBLE);
			holder.base_Expect.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	public class ViewHolder {
		public RemoteImageView logoImage; // 店铺图片
		//店铺名称
		public TextView base_ShopName;
		//是否是企业的标志
		public ImageView isCompany;
		public TextView base_Authentication;
		public TextView base_Score; // 评分
		public float scoreTextSize; // 评分默认字号
		public TextView base_Expect; // 评价描述
		public TextView base_Much; // 已售单数
		public TextView base_Distance; // 距离
		public TextView tv_scoretxt;//评分文字
		LinearLayout ll_out;//标示是否出圈
		LinearLayout ll_commRoot;//评论区域
		LinearLayout ll_rootview;
		public TextView textView;
		public View item_line;
	}
	
}
