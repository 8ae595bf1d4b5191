/*
 * Lists spread orders with product picture, name, order number, quantity, points, creation time
 * and a status-dependent action button. getView maps the status code to a label and wires the
 * button to one of the MySpreadOrderInterface callbacks with the row position. The host must
 * register that interface through setSpreadOrderInterface before any button is tapped, since every
 * listener calls it directly. Codes -1 (cancelled) and 3 (completed) offer delete, 1 (awaiting
 * shipment) offers cancel, 2 (shipped) offers confirm receipt, and 0 (awaiting review) hides the
 * button.
 */
package cn.cyrenia.vertify.activity.appSpread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.appSpread.SpreadOrderVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class SpreadOrderListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<SpreadOrderVo> itemList;
	/**
	 * Scratch reference to the item being bound; getView reassigns it on every call and nothing
	 * relies on it between calls.
	 */
	private SpreadOrderVo tempVo;
	/**
	 * Receives button taps; it is not set by the constructor, only through the setter above.
	 */
	private MySpreadOrderInterface spreadOrderInterface;
	
	public void setSpreadOrderInterface(MySpreadOrderInterface spreadOrderInterface) {
		this.spreadOrderInterface = spreadOrderInterface;
	}

	public SpreadOrderListAdapter(Context context,
			ArrayList<SpreadOrderVo> itemList) {

		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.itemList = itemList;

	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list can be given this adapter before orders load.
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {

		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are always 0; the callbacks identify rows by position instead.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Eight child views are found once per inflated row and cached in the holder, which the
		// tag returns on reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.spread_order_list_item, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView)convertView.findViewById(R.id.spread_order_item_tv_title);
			holder.tv_orderNum = (TextView)convertView.findViewById(R.id.spread_order_item_tv_ordernum);
			holder.tv_count = (TextView)convertView.findViewById(R.id.spread_order_item_tv_count);
			holder.tv_points = (TextView)convertView.findViewById(R.id.spread_order_item_tv_points);
			holder.tv_status = (TextView)convertView.findViewById(R.id.spread_order_item_tv_status);
			holder.tv_time = (TextView)convertView.findViewById(R.id.spread_order_item_tv_time);
			holder.btn = (Button)convertView.findViewById(R.id.spread_order_item_btn);
			holder.iv_head = (RemoteImageView)convertView.findViewById(R.id.spread_order_item_iv_head);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置具体item内容
		tempVo = itemList.get(position);
		holder.tv_orderNum.setText(tempVo.getNumber());
		holder.tv_count.setText("数量:"+tempVo.getProductCount());
		holder.tv_points.setText(tempVo.getPoints());
		// 复用的条目可能隐藏过按钮
		holder.btn.setVisibility(View.VISIBLE);
		// The status is a string code compared with "-1".equals(...), so a null status matches no
		// branch instead of throwing.
		if("-1".equals(tempVo.getStatus())){
			holder.tv_status.setText("已取消");
			holder.btn.setText("删除订单");
			// The listener captures the final position, so the host receives the row index and
			// resolves it against its own list; tapping the third row calls onDelClick(2).
			holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						spreadOrderInterface.onDelClick(position);
				}
			});
		}else if("0".equals(tempVo.getStatus())){
			holder.tv_status.setText("等待审核");

			// Status 0 has no action, so the button is hidden; the reset above shows it again when
			// this row is recycled for another status.
			holder.btn.setVisibility(View.GONE);
		}else if("1".equals(tempVo.getStatus())){
			holder.tv_status.setText("等待发货");
			holder.btn.setText("取消订单");
			holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					spreadOrderInterface.onCancelClick(position);
				}
			});
		}else if("2".equals(tempVo.getStatus())){
			holder.tv_status.setText("已发货");
			holder.btn.setText("确认收货");
			holder.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					spreadOrderInterface.onSureClick(position);
				}
			});
		}else if("3".equals(tempVo.getStatus())){
			holder.tv_status.setText("已完成");
			holder.btn.setText("删除订单");
			holder.btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					spreadOrderInterface.onDelClick(position);
				}
			});
		}
		// Time, title and picture are outside the status chain, so they are refreshed for every
		// status.
		holder.tv_time.setText(tempVo.getCreateTime());
		holder.tv_title.setText(tempVo.getProductName());
		holder.iv_head.setImageUrl(tempVo.getPicUrl());
		
		return convertView;
	}

	private static class ViewHolder {
		RemoteImageView iv_head;
		TextView tv_title;
		TextView tv_orderNum;
		TextView tv_time;
		TextView tv_status;
		TextView tv_count;
		TextView tv_points;
		Button btn;
	}

	/**
	 * Callbacks for the three row actions, each given the tapped row's position; delete is shared
	 * by cancelled and completed orders.
	 */
	public interface MySpreadOrderInterface {
		void  onCancelClick(int position);
		void onDelClick(int position);
		void onSureClick(int position);
	}
}
