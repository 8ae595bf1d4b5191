/*
 * Binds TMyTopicVo entries into rows that show each topic's title, forum name and comment count.
 * Row views are recycled through a ListItemHolder kept as the view's tag, so the three TextViews
 * are looked up only once per inflated view. The list passed in is kept by reference, not copied,
 * so the rows reflect the caller's later changes to it.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.tieba.TMyTopicVo;

import java.util.ArrayList;

public class TMyTopicAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<TMyTopicVo> itemList;
    private Context context;

    public TMyTopicAdapter(Context context, ArrayList<TMyTopicVo> itemList) {
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemList = itemList;
        this.context = context;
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
        // Every row reports id 0, so no row is told apart from another by its id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = null;
        if (convertView == null) {
            // Inflating against the parent with false gives correct layout params without
            // attaching; the list attaches the returned view itself.
            convertView = mInflater
                    .inflate(R.layout.t_mytopic_item, parent, false);
            holder = new ListItemHolder();
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.t_mytopic_item_tv_title);
            holder.tv_source = (TextView) convertView.findViewById(R.id.t_mytopic_item_tv_source);
            holder.tv_commentNum = (TextView) convertView.findViewById(R.id.t_mytopic_item_tv_commentnum);
            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        final TMyTopicVo item = itemList.get(position);
        // A null entry leaves a recycled row showing whatever it was last bound to.
        if (item != null) {

            holder.tv_title.setText(item.getTitle());
            holder.tv_source.setText(item.getTiebaName());
            holder.tv_commentNum.setText(item.getCommentNum());
        }
        return convertView;
    }

    static class ListItemHolder {
        TextView tv_title,tv_source,tv_commentNum;

    }
}
