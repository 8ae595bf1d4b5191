/*
 * Binds a list of the user's released posts to rows and turns each post's audit status into a
 * status badge, a set of visible action buttons and a label for one shared button. getView reuses
 * recycled rows through a ViewHolder kept as the row's tag. It fills in the picture, title, reason
 * and publish time, then a status switch overrides which buttons and reason are visible. Every
 * button press is passed, with the row position, to the MyReleaseInterface given to
 * setReleaseInterface, so that listener must be set before rows can be tapped. Only the reason
 * text is handled here, by opening a dialog.
 */
package cn.cyrenia.vertify.activity.infoRelease.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.inforelease.InfoMyReleaseVo;
import cn.cyrenia.mcd.widget.DialogShowTxt;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class InfoReleaseListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<InfoMyReleaseVo> itemList;
	private Context context;
	/**
	 * Receives every action-button press. The click handlers call it without a null check, so it
	 * must be assigned before the user taps a row.
	 */
	private MyReleaseInterface releaseInterface;
	
	/**
	 * 设置各项点击事件监听
	 * @param releaseInterface
	 */
	public void setReleaseInterface(MyReleaseInterface releaseInterface) {
		this.releaseInterface = releaseInterface;
	}

	/**
	 * The list is kept by reference, not copied. Later changes by the caller appear after
	 * notifyDataSetChanged, and the reason dialog reads the list at the moment of the tap.
	 */
	public InfoReleaseListAdapter(Context context,ArrayList<InfoMyReleaseVo> itemList){
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		this.context = context;
		this.itemList = itemList;
	}
	

	@Override
	public int getCount() {
		// A null list counts as empty and gives zero rows.
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell posts apart.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A row is inflated only when the list has no recycled view to offer. Otherwise the cached
		// child views come back from the tag, which avoids repeated findViewById calls.
		if (convertView==null) {
			convertView = mInflater.inflate(R.layout.info_myrelease_item_layout, null);
			holder = new ViewHolder();
			holder.iv_head = (RemoteImageView)convertView.findViewById(R.id.info_myrelease_item_head);
			holder.tv_title = (TextView)convertView.findViewById(R.id.info_myrelease_item_title);
			holder.tv_state = (ImageView)convertView.findViewById(R.id.info_myrelease_item_state);
			holder.tv_reason = (TextView)convertView.findViewById(R.id.info_myrelease_item_reason);
			holder.tv_date = (TextView)convertView.findViewById(R.id.info_myrelease_item_date);
			holder.btn_check = (TextView)convertView.findViewById(R.id.info_myrelease_item_btn_check);
			holder.btn_finish = (TextView)convertView.findViewById(R.id.info_myrelease_item_btn_finish);
			holder.btn_fix = (TextView)convertView.findViewById(R.id.info_myrelease_item_btn_fix);
			holder.iv_delete = (ImageView)convertView.findViewById(R.id.info_myrelease_item_iv_delete);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		final InfoMyReleaseVo curVo = itemList.get(position);
		
		holder.iv_head.setImageUrl(curVo.getPicUrl());
		// Concatenating with an empty string turns a null title into the text "null" instead of
		// throwing.
		holder.tv_title.setText(""+curVo.getTitle());
		// This visibility is only provisional: every status case in the switch below sets the
		// reason view's visibility again.
		if (StringUtil.isNotNull(curVo.getReason())) {//显示原因
			holder.tv_reason.setVisibility(View.VISIBLE);
			holder.tv_reason.setText(""+curVo.getReason());
		}else {
			holder.tv_reason.setVisibility(View.INVISIBLE);
		}
		
		// Rows are recycled, so each case sets the visibility of all four action views and of the
		// reason, and no button from a previously bound post stays visible. The single btn_fix
		// view serves as refresh, modify or complain depending on the status, and gets a new
		// listener each time. For example, status 2 shows the failed badge, labels btn_fix for
		// modify, hides check and finish, and shows delete and the reason.
		switch (FunctionPublic.str2int(curVo.getAuditStatus())) {
		// Newly published: only the check button shows, and the reason stays hidden even if the
		// post has one.
		case 0://新发布
			holder.tv_state.setImageResource(R.drawable.label_check);
			holder.btn_check.setVisibility(View.VISIBLE);
			holder.btn_fix.setVisibility(View.GONE);
			holder.btn_finish.setVisibility(View.GONE);
			holder.iv_delete.setVisibility(View.GONE);
			
			holder.tv_reason.setVisibility(View.INVISIBLE);
			
			break;

		// Approved: all four actions show, and btn_fix acts as a refresh button that calls
		// onRefreshListener.
		case 1://已通过
			holder.tv_state.setImageResource(R.drawable.label_success);
			holder.btn_fix.setText("刷新");
			holder.btn_fix.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					releaseInterface.onRefreshListener(position);
				}
			});
			
			holder.btn_check.setVisibility(View.VISIBLE);
			holder.btn_finish.setVisibility(View.VISIBLE);
			holder.btn_fix.setVisibility(View.VISIBLE);
			holder.iv_delete.setVisibility(View.VISIBLE);
			
			holder.tv_reason.setVisibility(View.INVISIBLE);
			
			break;
			
		// Rejected: btn_fix becomes a modify button calling onFixClickListener. Check and finish
		// are hidden so the post can only be modified or deleted.
		case 2://已驳回
			holder.tv_state.setImageResource(R.drawable.label_failed);
			holder.btn_fix.setText("修改");
			holder.btn_fix.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					releaseInterface.onFixClickListener(position);
				}
			});
			
			holder.btn_check.setVisibility(View.GONE);
			holder.btn_finish.setVisibility(View.GONE);
			holder.btn_fix.setVisibility(View.VISIBLE);
			holder.iv_delete.setVisibility(View.VISIBLE);
			
			holder.tv_reason.setVisibility(View.VISIBLE);
			break;
			
		// Taken down: btn_fix becomes a complaint button calling onComplainListener. Finish and
		// delete are hidden, while check and the reason stay visible.
		case 3://已下架
			holder.tv_state.setImageResource(R.drawable.label_xiajia);
			holder.btn_fix.setText("申诉");
			holder.btn_fix.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					releaseInterface.onComplainListener(position);
				}
			});
			
			holder.btn_check.setVisibility(View.VISIBLE);
			holder.btn_finish.setVisibility(View.GONE);
			holder.btn_fix.setVisibility(View.VISIBLE);
			holder.iv_delete.setVisibility(View.GONE);
			
			holder.tv_reason.setVisibility(View.VISIBLE);
			
			break;
			
		// Complaint failed: btn_fix does the same modify action as in the rejected case, but all
		// four buttons are visible.
		case 4://申诉失败
			holder.tv_state.setImageResource(R.drawable.label_complain);
			holder.btn_fix.setText("修改");
			holder.btn_fix.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					releaseInterface.onFixClickListener(position);
				}
			});
			
			holder.btn_check.setVisibility(View.VISIBLE);
			holder.btn_finish.setVisibility(View.VISIBLE);
			holder.btn_fix.setVisibility(View.VISIBLE);
			holder.iv_delete.setVisibility(View.VISIBLE);
			
			holder.tv_reason.setVisibility(View.VISIBLE);
			
			break;
			
		// Done: a refresh listener is attached but btn_fix is then hidden, so only check and
		// delete can be pressed.
		case 5://已完成
			holder.tv_state.setImageResource(R.drawable.label_done);
			holder.btn_fix.setText("刷新");
			holder.btn_fix.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					releaseInterface.onRefreshListener(position);
				}
			});
			
			holder.btn_fix.setVisibility(View.GONE);
			holder.btn_finish.setVisibility(View.GONE);
			holder.btn_check.setVisibility(View.VISIBLE);
			holder.iv_delete.setVisibility(View.VISIBLE);
			
			holder.tv_reason.setVisibility(View.INVISIBLE);
			
			break;

		default:
			break;
		}
		// The reason is looked up again in itemList when the user taps it. The dialog opens only
		// if StringUtil.isNotNull accepts that reason.
		holder.tv_reason.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (StringUtil.isNotNull(itemList.get(position).getReason())) {
					DialogShowTxt.Builder builder = new DialogShowTxt.Builder(context);
					builder.setTitle("驳回原因").setMessage(""+itemList.get(position).getReason()) .setPositiveButton(R.string.aboutOK,
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
								}
							}).create().show();
				}
				
			}
		});
		// These listeners are set again on every bind, so recycled rows report the position of the
		// post now shown.
		holder.btn_check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				releaseInterface.onCheckClickListener(position);
			}
		});
		
		holder.btn_finish.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				releaseInterface.onFinishClickListener(position);
			}
		});
		
		holder.iv_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				releaseInterface.onDelClickListener(position);
			}
		});
		
		holder.tv_date.setText(""+curVo.getPublishTime());
		
		return convertView;
	}
	
	/**
	 * Holds the child views found once at inflation; tv_state holds the status badge image.
	 */
	private static class ViewHolder {
		RemoteImageView iv_head;
		TextView tv_title;
		ImageView tv_state;
		TextView tv_reason;
		TextView tv_date;
		TextView btn_check;
		TextView btn_finish;
		TextView btn_fix;
		ImageView iv_delete;
	}
	
	/**
	 * Callbacks for the row actions, each given the row's position in itemList. Which of them can
	 * fire for a row depends on the status switch in getView.
	 */
	public interface MyReleaseInterface{
		/**查看**/
		void onCheckClickListener(int position);
		/**完成**/
		void onFinishClickListener(int position);
		/**修改**/
		void onFixClickListener(int position);
		/**刷新**/
		void onRefreshListener(int position);
		/**删除**/
		void onDelClickListener(int position);
		/**申诉**/
		void onComplainListener(int position);

	}
	
}
