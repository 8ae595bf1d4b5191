package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynMsgListVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

/**
 * 列表风格图文（5021）
 * 
 */
public class SMsgList5021Adapter extends TempBaseAdapter
{
	/**
	 * Plain list row with an optional left thumbnail, title, note, time, status icon and counts.
	 */
	private LayoutInflater mInflater;
	private DynMsgListVo pageItem;
	private ArrayList<DynMsgListReturnVo> itemList;
	

    public SMsgList5021Adapter(Context context,DynMsgListVo pageItem,ArrayList<DynMsgListReturnVo> itemList) {
    	mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pageItem = pageItem;
        this.itemList = itemList;
        
        
	}
    
    

	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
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
			convertView = mInflater.inflate(R.layout.s_msg_item5021, null);

			// Creates a ViewHolder and store references to the children views
			// we want to bind data to.
			holder = new ListItemHolder();
			holder.rel_root = (RelativeLayout) convertView.findViewById(R.id.dyn_item5021_ll_root);
			holder.mImg_left = (RemoteImageView) convertView.findViewById(R.id.dyn_item5021_img_left);
			holder.tv_viewNum = (TextView) convertView.findViewById(R.id.dyn_item5021_tv_viewNum);
			holder.tv_commentnum = (TextView) convertView.findViewById(R.id.dyn_item5021_tv_commentnum);
			holder.tv_title = (TextView) convertView.findViewById(R.id.dyn_item5021_tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.dyn_item5021_tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.dyn_item5021_tv_time);
			holder.img_state=(ImageView) convertView.findViewById(R.id.dyn_item5021_img_state);
			// Inflating with a null parent drops the root's layout params from the XML. That is
			// why the row height is fixed here in code, at 80 dp.
			holder.rel_root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, PublicUtil.dip2px(80f)));
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (ListItemHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		DynMsgListReturnVo vo = itemList.get(position);
		if(vo!=null){
			holder.tv_title.setText(vo.getTitle());
			holder.tv_content.setText(vo.getNote());
			holder.tv_time.setText(vo.getCreateTime());
			// Rows are recycled, so the thumbnail is shown or hidden on every bind. With no
			// picture URL it is GONE and takes no space in the row.
			if (StringUtil.isNotNull(vo.getPicUrl())){
				holder.mImg_left.setVisibility(View.VISIBLE);
				holder.mImg_left.setDefaultImage(R.drawable.def_images_100);
				holder.mImg_left.setImageUrlCorner(vo.getPicUrl(),5);
			}else
			{
				holder.mImg_left.setVisibility(View.GONE);
			}
			
			// The icon is hidden first, so a type other than "1", "2" or "3" (null included) never
			// keeps an icon from a reused row.
			holder.img_state.setVisibility(View.GONE);
			
			if ("1".equals(vo.getType()))
			{
				holder.img_state.setVisibility(View.VISIBLE);
				holder.img_state.setImageResource(R.drawable.dyn_new_l);
			} else if ("2".equals(vo.getType()))
			{
				holder.img_state.setVisibility(View.VISIBLE);
				holder.img_state.setImageResource(R.drawable.dyn_hot_l);
			} else if ("3".equals(vo.getType()))
			{
				holder.img_state.setVisibility(View.VISIBLE);
				holder.img_state.setImageResource(R.drawable.dyn_rec_l);
			} else
			{
				//不显示状态标志
				holder.img_state.setVisibility(View.GONE);
			}
			
			
			
			holder.tv_time.setText(vo.getCreateTime());
			holder.tv_commentnum.setText(vo.getCommentCount());
			holder.tv_viewNum.setText(vo.getBrowseCount());
		}

		return convertView;
	}

	
	
	static class ListItemHolder {
		RelativeLayout rel_root ;
		
		RemoteImageView mImg_left;
		ImageView img_state;
		TextView tv_title;
		TextView tv_content;
		TextView tv_time;
		
		TextView tv_viewNum;
		TextView tv_commentnum;
	}
}
