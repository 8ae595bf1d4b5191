/*
 * Binds a list of hotel records to the rows of a hotel result list. getView inflates a row layout
 * once, keeps its child views in a ViewHolder stored as the view's tag, and on every call fills
 * the row from the HotelInfoVo at that position. The record's comment flag decides whether the
 * score, score label and comment count are shown. A score of exactly zero hides the score area and
 * shows a no-comments message instead.
 */
package cn.cyrenia.vertify.activity.reserve.hotel.adapter;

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
import cn.cyrenia.mcd.vo.reserve.hotel.HotelInfoVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class HotelFilterListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list by reference; getCount treats null as empty, but getItem and getView
	 * read it without a null check.
	 */
	private ArrayList<HotelInfoVo> itemList;
	private Context context;

	public HotelFilterListAdapter(ArrayList<HotelInfoVo> data, Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemList = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row; otherwise the cached holder saves
		// repeated findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hotel_filterlist_item, null);
			holder = new ViewHolder();
			
			holder.iv_head = (RemoteImageView)convertView.findViewById(R.id.hotel_filter_list_item_iv);
			holder.tv_title = (TextView)convertView.findViewById(R.id.hotel_filter_list_item_tv_title);
			holder.tv_score = (TextView)convertView.findViewById(R.id.hotel_filter_list_item_tv_score);
			holder.tv_scoreTxt = (TextView)convertView.findViewById(R.id.hotel_filter_list_item_tv_scoretxt);
			holder.tv_commNum = (TextView)convertView.findViewById(R.id.hotel_filter_list_item_tv_commnum);
			holder.tv_location = (TextView)convertView.findViewById(R.id.hotel_filter_list_item_tv_address);
			holder.tv_price = (TextView)convertView.findViewById(R.id.hotel_filter_list_item_tv_price);
			holder.ll_scoreRoot = (LinearLayout)convertView.findViewById(R.id.hotel_filter_list_item_score_root); 
			holder.tv_moneyFlag = (TextView)convertView.findViewById(R.id.hotel_filter_list_item_tv_moneyflag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HotelInfoVo vo = itemList.get(position);
		// Every field is rewritten on each call because a recycled row still shows the previous
		// record's text and visibility.
		holder.tv_moneyFlag.setText(""+YYGYContants.moneyFlag);
		holder.iv_head.setImageUrl(vo.getPicUrl());
		holder.tv_title.setText(""+vo.getName());
		holder.tv_score.setText(""+vo.getTotalScore());
		
		// The count is shown with its suffix only when FunctionPublic.str2int of the count string
		// is above zero; otherwise the text is cleared.
		holder.tv_commNum.setText(FunctionPublic.str2int(vo.getCommonNum())>0?vo.getCommonNum()+"个评价":"");
		holder.tv_location.setText(""+vo.getAddress());
		holder.tv_price.setText(""+vo.getDefaultPrice());
		// Only the string "1" shows these views; any other value, null included, makes them
		// INVISIBLE, so they still take up space.
		if("1".equals(vo.getIsShowComment())){
			holder.tv_score.setVisibility(View.VISIBLE);
			holder.tv_commNum.setVisibility(View.VISIBLE);
			holder.tv_scoreTxt.setVisibility(View.VISIBLE);
		}else {
			holder.tv_score.setVisibility(View.INVISIBLE);
			holder.tv_commNum.setVisibility(View.INVISIBLE);
			holder.tv_scoreTxt.setVisibility(View.INVISIBLE);
		}
		
		// The label is picked by overwriting: this branch sets the lowest label, and each later
		// threshold the score exceeds replaces it. For example, 4.6 passes the 4.0 and 4.5 tests
		// but not 4.8, so it ends on the 4.5 label.
		if(vo.getTotalScore()>1.0f||vo.getTotalScore()<=1.0f){
			holder.tv_scoreTxt.setText("很差");
		}
		if(vo.getTotalScore()>2.0f){
			holder.tv_scoreTxt.setText("较差");
		}

		if(vo.getTotalScore()>3.0f){
			holder.tv_scoreTxt.setText("一般");
		}

		if(vo.getTotalScore()>4.0f){
			holder.tv_scoreTxt.setText("不错");
		}

		if(vo.getTotalScore()>4.5){
			holder.tv_scoreTxt.setText("极好");
		}

		if(vo.getTotalScore()>4.8f){
			holder.tv_scoreTxt.setText("超出预期");
		}
		
		// The score is checked through its string form, so only a value whose text is "0.0" takes
		// this branch. It runs after the comment-flag block and overrides its visibility, and the
		// no-comments text replaces the count set above.
		if ("0.0".equals(vo.getTotalScore()+"")) {
			holder.tv_scoreTxt.setVisibility(View.GONE);
			holder.ll_scoreRoot.setVisibility(View.GONE);
			
			holder.tv_commNum.setText("暂无评论");
		}else {
			holder.ll_scoreRoot.setVisibility(View.VISIBLE);
			holder.tv_scoreTxt.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	private static class ViewHolder {
		RemoteImageView iv_head;
		TextView tv_title; //标题
		TextView tv_score; //评分
		TextView tv_scoreTxt; //修饰分数的文字，如不错，一般
		TextView tv_commNum; //评论个数
		TextView tv_location; //位置
		TextView tv_price; //价格
		TextView tv_moneyFlag;
		LinearLayout ll_scoreRoot;
	}
}
