/*
 * Shows withdrawal history records one per row through a recycled view holder, with the title,
 * creation time, status name and the amount prefixed by the money sign. The layout's month header
 * is always hidden here. A help icon appears only for records whose status is "4", and tapping it
 * passes the row position to an optional SpreadWithdrawClickListener that can be set after
 * construction; with no listener set the tap does nothing.
 */
package cn.cyrenia.vertify.activity.appSpread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.vo.appSpread.SpreadWithdrawHistoryVo;

import java.util.ArrayList;

public class SpreadWithdrawHistoryAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<SpreadWithdrawHistoryVo> itemList;
    private Context context;
    /**
     * May stay null; it is read at click time, not at bind time, so it can be set or replaced
     * after rows are already shown.
     */
    private SpreadWithdrawClickListener spreadWithdrawClickListener;
    public SpreadWithdrawHistoryAdapter(Context context, ArrayList<SpreadWithdrawHistoryVo> itemList) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.itemList = itemList;

    }

    //set点击事件
    public void setSpreadWithdrawClickListener(SpreadWithdrawClickListener spreadWithdrawClickListener) {
        this.spreadWithdrawClickListener = spreadWithdrawClickListener;
    }

    @Override
    public int getCount() {
        return itemList==null?0:itemList.size();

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

        ViewHolder viewHolder;

        if (convertView == null) {
            // Inflates and looks up views only for a new row; the holder kept in the tag lets
            // recycled rows skip the lookups.
            convertView = mInflater.inflate(R.layout.spread_withdraw_history_item, null);

            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView)convertView.findViewById(R.id.spread_withdraw_history_item_tv_title);
            viewHolder.tv_price = (TextView)convertView.findViewById(R.id.spread_withdraw_history_item_tv_price);
            viewHolder.tv_month = (TextView)convertView.findViewById(R.id.spread_withdraw_history_item_tv_month);
            viewHolder.tv_time = (TextView)convertView.findViewById(R.id.spread_withdraw_history_item_tv_time);
            viewHolder.tv_status = (TextView)convertView.findViewById(R.id.spread_withdraw_history_item_tv_status);
            viewHolder.iv_msg = (ImageView) convertView.findViewById(R.id.spread_withdraw_history_item_iv_msg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_month.setVisibility(View.GONE);
        viewHolder.tv_title.setText(itemList.get(position).getTitle());
        viewHolder.tv_time.setText(itemList.get(position).getCreateTime());
        // The amount is shown as YYGYContants.moneyFlag followed by the withdraw price exactly as
        // the record gives it.
        viewHolder.tv_price.setText(YYGYContants.moneyFlag+itemList.get(position).getWithdrawPrice());

        viewHolder.tv_status.setText(itemList.get(position).getStatusName());

        //状态为4时才显示
        if("4".equals(itemList.get(position).getStatus())){
            viewHolder.iv_msg.setVisibility(View.VISIBLE);
        }else{
            viewHolder.iv_msg.setVisibility(View.GONE);
        }

        //点击提示图标回调
        viewHolder.iv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spreadWithdrawClickListener != null) {
                    spreadWithdrawClickListener.onHelpClick(position);
                }
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        TextView tv_title;
        TextView tv_price;
        TextView tv_month;
        TextView tv_time;
        TextView tv_status;
        ImageView iv_msg;
    }


    /**
     * The position passed to onHelpClick is an index into the adapter's list, so the caller can
     * fetch the record with getItem(position).
     */
    public interface SpreadWithdrawClickListener{
        public void onHelpClick(int position);
    }
}
