/*
 * Renders refund progress entries as a vertical timeline: each row shows a status, content and
 * time, with a dot and connector lines chosen by the row's place in the list. The first row gets a
 * larger dot tinted with the app's configured top color and no line above it, and the last row
 * drops the line below it. Rows are recycled through a ViewHolder, so every bind resets the dot
 * size and the visibility of both lines.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.takeaway.RefundScheduleVo;

import java.util.ArrayList;

public class TakeawayRefundScheduleAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<RefundScheduleVo> itemList;
    private LayoutInflater mInflater;

    public TakeawayRefundScheduleAdapter(Context context, ArrayList<RefundScheduleVo> itemList) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView read it without a check.
        return itemList == null ? 0 : itemList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.takeaway_refundschedule_item, null);
            holder = new ViewHolder();
            holder.tv_status = (TextView) convertView.findViewById(R.id.takeaway_refundschedule_item_tv_status);
            holder.tv_content = (TextView) convertView.findViewById(R.id.takeaway_refundschedule_item_tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.takeaway_refundschedule_item_tv_time);
            holder.iv_dot = (ImageView) convertView.findViewById(R.id.takeaway_refundschedule_item_iv_dot);
            holder.view_line = convertView.findViewById(R.id.takeaway_refundschedule_item_line);
            holder.line_top = convertView.findViewById(R.id.takeaway_refundschedule_item_line_top);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the last entry hides the bottom connector. Example with three entries: row 0 has a
        // large dot and no top line, row 1 has a small dot and both lines, and row 2 has a small
        // dot and no bottom line; a single entry shows no lines at all.
        if (position == itemList.size() - 1) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }

        if (position == 0) {
            holder.iv_dot.setBackgroundResource(R.drawable.dot_syscolor);
            // The cast requires dot_syscolor to load as a shape drawable; setColor then tints it
            // with PERSIONCENTER_TOP_COLOR after convertColor.
            GradientDrawable dot = (GradientDrawable) holder.iv_dot.getBackground();
            dot.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
            ViewGroup.LayoutParams params = holder.iv_dot.getLayoutParams();
            params.width = PublicUtil.dip2px(9);
            params.height = PublicUtil.dip2px(9);
            holder.iv_dot.setLayoutParams(params);
            holder.line_top.setVisibility(View.INVISIBLE);
        } else {
            // Rows after the first use the 5dp gray dot and show the top line, joining them to the
            // entry above.
            holder.iv_dot.setBackgroundResource(R.drawable.dot_grayd9);
            ViewGroup.LayoutParams params = holder.iv_dot.getLayoutParams();
            params.width = PublicUtil.dip2px(5);
            params.height = PublicUtil.dip2px(5);
            holder.iv_dot.setLayoutParams(params);
            holder.line_top.setVisibility(View.VISIBLE);
        }
        holder.tv_status.setText(itemList.get(position).getStatus());
        holder.tv_content.setText(itemList.get(position).getContent());
        holder.tv_time.setText(itemList.get(position).getTime());

        return convertView;
    }

    private static class ViewHolder {
        TextView tv_status;
        TextView tv_content;
        TextView tv_time;
        ImageView iv_dot;
        View view_line;
        View line_top;
    }


}
