/*
 * Shows shop search results as rows built from dyn_search3012_shopitem, each with an image, a
 * name, a distance and an address. The item list is kept by reference and read by getCount,
 * getItem and getView. getView inflates a row only when no recycled view is offered, and keeps its
 * child views in a ListItemHolder stored as the row's tag for later binds.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.dyn.Dyn3012ReturnShopVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class DynSearch3012ShopAdapter extends TempBaseAdapter {
    private Context context;
    private ArrayList<Dyn3012ReturnShopVo> itemList;
    private LayoutInflater mInflater;

    public DynSearch3012ShopAdapter(Context context,
                                    ArrayList<Dyn3012ReturnShopVo> itemList) {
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
        // Every position reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder view = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dyn_search3012_shopitem,
                    null);
            view = new ListItemHolder();
            view.img = (RemoteImageView) convertView
                    .findViewById(R.id.dyn_searchshopitem3012_img);
            view.tv_title = (TextView) convertView
                    .findViewById(R.id.dyn_searchshopitem3012_tv_title);
            view.tv_distance = (TextView) convertView
                    .findViewById(R.id.dyn_searchshopitem3012_tv_distance);
            view.tv_address = (TextView) convertView
                    .findViewById(R.id.dyn_searchshopitem3012_tv_address);
            convertView.setTag(view);
        } else {
            // A recycled row already carries the holder set at inflation, so its child views are
            // reused without another lookup.
            view = (ListItemHolder) convertView.getTag();
        }

        // 绑定数据
        final Dyn3012ReturnShopVo vo = itemList.get(position);
        if (vo != null) {
            view.tv_title.setText(vo.getTitle());
            // Distance and address are shown exactly as the value object returns them; the adapter
            // does no formatting or unit conversion.
            view.tv_distance.setText(vo.getDistance());
            view.tv_address.setText(vo.getAddress());
            // picUrl goes to the image on every bind without a null or empty check, and the
            // image's visibility is never changed here.
            view.img.setImageUrl(vo.getPicUrl());
        }
        return convertView;
    }

    static class ListItemHolder {
        RemoteImageView img;
        TextView tv_title, tv_address, tv_distance;
    }

}
