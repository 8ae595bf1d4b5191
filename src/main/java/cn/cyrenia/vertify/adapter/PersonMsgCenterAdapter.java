package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.base.MsgCenterVo;

import java.util.ArrayList;

/**
 * Binds message-center rows. Each row shows a logo, title, content, time and an unread-count
 * badge.
 */
public class PersonMsgCenterAdapter extends TempBaseAdapter
{
	private LayoutInflater mInflater;
	private ArrayList<MsgCenterVo> itemList;
	private Context context;
	
    /**
     * The caller's list is kept by reference, not copied. It must be non-null, and later edits to
     * it appear when the list is refreshed.
     */
    public PersonMsgCenterAdapter(Context context,ArrayList<MsgCenterVo> itemList) {
    	mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemList = itemList;
        this.context=context;
	}
    
    

	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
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
			convertView = mInflater.inflate(R.layout.p_msgcenter_item, null);

			// Creates a ViewHolder and store references to the children views
			// we want to bind data to.
			holder = new ListItemHolder();
			holder.img_head = (ImageView) convertView.findViewById(R.id.p_msgcenter_item_img_logo);
			holder.tv_title = (TextView) convertView.findViewById(R.id.p_msgcenter_item_tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.p_msgcenter_item_tv_content);
			holder.tv_msgNum = (TextView) convertView.findViewById(R.id.p_msgcenter_item_tv_msgnum);
			holder.tv_time = (TextView) convertView.findViewById(R.id.p_msgcenter_item_tv_time);
			
			
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (ListItemHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		MsgCenterVo vo = itemList.get(position);
		if(vo!=null){
			holder.img_head.setBackgroundResource(vo.getLogoResource());
			holder.tv_title.setText(vo.getTitle());
			holder.tv_content.setText(vo.getContent());
			holder.tv_time.setText(vo.getMsgTime());
			
			// Rows are recycled, so the badge is shown or hidden on every bind. Without the GONE
			// branch, a reused row would keep an old count.
			if(vo.getMsgNumber()>0){
				holder.tv_msgNum.setVisibility(View.VISIBLE);
				// Appending "" makes this a String. Passing a bare int to setText would be read as
				// a string resource id.
				holder.tv_msgNum.setText(vo.getMsgNumber()+"");
			}else{
				holder.tv_msgNum.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	
	
	static class ListItemHolder {
		ImageView img_head;//头像
		TextView tv_title;//标题
		TextView tv_content;//内容
		
		TextView tv_msgNum;
		TextView tv_time;
	}
}
