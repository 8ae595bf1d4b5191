/*
 * RecyclerView adapter for a roster list: each RosterListVo row shows a round head image and the
 * nick name, with the remark in brackets when it has one. A tap on a row's root layout passes the
 * bound position to the onItemClickListener set through setListener.
 */
package cn.cyrenia.vertify.activity.xmpp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.xmpp.RosterListVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Replaced by the list passed to the constructor, so the adapter reads the caller's list and
	 * sees its changes after a notify.
	 */
	private List<RosterListVo> cityLists = new ArrayList<RosterListVo>();
	private Context context;
	private onItemClickListener listener;
	/**
	 * Scratch value rebuilt on every bind before use, so a remark never carries over from one row
	 * to the next.
	 */
	private String remark;
	public class RosterViewHolder extends RecyclerView.ViewHolder {
		TextView roasterName;
		LinearLayout ll_root;
		RemoteImageView img_head;

		public RosterViewHolder(View view) {
			super(view);
			roasterName = (TextView) view.findViewById(R.id.xf_frienditem_name);
			img_head = (RemoteImageView) view.findViewById(R.id.xf_frienditem_head);
			ll_root = (LinearLayout)view.findViewById(R.id.xf_frienditem_root);
		}
	}


	
	
	public int getContentItemCount(){
		return cityLists.size();
	}
	
	public FriendFragmentAdapter(Context context, List<RosterListVo> cityLists) {
		super();
		this.context = context;
		this.cityLists = cityLists;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.xf_friendcon_item, parent, false);
		return new RosterViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof RosterViewHolder) {
			RosterViewHolder rosterViewHolder = (RosterViewHolder) holder;

			if (cityLists.size() != 0 ){
				final RosterListVo data = cityLists.get(position);
				// For example, nick name "Ann" with remark "boss" shows as "Ann (boss)", while an
				// empty remark shows just "Ann".
				if(StringUtil.isNotNull(data.getRemark())){
					remark = " ("+data.getRemark()+")";
				}else{
					remark = "";
				}
					rosterViewHolder.roasterName.setText(data.getNickName() + remark);
					rosterViewHolder.img_head.setDefaultImage(R.drawable.p_icon_80);
					// The head image is cropped round with the value 100, and the default icon
					// shows until it loads.
					rosterViewHolder.img_head.setImageUrlRound(data.getHeadUrl(), 100);
					rosterViewHolder.img_head.refreshDrawableState();
					rosterViewHolder.ll_root.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Calls the listener with no null check, so setListener has to run
							// before any row can be tapped.
							listener.itemClick(position);
						}
					});

			}
		}
	}

	public void setListener(onItemClickListener listener){
		this.listener = listener;
	}
	@Override
	public int getItemCount() {
		// Both branches give the list size, so an empty list gives zero rows.
		return cityLists.size() == 0 ? 0 : cityLists.size();
	}
	
	
	public interface onItemClickListener{
		public void itemClick(int pos);

	}
}
