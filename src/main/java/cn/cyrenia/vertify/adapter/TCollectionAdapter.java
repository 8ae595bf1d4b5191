/*
 * Supplies list rows for a list of TMyCollectionVo entries, each row split into a left content
 * area and a right area whose width is fixed at construction. getView inflates a row once, caches
 * its child views in a holder stored as the view's tag, then refills the texts and the right-area
 * click handler on every call. Clicks on the right area go to the listener last set through
 * setOnRightItemClickListener, along with the row's position.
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
import cn.cyrenia.mcd.vo.tieba.TMyCollectionVo;

import java.util.ArrayList;

public class TCollectionAdapter extends BaseAdapter {

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    static class ListItemHolder {
        RelativeLayout item_left;
        TextView tv_name;
        TextView tv_time;
        TextView tv_source;
        RelativeLayout item_right;
        Button btn_delete;
    }

    private Context context;

    private LayoutInflater mInflater;
    private ArrayList<TMyCollectionVo> itemList;
    /**
     * Width in pixels for each row's right area; the two-argument constructor leaves it 0, which
     * gives that area zero width.
     */
    private int mRightWidth = 0;

    public TCollectionAdapter(Context context, ArrayList<TMyCollectionVo> itemList) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemList = itemList;
        this.context = context;
    }

    public TCollectionAdapter(Context context, ArrayList<TMyCollectionVo> itemList, int mRightWidth) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemList = itemList;
        this.context = context;
        this.mRightWidth = mRightWidth;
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = null;
        // Layout params are applied only on first inflation; recycled rows keep them, which holds
        // because mRightWidth is only set in a constructor.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.t_collection_item, parent, false);
            holder = new ListItemHolder();
            holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
            holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.t_collection_item_tv_title);
            holder.tv_time = (TextView) convertView
                    .findViewById(R.id.t_collection_item_tv_time);
            holder.tv_source = (TextView) convertView
                    .findViewById(R.id.t_collection_item_tv_source);

            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,// 这里设置item分屏宽度
                    LinearLayout.LayoutParams.FILL_PARENT);
            holder.item_left.setLayoutParams(lp1);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,// 这里设置item分屏宽度
                    LinearLayout.LayoutParams.FILL_PARENT);
            holder.item_right.setLayoutParams(lp2);

            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }
        // Entries are read from the caller's list on each call, since the list is held by
        // reference, so edits to it show once rows are rebuilt.
        final TMyCollectionVo vo = itemList.get(position);
        if (vo != null) {
            // The handler is replaced on each bind because a recycled view may have shown another
            // position; the captured final position ties clicks to the current row.
            holder.item_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // mListener is read at click time, so a listener set after rows exist still
                    // gets clicks; with none set the click does nothing.
                    if (mListener != null)
                        mListener.onRightItemClick(v, position);

                }
            });
            holder.tv_name.setText(vo.getTitle());
            // The time view shows the value of getCommentNum.
            holder.tv_time.setText(vo.getCommentNum());
            holder.tv_source.setText(vo.getTiebaName());
        }
        return convertView;
    }

    private onRightItemClickListener mListener = null;

    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }

    public void setOnRightItemClickListener(onRightItemClickListener mListener) {
        this.mListener = mListener;
    }

}
