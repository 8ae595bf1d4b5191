/*
 * Shows commission point history one record per row, reusing the withdraw history item layout: the
 * title field shows the flow status, the amount field the changed points and the status field the
 * running total. The points text is coloured by its leading sign. A month header appears above the
 * first row and above each row whose year-month prefix differs from the row before, so rows are
 * grouped by month only when the list is ordered by time.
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
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.appSpread.PointHistoryListVo;

import java.util.ArrayList;

public class spreadPointHistoryAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<PointHistoryListVo> itemList;
    private Context context;

    public spreadPointHistoryAdapter(Context context, ArrayList<PointHistoryListVo> itemList) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.itemList = itemList;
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
            // Same layout and view ids as the withdraw history adapter; only the data bound to
            // each field differs.
            convertView = mInflater.inflate(R.layout.spread_withdraw_history_item, null);

            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView)convertView.findViewById(R.id.spread_withdraw_history_item_tv_title);
            viewHolder.tv_price = (TextView)convertView.findViewById(R.id.spread_withdraw_history_item_tv_price);
            viewHolder.tv_time = (TextView)convertView.findViewById(R.id.spread_withdraw_history_item_tv_time);
            viewHolder.tv_status = (TextView)convertView.findViewById(R.id.spread_withdraw_history_item_tv_status);
            viewHolder.iv_msg = (ImageView) convertView.findViewById(R.id.spread_withdraw_history_item_iv_msg);
            viewHolder.tv_month = (TextView)convertView.findViewById(R.id.spread_withdraw_history_item_tv_month);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_price.setText(itemList.get(position).getOperaPoints());
        viewHolder.tv_status.setText("佣金总额:"+itemList.get(position).getTotalPoint());
        viewHolder.tv_time.setText(itemList.get(position).getCreateTime());
        viewHolder.tv_title.setText(itemList.get(position).getFlowStatus());

        // The sign check runs only when StringUtil.isNotNull passes for the points text, before
        // substring(0,1) reads its first character. For example "-20" is shown green and "+20"
        // red, and any other first character leaves the colour as it was.
        if(StringUtil.isNotNull(itemList.get(position).getOperaPoints())){
            if("-".equals(itemList.get(position).getOperaPoints().substring(0,1))){//-号用此颜色（绿）
                FunctionPublic.setTextColor(viewHolder.tv_price,"#5BD385");
            }else if("+".equals(itemList.get(position).getOperaPoints().substring(0,1))){//+号用此颜色（红）
                FunctionPublic.setTextColor(viewHolder.tv_price,"#F85F4F");
            }
        }


        // The help icon from the shared layout is never used in this list.
        viewHolder.iv_msg.setVisibility(View.GONE);
        // The first row always gets a header. substring(5,7) expects createTime to start in the
        // form yyyy-MM-dd, so characters 5 and 6 are the month, giving for example "05月"; a
        // createTime shorter than 7 characters makes substring throw
        // StringIndexOutOfBoundsException.
        if(position==0){//要显示月份的图标
            viewHolder.tv_month.setVisibility(View.VISIBLE);
            viewHolder.tv_month.setText(itemList.get(position).getCreateTime().substring(5,7)+"月");
        }
        else if(itemList.get(position).getCreateTime().substring(0, 7).equals(itemList.get(position-1).getCreateTime().substring(0, 7))){//是否要显示月份
			// Reached when the first seven characters (year, dash and month) equal those of the
			// previous row, so both rows fall in the same month and need no second header.
			viewHolder.tv_month.setVisibility(View.GONE);
		}else{
			// The month differs from the previous row, so this row starts a new month group and
			// shows its header.
			viewHolder.tv_month.setText(itemList.get(position).getCreateTime().substring(5, 7)+"月");
			viewHolder.tv_month.setVisibility(View.VISIBLE);
		}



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
}
