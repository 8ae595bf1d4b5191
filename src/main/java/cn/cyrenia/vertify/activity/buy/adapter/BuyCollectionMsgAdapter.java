/*
 * Lists saved news items, each row showing a name, a note, comment and collect counts, and a
 * picture from a DynMsgListReturnVo. The list passed to the constructor is held by reference, so
 * the adapter's count and rows follow later changes to it, and it must not be null. getView
 * inflates the row layout only when the list view offers no recycled view. It keeps the child
 * views in a ListItemHolder attached as the view's tag, so recycled rows skip the lookups and only
 * rebind data.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

/**
 * 我收藏的资讯
 */
public class BuyCollectionMsgAdapter extends BaseAdapter {
    private ArrayList<DynMsgListReturnVo> itemList;
    private LayoutInflater mInflater;

    public BuyCollectionMsgAdapter(Context ctx, ArrayList<DynMsgListReturnVo> itemList) {
        // One inflater is taken from the context's system services here and used for every row
        // inflated later.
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
        // A null convertView means there is no recycled row, so a new one is built and its five
        // child views are cached.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.buy_collectionmsg_item, null);

            holder = new ListItemHolder();

            holder.tv_title = (TextView) convertView.findViewById(R.id.dyn_collectionmsg_tv_title);
            holder.tv_note = (TextView) convertView.findViewById(R.id.dyn_collectionmsg_tv_note);
            holder.tv_commentNum = (TextView) convertView.findViewById(R.id.dyn_collectionmsg_tv_commentnum);
            holder.tv_collectionNum = (TextView) convertView.findViewById(R.id.dyn_collectionmsg_tv_collectionnum);
            holder.img = (RemoteImageView) convertView.findViewById(R.id.dyn_collectionmsg_img);

            // The holder rides on the view as its tag, which is how the else branch gets the
            // cached children back.
            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        DynMsgListReturnVo vo = itemList.get(position);
        // A null element binds nothing, leaving a recycled row with the previous item's texts and
        // image.
        if (vo != null) {
            holder.tv_title.setText(vo.getName());
            holder.tv_note.setText(vo.getNote());
            // The comment and collect counts are passed to setText exactly as the getters return
            // them.
            holder.tv_commentNum.setText(vo.getCommentCount());
            holder.tv_collectionNum.setText(vo.getCollectCount());
            holder.img.setImageUrl(vo.getPicPath());
        }

        return convertView;
    }

    static class ListItemHolder {
        TextView tv_title, tv_note, tv_commentNum, tv_collectionNum;
        RemoteImageView img;
    }
}
