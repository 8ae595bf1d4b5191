/*
 * Shows product search results as rows built from dyn_search3012_productitem: an image, a title,
 * the current price, a struck-through original price, a sold count and a comment count. The
 * constructor keeps the item list by reference and keeps the Context, which getView needs to read
 * the string resources joined to the counts. Rows are recycled through a ListItemHolder kept in
 * each row's tag, so the findViewById lookups and paint setup run once per inflated row, not once
 * per bind.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.dyn.Dyn3012ReturnProductVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class DynSearch3012ProductAdapter extends TempBaseAdapter {
    private Context context;
    private ArrayList<Dyn3012ReturnProductVo> itemList;
    private LayoutInflater mInflater;

    public DynSearch3012ProductAdapter(Context context,
                                       ArrayList<Dyn3012ReturnProductVo> itemList) {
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
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder view = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dyn_search3012_productitem,
                    null);
            view = new ListItemHolder();
            view.rel_root = (RelativeLayout) convertView
                    .findViewById(R.id.dyn_searchproductitem3012_rel_root);
            view.mImageView = (RemoteImageView) convertView
                    .findViewById(R.id.dyn_searchproductitem3012_img);
            view.tv_title = (TextView) convertView
                    .findViewById(R.id.dyn_searchproductitem3012_tv_title);
            view.tv_price = (TextView) convertView
                    .findViewById(R.id.dyn_searchproductitem3012_tv_price);
            view.tv_price2 = (TextView) convertView
                    .findViewById(R.id.dyn_searchproductitem3012_tv_price2);
            // The strike-through flag is ORed onto the existing paint flags once, at inflation;
            // the flag stays on the TextView, so recycled rows keep it without setting it again.
            view.tv_price2.setPaintFlags(view.tv_price2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            view.tv_sellnum = (TextView) convertView
                    .findViewById(R.id.dyn_searchproductitem3012_tv_sellnum);
            view.tv_commentNum = (TextView) convertView
                    .findViewById(R.id.dyn_searchproductitem3012_tv_commentNum);

            convertView.setTag(view);
        } else {
            view = (ListItemHolder) convertView.getTag();
        }

        // 绑定数据
        final Dyn3012ReturnProductVo vo = itemList.get(position);
        if (vo != null) {
            // The default drawable is set before the URL on every bind, so a recycled row gets it
            // again whichever image it showed before.
            view.mImageView.setDefaultImage(R.drawable.def_images_100);
            // searchPic wins when StringUtil.isNotNull accepts it; otherwise picPath is loaded,
            // whatever its value.
            if (StringUtil.isNotNull(vo.getSearchPic())) {
                view.mImageView.setImageUrl(vo.getSearchPic());
            } else {
                view.mImageView.setImageUrl(vo.getPicPath());
            }
            view.tv_title.setText(vo.getTitle());
            view.tv_price.setText(YYGYContants.moneyFlag + vo.getPrice());
            // Appending "" turns the original price into its printed form, which is then compared
            // as text: a value that prints as 0 or 0.0 hides the struck-through price, while 19.9
            // shows it.
            if ("0".equals(vo.getOriPrice() + "")
                    || "0.0".equals(vo.getOriPrice() + "")) {
                view.tv_price2.setVisibility(View.GONE);
            } else {
                view.tv_price2.setVisibility(View.VISIBLE);
            }
            // The text is set even when the view is hidden, so the row always holds this item's
            // value.
            view.tv_price2.setText(YYGYContants.moneyFlag + vo.getOriPrice());
            // The buy resource text goes before the sold count, while the personcomment text goes
            // after the comment count, e.g. a count of 12 reads 12 followed by that suffix.
            view.tv_sellnum.setText(context.getText(R.string.buy).toString()
                    + vo.getSoldCount());
            view.tv_commentNum.setText(vo.getCommentCount()
                    + context.getText(R.string.personcomment).toString());
        }
        return convertView;
    }


    static class ListItemHolder {
        RelativeLayout rel_root;
        RemoteImageView mImageView;
        TextView tv_title, tv_price, tv_price2, tv_sellnum, tv_commentNum;
    }
}
