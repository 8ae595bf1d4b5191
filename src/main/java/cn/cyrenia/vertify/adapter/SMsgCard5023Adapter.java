/*
 * Shows a list of card rows, each a wide image over a title with a badge, a time, and view and
 * comment counts. The constructor works out the image size once from the screen width and the tab
 * position of pageItem. getView applies that size only when it inflates a row, reuses the row
 * through its holder after that, and binds the item at the given position. setState chooses the
 * badge from the item type.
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
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynMsgListVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import java.util.ArrayList;

/**
 * 卡片式图文（5023）
 * 
 */
public class SMsgCard5023Adapter extends TempBaseAdapter
{
	private LayoutInflater mInflater;
	private DynMsgListVo pageItem;
	private ArrayList<DynMsgListReturnVo> itemList;
	private Context context;
	/**
	 * The image geometry is in pixels and is computed once in the constructor. imgMargin is 15 dp
	 * converted by dip2px, and it is used on all four sides of the image.
	 */
	int imgMargin;//图片与上下左右间距
	int imgWidth;//图片宽度
	int imgHeight;
	

    public SMsgCard5023Adapter(Context context,DynMsgListVo pageItem,ArrayList<DynMsgListReturnVo> itemList) {
    	mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pageItem = pageItem;
        this.itemList = itemList;
        this.context=context;
        
        imgMargin = PublicUtil.dip2px(15f);
        // When the tab bar is at the top, the card spans the screen minus one margin on each side.
        // Otherwise two more margins are taken off for the extra content border.
        if(YYGYContants.POSITION_TOP.equals(pageItem.getStyle_tabPosition()))
        {
        	imgWidth = YYGYContants.screenWidth - 2 * imgMargin;
        }else
        {
        	imgWidth = YYGYContants.screenWidth - 4 * imgMargin;//左右边框+内容边框+实际显示宽度
        }
        // Integer division runs before the multiply, so the height rounds down in steps of 27. For
        // example, a 990-pixel width gives 990 / 58 = 17, then 17 * 27 = 459.
        imgHeight = imgWidth / 58 * 27;//图片宽高比58:27
	}
    
    

	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary calls
		// to findViewById() on each row.
		ListItemHolder holder;

		// When convertView is not null, we can reuse it directly, there is no need
		// to re-inflate it. We only inflate a new View when the convertView supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.s_msg_item5023, null);

			// Creates a ViewHolder and store references to the children views
			// we want to bind data to.
			holder = new ListItemHolder();
			holder.mrel_root = (RelativeLayout) convertView.findViewById(R.id.dyn_item5023_ll_root);
			holder.mLL_content = (LinearLayout) convertView.findViewById(R.id.dyn_item5023_ll_content);
			holder.img = (RemoteImageView) convertView.findViewById(R.id.dyn_item5023_img);
			holder.tv_viewNum = (TextView) convertView.findViewById(R.id.dyn_item5023_tv_viewNum);
			holder.tv_commentnum = (TextView) convertView.findViewById(R.id.dyn_item5023_tv_commentnum);
			holder.tv_title = (TextView) convertView.findViewById(R.id.dyn_item5023_tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.dyn_item5023_tv_time);
			holder.img_state=(ImageView) convertView.findViewById(R.id.dyn_item5023_img_state);
			//设置图片边距，图片宽度适应屏幕
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
			// The params are set only when a row is inflated and recycled rows keep them, so new
			// sizes reach only rows inflated after the change.
			params.setMargins(imgMargin, imgMargin, imgMargin, imgMargin);
			holder.img.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (ListItemHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		DynMsgListReturnVo vo = itemList.get(position);
		// A null entry skips all binding, so a recycled row keeps whatever it last showed.
		if(vo!=null){
			holder.img.setDefaultImage(R.drawable.def_images_100);
			holder.img.setImageUrl(vo.getPicUrl());
			holder.tv_time.setText(vo.getCreateTime());
			// This style never shows the separate state icon; setState draws the badge into the
			// title instead.
			holder.img_state.setVisibility(View.GONE);
			setState(vo.getType(),holder.tv_title,vo.getTitle(),"000000");
			holder.tv_time.setText(vo.getCreateTime());
			holder.tv_commentnum.setText(vo.getCommentCount());
			holder.tv_viewNum.setText(vo.getBrowseCount());
		}

		return convertView;
	}

	//设置图片标志状态
	private void setState(String state, TextView tv, String text, String color)
	{
		// Types "1", "2" and "3" each pick a badge drawable, which getSpanStrStartPic puts before
		// the text with the colour parsed by convertColor. Any other type, null included, sets the
		// plain text.
		if ("1".equals(state))
		{
			int convertColorN = FunctionPublic.convertColor(color);
			tv.setText(TBaseParam.getSpanStrStartPic(context, text, R.drawable.dyn_new_l, convertColorN, 24, 13));
		} else if ("2".equals(state))
		{
			int convertColorN = FunctionPublic.convertColor(color);
			tv.setText(TBaseParam.getSpanStrStartPic(context, text, R.drawable.dyn_hot_l, convertColorN, 24, 13));
		} else if ("3".equals(state))
		{
			int convertColorN = FunctionPublic.convertColor(color);
			tv.setText(TBaseParam.getSpanStrStartPic(context, text, R.drawable.dyn_rec_l, convertColorN, 24, 13));
		} else
		{
			tv.setText(text);
		}
	}
	
	/**
	 * These are the child views of one inflated row, found once and stored as the row's tag so
	 * getView can rebind them without another findViewById.
	 */
	static class ListItemHolder {
		RelativeLayout mrel_root ;
		LinearLayout mLL_content;
		
		RemoteImageView img;
		ImageView img_state;
		TextView tv_title;
		TextView tv_time;
		
		TextView tv_viewNum;
		TextView tv_commentnum;
	}
}
