/*
 * Builds the rows of a chat screen from XChartMsgVo entries. Each entry's send type picks one of
 * three layouts: a time line, an outgoing bubble or an incoming bubble. Each layout has its own
 * holder kept in the row's tag, so recycled rows only get their content, visibility and click
 * targets reset. Taps on images and on the resend button are passed back to the screen through
 * OnCellClickListener with the row position.
 */
package cn.cyrenia.vertify.activity.xmpp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.widget.MyChatTextView;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.base.ClientPersionInfo;

import java.util.List;

/**
 * 聊天适配器（服务聊天共用）
 */
public class ChatAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<XChartMsgVo> itemList;
	private Context context;
	/**
	 * Passed to MyChatTextView.setBgColor, incoming bubbles with the left arrow and outgoing
	 * bubbles with the right arrow.
	 */
	private int leftColor, rightColor;// 左右气泡颜色
	/**
	 * Image messages are always shown at this square size in pixels, set on both width and height.
	 */
	private int defaultImgSize;//默认图片大小，不同机型可能不同
	private OnCellClickListener onCellClickListener;
	/**
	 * Read once in the constructor from ClientPersionInfo; it becomes the head image on every
	 * outgoing row.
	 */
	private String userHeadUrl;
	/**
	 * Its service head URL becomes the head image on every incoming row.
	 */
	ServerInfoVo serverInfo;

	public ChatAdapter(Context context, List<XChartMsgVo> itemList, int leftColor, int rightColor,
					   ServerInfoVo serverInfo) {
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemList = itemList;
		this.context = context;
		this.leftColor = leftColor;
		this.rightColor = rightColor;
		this.serverInfo = serverInfo;
		ClientPersionInfo clientPersionInfo = new ClientPersionInfo(context);
		defaultImgSize = PublicUtil.dip2px(80);//图片默认尺寸，单位是px
		userHeadUrl = clientPersionInfo.getUserHeadFace();
	}

	/**
	 * 左侧视图
	 */
	static class ListItemHolderLeft { //接收的信息
		RemoteImageView img_head_left;
		RemoteImageView img_left;
		MyChatTextView tv_content_left;
	}

	/**
	 * 右侧视图
	 */
	static class ListItemHolderRight {
		RemoteImageView img_head_right;
		RemoteImageView img_right;
		MyChatTextView tv_content_right;
		Button btn_send_right;//发送按钮
		ProgressBar pro_right;//发送进度条
	}

	/**
	 * 时间视图
	 */
	static class ListItemHolderTime {
		TextView tv_time;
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
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// The send type doubles as the view type, so it has to stay within 0 to 2 for recycling to
		// work.
		return itemList.get(position).getSendType();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);// 0-时间，1-自己，2-对方
		ListItemHolderTime holderTime ;
		ListItemHolderLeft holderLeft;
		ListItemHolderRight holderRight;
		final XChartMsgVo itemData = itemList.get(position);
		// A send type outside 0, 1 and 2 matches no branch, and convertView is returned as passed.
		if(type == 1){
			//自己
			if (convertView == null) {
				holderRight = new ListItemHolderRight();
				convertView = mInflater.inflate(R.layout.x_chat_item_out, parent, false);
				holderRight.img_head_right = (RemoteImageView) convertView.findViewById(R.id.chat_item_head_right);
				holderRight.img_right = (RemoteImageView)convertView.findViewById(R.id.chat_item_msg_img_right);
				holderRight.tv_content_right = (MyChatTextView) convertView.findViewById(R.id.chat_item_msg_tv_right);
				holderRight.btn_send_right = (Button)convertView.findViewById(R.id.chat_item_msg_btn_error);
				holderRight.pro_right = (ProgressBar)convertView.findViewById(R.id.chat_item_msg_pro);

				// 修改颜色,反序背景色
				holderRight.tv_content_right.setBgColor(rightColor,MyChatTextView.ARRORPOS_RIGHT);
				// 设置头像
				holderRight.img_head_right.setDefaultImage(R.drawable.p_icon_80);
				// Head images are set only when a row is first inflated; this holds because
				// userHeadUrl and serverInfo stay fixed for the adapter's life.
				holderRight.img_head_right.setImageUrlRound(userHeadUrl,PublicUtil.dip2px(50));
				convertView.setTag(holderRight);
			} else {
				holderRight = (ListItemHolderRight) convertView.getTag();
			}
			if (itemData != null) {
				// Content type 2 is an image message whose content goes to setCharImgBg; any other
				// type is shown as text.
				if (2 == itemData.getMsgContentType()) {
					//显示图片
					holderRight.tv_content_right.setVisibility(View.GONE);
					holderRight.img_right.setVisibility(View.VISIBLE);
					holderRight.img_right.setDefaultImage(R.drawable.chat_box_mask_right);
					// 将内置的默认图片和背景色改变一下
					holderRight.img_right.setBackgroundResource(R.drawable.def_pic);
					holderRight.img_right.getLayoutParams().width = defaultImgSize;
					holderRight.img_right.getLayoutParams().height = defaultImgSize;
					holderRight.img_right.setCharImgBg(itemData.getMsgContent());
					// Listeners are set again on every bind because a recycled row would otherwise
					// report the position it was first bound to.
					holderRight.img_right.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(onCellClickListener != null)
								onCellClickListener.onImgClick(position);
						}
					});

				} else {
					//显示文字
					holderRight.img_right.setVisibility(View.GONE);
					holderRight.tv_content_right.setVisibility(View.VISIBLE);
					holderRight.tv_content_right.setText(itemData.getMsgContent());
				}


				// Send status 1 shows the progress bar, 0 shows the resend button, and any other
				// value hides both.
				if(itemData.getSendStatus() == 1){
					//发送中则不显示按钮，显示进度条
					holderRight.btn_send_right.setVisibility(View.GONE);
					holderRight.pro_right.setVisibility(View.VISIBLE);
				}else if(itemData.getSendStatus() == 0){
					//失败则显示发送按钮
					holderRight.btn_send_right.setVisibility(View.VISIBLE);
					holderRight.pro_right.setVisibility(View.GONE);
					holderRight.btn_send_right.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(onCellClickListener != null)
								onCellClickListener.onReSendBtnClick(position);//重发
						}
					});
				}else{
					//成功则都不显示
					holderRight.btn_send_right.setVisibility(View.GONE);
					holderRight.pro_right.setVisibility(View.GONE);
				}


			}
		} else if(type == 0){
			//时间
			if (convertView == null) {
				holderTime = new ListItemHolderTime();
				convertView = mInflater.inflate(R.layout.x_chat_item_timeline, parent, false);
				holderTime.tv_time = (TextView)convertView.findViewById(R.id.chat_item_date);
				convertView.setTag(holderTime);
			} else {
				holderTime = (ListItemHolderTime) convertView.getTag();
			}
			// Time rows show the entry's creation time as text.
			if (itemData != null) {
				holderTime.tv_time.setText(itemData.getCreateTime());
			}

		}else if(type == 2){
			//客服
			if (convertView == null) {
				holderLeft = new ListItemHolderLeft();
				convertView = mInflater.inflate(R.layout.x_chat_item_in, parent,false);
				holderLeft.img_head_left = (RemoteImageView) convertView.findViewById(R.id.chat_item_head_left);
				holderLeft.img_left = (RemoteImageView)convertView.findViewById(R.id.chat_item_msg_img_left);
				holderLeft.tv_content_left = (MyChatTextView) convertView .findViewById(R.id.chat_item_msg_tv_left);
				holderLeft.tv_content_left.setBgColor(leftColor,MyChatTextView.ARRORPOS_LEFT);
				// 设置头像
				holderLeft.img_head_left.setDefaultImage(R.drawable.p_icon_80);
				// The incoming head image comes from the service's head URL and is cropped round
				// at dip2px(50), the same size as outgoing heads.
				holderLeft.img_head_left.setImageUrlRound(serverInfo.getServiceHeadFace(), PublicUtil.dip2px(50));
				convertView.setTag(holderLeft);
			} else {
				holderLeft = (ListItemHolderLeft) convertView.getTag();
			}
			if (itemData != null) {
				// Mirrors the outgoing branch: an image for content type 2, otherwise text, with
				// no send-status controls on incoming rows.
				if (2 == itemData.getMsgContentType()) {
					//显示图片
					holderLeft.tv_content_left.setVisibility(View.GONE);
					holderLeft.img_left.setDefaultImage(R.drawable.chat_box_mask_left);
					// 将内置的默认图片和背景色改变一下
					holderLeft.img_left.setBackgroundResource(R.drawable.def_pic);
					holderLeft.img_left.getLayoutParams().width = defaultImgSize;
					holderLeft.img_left.getLayoutParams().height = defaultImgSize;
					holderLeft.img_left.setVisibility(View.VISIBLE);
					holderLeft.img_left.setCharImgBg(itemData.getMsgContent());
					holderLeft.img_left.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(onCellClickListener != null)
								onCellClickListener.onImgClick(position);
						}
					});
				} else {
					//显示文字
					holderLeft.tv_content_left.setVisibility(View.VISIBLE);
					holderLeft.img_left.setVisibility(View.GONE);
					holderLeft.tv_content_left.setText(itemData.getMsgContent());
				}

			}
		}


		return convertView;
	}



	/**
	 * Can be set after the adapter is built; until then, taps on images and on the resend button
	 * do nothing.
	 */
	public void setOnCellClickListener(OnCellClickListener onCellClickListener) {
		this.onCellClickListener = onCellClickListener;
	}

	/**
	 * 单元格内部对象点击监听
	 */
	public interface OnCellClickListener {
		void onImgClick(int position);
		void onReSendBtnClick(int position);
	}
}
