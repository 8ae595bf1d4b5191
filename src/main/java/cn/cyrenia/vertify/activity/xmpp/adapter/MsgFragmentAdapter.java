/*
 * Binds a list of XChartMsgVo chat entries to swipe-style rows, each row having a full-width left
 * content area and a right area of fixed width whose taps go to an onItemClickListeners callback.
 * getView reuses rows through a ViewsHolder kept in the view's tag. It then fills the name, head
 * image, time, unread count and content on every call. The name is the remark if present,
 * otherwise the server name, otherwise empty. The caller's list is kept as given. Call setListener
 * before the right area can be tapped, because the click handler calls the listener directly.
 */
package cn.cyrenia.vertify.activity.xmpp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 主好友列表adapter
 *
 */
public class MsgFragmentAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor's list; when that is null, getCount reports 0 rows, so getView
	 * is not asked for any.
	 */
	private List<XChartMsgVo> datas = new ArrayList<XChartMsgVo>();
	private LayoutInflater mInflater ;

	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated, not on
	 * each rebind.
	 */
	class ViewsHolder {
		public LinearLayout item_left;
		public LinearLayout item_right;
		TextView roasterName;
		RemoteImageView img_head;
		LinearLayout ll_root;
		TextView content;
		TextView time;
		TextView count;
	}
	
	/**
	 * Receives the tapped right-area view and the row position it was last bound to.
	 */
	public interface onItemClickListeners {
		public void itemRightClick(View view,int pos);
	}
	private onItemClickListeners listener;
	
	/**
	 * Width in pixels given to the right area's LayoutParams on every bind; it defaults to 0 until
	 * the constructor sets it.
	 */
	private int mRightWidth = 0;
	private Context context;
	
	public MsgFragmentAdapter(Context context,
			List<XChartMsgVo> datas,int mRightWidth) {
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.datas = datas;
		this.mRightWidth = mRightWidth;
	}
	public onItemClickListeners getListener() {
		return listener;
	}
	public void setListener(onItemClickListeners listener) {
		this.listener = listener;
	}
	@Override
	public int getCount() {
		return datas == null? 0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas == null?null:datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewsHolder holder;		
		if(convertView == null){
			// Inflating against the parent without attaching lets the root's layout attributes
			// resolve, while the list view attaches the row itself.
			convertView = mInflater.inflate(R.layout.xf_myfriendlist_item, parent,false);
			holder = new ViewsHolder();
			//自己定义的左右滑动的控件
			holder.item_left = (LinearLayout) convertView.findViewById(R.id.xf_friendlist_item_left);
			holder.item_right = (LinearLayout)convertView.findViewById(R.id.xf_friendlist_item_right);
			holder.roasterName = (TextView)convertView.findViewById(R.id.xf_friend_item_name);
			holder.img_head = (RemoteImageView) convertView.findViewById(R.id.xf_friend_item_head);
			holder.ll_root = (LinearLayout) convertView.findViewById(R.id.xf_friend_ll_root);
			holder.content =(TextView) convertView.findViewById(R.id.xf_friend_item_content);
			holder.time=(TextView)convertView.findViewById(R.id.xf_msg_time);
			holder.count=(TextView)convertView.findViewById(R.id.xf_msg_count);
			convertView.setTag(holder);
			}
			else{
			holder = (ViewsHolder) convertView.getTag();
		}
		
		//设置控件的属性
		XChartMsgVo vo = datas.get(position);
		// Example: remark empty and server name "A" shows "A"; if both are empty the text is set
		// to "", so a recycled row never keeps the previous name.
		if(StringUtil.isNotNull(vo.getRemark())){
			holder.roasterName.setText(vo.getRemark());
		}
		else{
			if(StringUtil.isNotNull(vo.getServerName())){
				holder.roasterName.setText(vo.getServerName());
			}
			else{
				holder.roasterName.setText("");
			}
		}
		
		holder.img_head.setImageUrlRound(vo.getServerHeadUrl(), PublicUtil.dip2px(50));
		// Visibility is set on both branches because a recycled row may still carry the other
		// state.
		if(StringUtil.isNull(vo.getCreateTime())){
			holder.time.setVisibility(View.GONE);
		}else{
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(vo.getCreateTime());
			
		}
		
		
		
		
		
		
		// A null or zero count hides the badge; a count of 3 shows "3", with string concatenation
		// turning the Integer into text.
		if(vo.getNotReadMsgSum() !=null){
			if(vo.getNotReadMsgSum().intValue()!=0){//大于0显示值
				holder.count.setVisibility(View.VISIBLE);
				holder.count.setText(""+vo.getNotReadMsgSum());
			}else{
				holder.count.setVisibility(View.GONE);
				
			}
		}else{
			holder.count.setVisibility(View.GONE);
		}
	
	    // Content type 2 shows a fixed label; any other type passes the message content through
	    // TBaseParam.getSpanStr in black.
	    if(vo.getMsgContentType().intValue()==2){
	       holder.content.setText("图片");
	    }else{
	       holder.content.setText(TBaseParam.getSpanStr(context,vo.getMsgContent(),  Color.BLACK));
	    }
	    // FILL_PARENT is the same as MATCH_PARENT. Both params are rebuilt on each bind so the
	    // right area always has mRightWidth, even on recycled rows.
	    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	    holder. item_left.setLayoutParams(lp1);
	    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
	    		LinearLayout.LayoutParams.FILL_PARENT);
	    holder.item_right.setLayoutParams(lp2);
	    // A new listener is attached on each bind and captures the final position, so a recycled
	    // row reports its current position rather than the one it was inflated for.
	    holder.item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.itemRightClick(v, position);
				
			}
		});
		return convertView;
	}

}
