/*
 * Shows news search results as list rows built from dyn_search3012_newsitem, with a title, a
 * content line and an optional image on the left. The list given to the constructor is kept by
 * reference and feeds getCount, getItem and getView. getView inflates a new row only when the list
 * view offers no recycled one. It caches that row's child views in a ListItemHolder stored as the
 * row's tag, so later binds skip findViewById.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.dyn.Dyn3012ReturnNewsVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class DynSearch3012NewsAdapter extends TempBaseAdapter {
    private ArrayList<Dyn3012ReturnNewsVo> itemList;
    private LayoutInflater mInflater;

    public DynSearch3012NewsAdapter(Context context,
                                    ArrayList<Dyn3012ReturnNewsVo> itemList) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemList = itemList;
    }

    public int getCount() {
        // The size is read from the held list on every call, so items the caller adds to or
        // removes from that list change the count directly.
        return this.itemList.size();
    }

    public Object getItem(int position) {
        return this.itemList.get(position);
    }

    public long getItemId(int position) {
        // Returns 0 for every position, so item ids never tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder view = null;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout_ attributes are not resolved
            // against the list at this point.
            convertView = mInflater.inflate(R.layout.dyn_search3012_newsitem,
                    null);
            view = new ListItemHolder();
            view.mLL_root = (LinearLayout) convertView
                    .findViewById(R.id.dyn_searchnewsitem3012_ll_root);
            view.mImg_left = (RemoteImageView) convertView
                    .findViewById(R.id.dyn_searchnewsitem3012_img_left);
            view.tv_title = (TextView) convertView
                    .findViewById(R.id.dyn_searchnewsitem3012_tv_title);
            view.tv_content = (TextView) convertView
                    .findViewById(R.id.dyn_searchnewsitem3012_tv_content);
            // The tag is what lets the else branch recover the cached child views when the list
            // view hands back a recycled row.
            convertView.setTag(view);
        } else {
            view = (ListItemHolder) convertView.getTag();
        }

        // 绑定数据
        final Dyn3012ReturnNewsVo vo = itemList.get(position);
        if (vo != null) {
            view.tv_title.setText(vo.getTitle());
            view.tv_content.setText(vo.getContent());
            // Visibility is set in both branches on every bind, because a recycled row may have
            // last shown an item with the opposite picture state; only when StringUtil.isNotNull
            // accepts searchPic is the image shown and loaded, otherwise it is collapsed with
            // GONE.
            if (StringUtil.isNotNull(vo.getSearchPic())) {
                view.mImg_left.setVisibility(View.VISIBLE);
                view.mImg_left.setImageUrl(vo.getSearchPic());
            } else {
                view.mImg_left.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    static class ListItemHolder {
        LinearLayout mLL_root; // rootLayout
        RemoteImageView mImg_left;
        TextView tv_title, tv_content;
    }

}
