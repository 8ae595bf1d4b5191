/*
 * Binds TMyHistoryVo entries into two-panel rows. The left panel shows the title, forum name and
 * comment count, and the right panel's width comes from the constructor. Taps on the right panel
 * go to an onRightItemClickListener registered through setOnRightItemClickListener, with the row's
 * position. The listener field is read when the tap happens, so registering it after rows are
 * bound still takes effect.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.tieba.TMyHistoryVo;

import java.util.ArrayList;

public class TMyHistoryAdapter extends BaseAdapter {
    /**
     * Right panel width in pixels. The two-argument constructor leaves it at 0, which gives the
     * right panel zero width.
     */
    private int mRightWidth = 0;
    private LayoutInflater mInflater;
    private ArrayList<TMyHistoryVo> itemList;
    private Context context;

    public TMyHistoryAdapter(Context context, ArrayList<TMyHistoryVo> itemList) {
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemList = itemList;
        this.context = context;
    }

    public TMyHistoryAdapter(Context context, ArrayList<TMyHistoryVo> itemList,
                             int rightWidth) {
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemList = itemList;
        this.context = context;
        mRightWidth = rightWidth;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = null;
        if (convertView == null) {
            convertView = mInflater
                    .inflate(R.layout.t_history_item, parent, false);
            holder = new ListItemHolder();
            holder.item_left = (RelativeLayout) convertView
                    .findViewById(R.id.item_left);
            holder.item_right = (RelativeLayout) convertView
                    .findViewById(R.id.item_right);
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.t_history_item_tv_title);
            holder.tv_source = (TextView) convertView.findViewById(R.id.t_history_item_tv_source);
            holder.tv_commentNum = (TextView) convertView.findViewById(R.id.t_history_item_tv_commentnum);

            // The left panel fills the parent, and the right panel is exactly mRightWidth wide.
            // The LinearLayout params mean both panels sit in a LinearLayout. They are set only
            // when the view is inflated, since the width never changes after construction.
            LinearLayout.LayoutParams Params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            holder.item_left.setLayoutParams(Params1);
            LinearLayout.LayoutParams Params2 = new LinearLayout.LayoutParams(
                    mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            holder.item_right.setLayoutParams(Params2);
            convertView.setTag(holder);

        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        final TMyHistoryVo item = itemList.get(position);
        if (item != null) {
            // A new handler is made on each bind so that a recycled view reports its current
            // position, not the one it was first created for.
            holder.item_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // When no listener is registered, taps on the right panel are ignored.
                    if(mListener != null){
                        mListener.onRightItemClick(arg0, position);
                    }
                }
            });

            holder.tv_name.setText(item.getTitle());
            // Concatenating with an empty string turns the count into text before it is set.
            holder.tv_commentNum.setText(item.getCommentNum()+"");
            holder.tv_source.setText(item.getTiebaName());
        }
        return convertView;
    }

    static class ListItemHolder {
        RelativeLayout item_left;
        RelativeLayout item_right;
        Button btn_delete;
        TextView tv_name,tv_source,tv_commentNum;

    }

    /**
     * Shared by every row; rows read it at click time, not at bind time.
     */
    private onRightItemClickListener mListener = null;

    public void setOnRightItemClickListener(
            onRightItemClickListener listener) {
        mListener = listener;
    }

    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }

    public interface onRightItem2ClickListener {
        void onRightItem2Click(View v, int position);
    }
}
