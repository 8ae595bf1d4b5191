/*
 * Supplies a list view with one row per BuyCollectionVo, showing its picture, title, price and
 * sold count. The adapter keeps the caller's list reference itself, so whatever that list holds
 * when the view asks is what gets counted and drawn, and the list must not be null. getView
 * inflates a row layout only when no recycled view is offered. It stores the looked-up child views
 * in a ListItemHolder set as the view's tag and reuses that holder on later calls.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.vo.buy.BuyCollectionVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class BuyCollectionAdapter extends BaseAdapter {
    private ArrayList<BuyCollectionVo> itemList;
    private LayoutInflater mInflater;

    public BuyCollectionAdapter(Context ctx, ArrayList<BuyCollectionVo> itemList) {
        // The inflater is fetched once from the context's system services and reused for every new
        // row.
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemList = itemList;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = null;
        // A null convertView means the list has no recycled row to hand back, so a fresh layout is
        // inflated and its children are looked up once.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.buy_collection_item, null);

            holder = new ListItemHolder();

            holder.rel_root = (RelativeLayout) convertView.findViewById(R.id.dyn_collection_rel_root);
            holder.mImageView = (RemoteImageView) convertView.findViewById(R.id.dyn_collection_img);
            holder.tv_title = (TextView) convertView.findViewById(R.id.dyn_collection_tv_title);
            holder.tv_selnum = (TextView) convertView.findViewById(R.id.dyn_collection_tv_sellnum);
            holder.tv_price = (TextView) convertView.findViewById(R.id.dyn_collection_tv_price);

            // Tagging the view with its holder lets the else branch recover the child views
            // without another findViewById pass.
            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        BuyCollectionVo vo = itemList.get(position);
        // When an element is null its fields are left untouched, so a recycled row keeps showing
        // whatever item it held before.
        if (vo != null) {
            holder.mImageView.setImageUrl(vo.getPicPath());
            holder.tv_title.setText(vo.getTitle());
            // The price text is the moneyFlag prefix joined to the price, so a price of 12 is
            // shown as that prefix followed by 12.
            holder.tv_price.setText(YYGYContants.moneyFlag + vo.getPrice());
            // The sold count is shown after the fixed label "购买:".
            holder.tv_selnum.setText("购买:" + vo.getSoldCount());
        }

        return convertView;
    }

    /**
     * Caches the child views of one inflated row; rel_root is filled in but not written to when
     * binding.
     */
    static class ListItemHolder {
        RelativeLayout rel_root;
        RemoteImageView mImageView;
        TextView tv_title, tv_selnum, tv_price;
    }
}
