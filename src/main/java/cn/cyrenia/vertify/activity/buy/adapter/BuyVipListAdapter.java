/*
 * Shows a list of member-card records as list rows. A row's child views are looked up once, kept
 * in a holder stored as the view's tag, and reused when the list view recycles that row. Each row
 * shows the shop name, the card name and a rounded remote shop icon. The row background cycles
 * through four drawables by position, and a null list shows as an empty list.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.buy.BuyVipListVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.io.Serializable;
import java.util.List;

/**
 * 贵宾卡列表适配器
 */
public class BuyVipListAdapter extends BaseAdapter {
    /**
     * Holds the caller's list reference as given; it may be null, which getCount reports as zero
     * rows.
     */
    private List<BuyVipListVo> vipList;
    private LayoutInflater mInflater;
    private Context context;

    public BuyVipListAdapter(List<BuyVipListVo> vipList,
                             Context context) {
        super();
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.vipList = vipList;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (vipList != null) {
            return vipList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (vipList != null) {
            return (Serializable) vipList.get(position);
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a row is inflated with parent
        // supplying layout params but not attached (false), and its children are found once.
        // Recycled rows skip the lookups by reading the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.buy_vip_card_item, parent,
                    false);
            holder.tv_shop_name = (TextView) convertView
                    .findViewById(R.id.activity_vip_item_shop_name);
            holder.tv_card_name = (TextView) convertView
                    .findViewById(R.id.activity_vip_item_card_name);
            holder.img_head = (RemoteImageView) convertView
                    .findViewById(R.id.activity_vip_item_head);
            holder.ll_bg = (LinearLayout) convertView
                    .findViewById(R.id.activity_vip_ll_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Unlike getCount, this reads the list without a null check; the list view only asks for
        // positions below getCount.
        BuyVipListVo vo = vipList.get(position);
        holder.tv_shop_name.setText(vo.getShopName());
        holder.tv_card_name.setText(vo.getVipCardName());
        holder.img_head.setImageUrlRound(vo.getShopIcon(), 100);
        holder.img_head.refreshDrawableState();

        // Position modulo 4 picks the background, so positions 0, 4 and 8 share the first drawable
        // and position 6 gets the third. Setting it on every bind also replaces whatever
        // background a recycled row carried.
        switch (position % 4) {
            case 0:
                holder.ll_bg.setBackgroundResource(R.drawable.bg_manber_card_1);
                break;
            case 1:
                holder.ll_bg.setBackgroundResource(R.drawable.bg_manber_card_2);
                break;
            case 2:
                holder.ll_bg.setBackgroundResource(R.drawable.bg_manber_card_3);
                break;
            case 3:
                holder.ll_bg.setBackgroundResource(R.drawable.bg_manber_card_4);
                break;
        }

        return convertView;
    }

    /**
     * Caches one row's child views so later binds of a recycled row need no findViewById calls.
     */
    class ViewHolder {
        TextView tv_shop_name;
        TextView tv_card_name;
        RemoteImageView img_head;
        LinearLayout ll_bg;
    }
}
