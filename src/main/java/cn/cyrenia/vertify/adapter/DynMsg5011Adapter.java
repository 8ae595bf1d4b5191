/*
 * Adapter that renders dynamic-message records as rows with one large picture, a title, a state
 * badge and counters. Styling from the shared page-style object is applied once per inflated view.
 * Data binding and the click handler are applied on every getView call. The picture height is
 * either a fixed configured value or follows the picture's own aspect ratio at screen width. A tap
 * on a row's root passes that row's position to the registered MsgItemClickListener.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynMsgListVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class DynMsg5011Adapter extends TempBaseAdapter{
	private LayoutInflater mInflater;
	
	private ArrayList<DynMsgListReturnVo> itemList;
	private DynMsgListVo pageItem;
	

	/**
	 * Callback that receives the list position of a tapped row.
	 */
	public interface MsgItemClickListener{
		public void onMsgItemClickListener(int pos);
	}
	
	/**
	 * Must be set before the first row is tapped, since onClick calls it directly.
	 */
	private MsgItemClickListener clickListener;

	public void setClickListener(MsgItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public DynMsg5011Adapter(Context context,DynMsgListVo pageItem,ArrayList<DynMsgListReturnVo> itemList){
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.pageItem = pageItem;
		this.itemList = itemList;
	}
	
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);

	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0; no stable ids are provided.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemHolder holder = null;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.dyn_msgitem5011, null);

			holder = new ListItemHolder();

			holder.mrel_root = (RelativeLayout) convertView.findViewById(R.id.dyn_item5011_ll_root);
			holder.mLL_commentnum = (LinearLayout) convertView.findViewById(R.id.dyn_item5011_ll_commentnum);
			holder.mLL_content = (LinearLayout) convertView.findViewById(R.id.dyn_item5011_ll_content);
			holder.img = (RemoteImageView) convertView.findViewById(R.id.dyn_item5011_img);
			holder.tv_viewNum = (TextView) convertView.findViewById(R.id.dyn_item5011_tv_viewNum);
			holder.tv_commentnum = (TextView) convertView.findViewById(R.id.dyn_item5011_tv_commentnum);
			holder.tv_title = (TextView) convertView.findViewById(R.id.dyn_item5011_tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.dyn_item5011_tv_time);
			holder.img_state = (ImageView)convertView.findViewById(R.id.dyn_item5011_img_state);
			
			FunctionPublic.setBackgroundWithSel(holder.mrel_root, pageItem.getStyle_rowBgType(),pageItem.getStyle_rowBgPic(), pageItem.getStyle_rowBgColor());
			if(holder.mrel_root.getBackground()!=null)
				holder.mrel_root.getBackground().setAlpha(FunctionPublic.str2int(pageItem.getStyle_rowBgAlpha())*255/100);
			
			holder.tv_title.setVisibility(View.VISIBLE);
			FunctionPublic.setTextStyle(holder.tv_title, pageItem.getStyle_text1Size(), pageItem.getStyle_text1Color(), pageItem.getStyle_text1Bold());
			// The title's text alpha comes from a numeric percentage. For example, 80 gives
			// 80*255/100 = 204.
			FunctionPublic.setTextColorAlpha(holder.tv_title, pageItem.getStyle_text1Color(), pageItem.getStyle_text1Alpha()*255/100);

			// With titlePosition "0", the content block is placed below the picture using
			// RelativeLayout.BELOW. Any other value leaves the block where the layout puts it and
			// gives it its own background.
			if("0".equals(pageItem.getStyle_titlePosition())){
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rl.addRule(RelativeLayout.BELOW, R.id.dyn_item5011_img);
				holder.mLL_content.setLayoutParams(rl);
			}else{
				FunctionPublic.setBackground(holder.mLL_content, pageItem.getStyle_titleBgType(),pageItem.getStyle_titleBgPic(), pageItem.getStyle_titleBgColor());
				// Title background alpha is applied only when a background exists and the
				// background type is not "0".
				if(holder.mLL_content.getBackground()!=null&&!"0".equals(pageItem.getStyle_titleBgType()))
					holder.mLL_content.getBackground().setAlpha(FunctionPublic.str2int(pageItem.getStyle_titleBgAlpha())*255/100);
			}
			
			// Storing the holder lets recycled views skip lookups and the styling above.
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}
		
		// A null entry leaves recycled content unchanged, but the click listener below is still
		// reattached.
		DynMsgListReturnVo vo = itemList.get(position);
		if(vo!=null){
			holder.tv_title.setText(vo.getTitle());// 设置标题
			int height ;
			if(StringUtil.isNotNull(vo.getPicUrl())){
				// When picStyle is "1", the picture height is fixed. Otherwise it keeps the
				// picture's aspect ratio at full screen width, e.g. screen 1080, picture 800 wide
				// by 600 high → 1080*600/800 = 810. A zero picWidth falls back to wrap content.
				if("1".equals(pageItem.getStyle_picStyle())){//固定
					height = FunctionPublic.getConvertValue(pageItem.getStyle_picHeight());
				}else if(vo.getPicWidth()!=0){
					height = YYGYContants.screenWidth*vo.getPicHeight()/vo.getPicWidth();
				}else{
					height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				}
				// Layout params are rebuilt on every bind because the height differs per item, and
				// a recycled view would otherwise keep the last item's height.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
				holder.img.setLayoutParams(lp);
				holder.img.setDefaultImage(R.drawable.def_images_100);
				holder.img.setVisibility(View.VISIBLE);
				holder.img.setImageUrl(vo.getPicUrl());
			}else{
				holder.img.setVisibility(View.GONE);
			}
			
			// The badge is reset first so a recycled row drops the previous item's badge.
			holder.img_state.setVisibility(View.GONE);
			if("1".equals(vo.getType())){//新
				holder.img_state.setVisibility(View.VISIBLE);
				holder.img_state.setImageResource(R.drawable.dyn_new);
			}else if ("2".equals(vo.getType())){//热门
				holder.img_state.setVisibility(View.VISIBLE);
				holder.img_state.setImageResource(R.drawable.dyn_hot);
			}else if ("3".equals(vo.getType())){//推荐
				holder.img_state.setVisibility(View.VISIBLE);
				holder.img_state.setImageResource(R.drawable.dyn_rec);
			}else{//普通，隐藏
				holder.img_state.setVisibility(View.GONE);
			}
			
			holder.tv_time.setText(vo.getCreateTime());// 设置时间
			holder.tv_commentnum.setText(vo.getCommentCount());
			holder.tv_viewNum.setText(vo.getBrowseCount());
			// The comment counter is visible only when openComment parses to 1.
			if(Integer.valueOf(vo.getOpenComment())==1){
				holder.mLL_commentnum.setVisibility(View.VISIBLE);
			}else{
				holder.mLL_commentnum.setVisibility(View.GONE);
			}
		}
		
		// The listener is replaced on each bind because it captures this call's final position. A
		// recycled view keeping the old listener would report the wrong row.
		holder.mrel_root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickListener.onMsgItemClickListener(position);
			}
		});
			
		return convertView;
	}
	
	/**
	 * Caches child views for reuse across binds.
	 */
	static class ListItemHolder {
		RelativeLayout mrel_root;
		LinearLayout mLL_commentnum,mLL_content;
		RemoteImageView img;
		TextView tv_viewNum, tv_commentnum, tv_title, tv_time;
		ImageView img_state;
	}

}
