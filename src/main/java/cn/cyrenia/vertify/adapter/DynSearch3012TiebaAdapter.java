/*
 * Shows post search results as text-only rows built from dyn_search3012_tiebaitem: title, content,
 * time and the name of the board the post belongs to. The item list is held by reference for
 * getCount, getItem and getView. getView reuses a recycled row when offered and finds its four
 * TextViews through the ListItemHolder stored in the row's tag. Otherwise it inflates a new row
 * and creates that holder.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.dyn.Dyn3012ReturnTiebaVo;

import java.util.ArrayList;

public class DynSearch3012TiebaAdapter extends TempBaseAdapter {
    private Context context;
    private ArrayList<Dyn3012ReturnTiebaVo> itemList;
    private LayoutInflater mInflater;

    public DynSearch3012TiebaAdapter(Context context,
                                     ArrayList<Dyn3012ReturnTiebaVo> itemList) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemList = itemList;
        this.context = context;
    }

    public int getCount() {
        return this.itemList.size();
    }

    public Object getItem(int position) {
        return this.itemList.get(position);
    }

    public long getItemId(int position) {
        // Returns 0 whatever the position.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder view = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dyn_search3012_tiebaitem,
                    null);
            view = new ListItemHolder();
            view.tv_title = (TextView) convertView
                    .findViewById(R.id.dyn_searchtiebaitem3012_tv_title);
            view.tv_content = (TextView) convertView
                    .findViewById(R.id.dyn_searchtiebaitem3012_tv_content);
            view.tv_time = (TextView) convertView
                    .findViewById(R.id.dyn_searchtiebaitem3012_tv_time);
            view.tv_tiebaName = (TextView) convertView
                    .findViewById(R.id.dyn_searchtiebaitem3012_tv_tiebaname);
            // Saving the holder here is what the else branch relies on to skip findViewById on
            // recycled rows.
            convertView.setTag(view);
        } else {
            view = (ListItemHolder) convertView.getTag();
        }

        // 绑定数据
        final Dyn3012ReturnTiebaVo vo = itemList.get(position);
        // Each of the four fields is overwritten on every bind, so nothing shown for an earlier
        // item survives in a recycled row whose item is present.
        if (vo != null) {
            view.tv_title.setText(vo.getTitle());
            view.tv_content.setText(vo.getContent());
            // getSubTime is shown as returned, with no date parsing in the adapter.
            view.tv_time.setText(vo.getSubTime());
            view.tv_tiebaName.setText(vo.getTiebaName());
        }
        return convertView;
    }

    static class ListItemHolder {
        TextView tv_title, tv_content, tv_time, tv_tiebaName;
    }
}
