/*
 * Binds a list of products, each a BuyProductVo, to buy_viewhistory_item rows. Each row shows the
 * product image, title, price and sold count. Rows are recycled through a ListItemHolder stored as
 * the view's tag.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.vo.buy.BuyProductVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.adapter.TMyHistoryAdapter;

import java.util.ArrayList;

public class BuyViewHistoryAdapter extends BaseAdapter {
    /**
     * Stored by setOnRightItemClickListener; getView does not read it.
     */
    private TMyHistoryAdapter.onRightItemClickListener mListener = null;
    private LayoutInflater mInflater;
    // 用一个ArrayList来存放商品
    private ArrayList<BuyProductVo> itemList;

    public BuyViewHistoryAdapter(Context context,
                                 ArrayList<BuyProductVo> itemList) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {

        return 0;
    }

    /**
     * A new row looks up its views once and keeps them in a holder, and a recycled row reads the
     * holder back from its tag. A null product leaves the recycled row's previous contents in
     * place.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemHolder mHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.buy_viewhistory_item, null);
            mHolder = new ListItemHolder();
            mHolder.item_left = (RelativeLayout) convertView.findViewById(R.id.dyn_viewhistory_rel_root);
            mHolder.mImageView = (RemoteImageView) convertView
                    .findViewById(R.id.dyn_viewhistory_img);
            mHolder.tv_title = (TextView) convertView.findViewById(R.id.dyn_viewhistory_tv_title);
            mHolder.tv_selnum = (TextView) convertView
                    .findViewById(R.id.dyn_viewhistory_tv_sellnum);
            mHolder.tv_price = (TextView) convertView.findViewById(R.id.dyn_viewhistory_tv_price);
            mHolder.btn_add = (Button) convertView.findViewById(R.id.dyn_viewhistory_btn_add);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ListItemHolder) convertView.getTag();
        }
        BuyProductVo cl = itemList.get(position);

        if (cl != null) {
            mHolder.mImageView.setImageUrl(cl.getPicPath());
            mHolder.tv_title.setText(cl.getTitle());
            // The money flag is joined to the price with no space between them.
            mHolder.tv_price.setText(YYGYContants.moneyFlag + cl.getPrice());

            // The sold count follows the label 购买:.
            mHolder.tv_selnum.setText("购买:" + cl.getSoldCount());// 显示卖了多少
        }
        return convertView;

    }

    public void setOnRightItemClickListener(TMyHistoryAdapter.onRightItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Static, so a holder keeps no reference to the adapter. item_left and btn_add are looked up
     * but not bound in getView.
     */
    static class ListItemHolder {
        RelativeLayout item_left;
        RemoteImageView mImageView;
        TextView tv_selnum;
        TextView tv_price;
        TextView tv_title;
        Button btn_add;
    }
}
