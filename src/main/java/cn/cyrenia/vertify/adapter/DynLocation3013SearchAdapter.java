/*
 * Shows city search results as a flat list of letter headings and city names, reusing the same row
 * layout as the main city list. Each row holds both text views and shows only the one matching the
 * entry's isLetter flag. getView inflates a row only when no recycled view is passed and keeps
 * both views in a holder stored as the view tag.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.dyn.Dyn3013Vo;

import java.util.ArrayList;

/**
 * 城市搜索结果列表（字母分组与城市名）
 */
public class DynLocation3013SearchAdapter extends TempBaseAdapter {

    private ArrayList<Dyn3013Vo> itemList; //列表信息
    private LayoutInflater mInflater;
    private Context context;


    public DynLocation3013SearchAdapter(Context context, ArrayList<Dyn3013Vo> itemList) {
        super();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemHolder item = null;
        if (convertView == null) {
            // Inflated with a null parent, so the layout root's layout params are not applied
            // against the list.
            convertView = mInflater.inflate(R.layout.dyn_location3013_item, null);
            item = new ListItemHolder();
            item.tv_letter = (TextView) convertView.findViewById(R.id.dyn_location3013_letter);
            item.tv_cityName = (TextView) convertView.findViewById(R.id.dyn_location3013_cityname);
            convertView.setTag(item);

        } else {
            item = (ListItemHolder) convertView.getTag();
        }

        Dyn3013Vo vo = itemList.get(position);
        // A null entry leaves the row's text and visibility as recycled.
        if (vo != null) {

            // Both visibilities are set on every bind, so a recycled row drops the view used by
            // its previous entry.
            if (vo.isLetter()) {
                item.tv_letter.setVisibility(View.VISIBLE);
                item.tv_cityName.setVisibility(View.GONE);
            } else {
                item.tv_letter.setVisibility(View.GONE);
                item.tv_cityName.setVisibility(View.VISIBLE);
            }

            // Both views get the same text; only the visible one shows it.
            item.tv_letter.setText(vo.getTextContent());
            item.tv_cityName.setText(vo.getTextContent());

        }

        return convertView;
    }

    static class ListItemHolder {
        TextView tv_letter;
        TextView tv_cityName;

    }

}
