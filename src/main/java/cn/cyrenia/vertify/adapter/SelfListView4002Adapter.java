/*
 * Binds list rows of an optional left picture and up to two text lines, over a background picture
 * set from the page-level item record through setBackgroundNine. getView inflates a row once and
 * tags a ListItemHolder for reuse. Every bind then reapplies the background, padding and minimum
 * height, and sizes the picture to a square of the row height. It also shows or hides each view by
 * whether its record value is empty. Every row reports item id 0.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.free.SelfListViewItem2Vo;
import cn.cyrenia.mcd.vo.free.SelfListViewItemVo;

import java.util.ArrayList;

public class SelfListView4002Adapter extends TempBaseAdapter {

    private LayoutInflater mInflater;
    private SelfListViewItemVo pageItem;
    private ArrayList<SelfListViewItem2Vo> itemList;

    public SelfListView4002Adapter(Context context, SelfListViewItemVo pageItem, ArrayList<SelfListViewItem2Vo> itemList) {
        super();
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pageItem = pageItem;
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

        // All rows share id 0, so position is the only row identity.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = null;
        SelfListViewItem2Vo item2Vo = itemList.get(position);

        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.self_listitem4002, null);
            holder = new ListItemHolder();
            holder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.self_listitem4002_ll_bg);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.self_listitem4002_ImageView);
            holder.mTextView1 = (TextView) convertView.findViewById(R.id.self_listitem4002_TextView1);
            holder.mTextView2 = (TextView) convertView.findViewById(R.id.self_listitem4002_TextView2);
            // Nothing is styled at inflation here; all sizing and styling happen per bind below.
            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }
        if (item2Vo != null) {

            FunctionPublic.setBackgroundNine(pageItem.getStyle_rowBgPic(), holder.mLinearLayout);
            // Padding of 25 px left and 5 px elsewhere, plus a 40 px minimum height, are raw
            // pixels reapplied on every bind. Padding comes after the background because a
            // background drawable that carries its own padding replaces the view's padding when
            // set.
            holder.mLinearLayout.setPadding(25, 5, 5, 5);
            holder.mLinearLayout.setMinimumHeight(40);


            if (item2Vo.getData_leftPic() != null && !"".equals(item2Vo.getData_leftPic())) {
                // The picture is a square whose side is the converted row height. It is set on
                // each bind because nothing is sized at inflation, and FIT_XY stretches the
                // picture to that square.
                holder.mImageView.getLayoutParams().height = FunctionPublic.getConvertValue(pageItem.getStyle_rowHeight());
                holder.mImageView.getLayoutParams().width = FunctionPublic.getConvertValue(pageItem.getStyle_rowHeight());
                holder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.mImageView.setVisibility(View.VISIBLE);
                Drawable d = getCachedDrawable(item2Vo.getData_leftPic());
                holder.mImageView.setImageDrawable(d);
            } else {
                // A null or empty left picture makes the view GONE, so it reserves no space in the
                // row.
                holder.mImageView.setVisibility(View.GONE);
            }

            if (item2Vo.getData_text1() != null && !"".equals(item2Vo.getData_text1())) {
                holder.mTextView1.setVisibility(View.VISIBLE);
                FunctionPublic.setTextStyle(holder.mTextView1, item2Vo.getData_text1(), pageItem.getStyle_text1Size(), pageItem.getStyle_text1Color(), pageItem.getStyle_text1Bold());
            } else {
                holder.mTextView1.setVisibility(View.GONE);
            }

            // No page-level show flag applies to the second line here; only null or empty text
            // hides it.
            if (item2Vo.getData_text2() != null && !"".equals(item2Vo.getData_text2())) {
                holder.mTextView2.setVisibility(View.VISIBLE);
                FunctionPublic.setTextStyle(holder.mTextView2, item2Vo.getData_text2(), pageItem.getStyle_text2Size(), pageItem.getStyle_text2Color(), pageItem.getStyle_text2Bold());
            } else {
                holder.mTextView2.setVisibility(View.GONE);
            }

        }
        return convertView;
    }


    static class ListItemHolder {
        LinearLayout mLinearLayout;
        ImageView mImageView;
        TextView mTextView1;
        TextView mTextView2;
    }
}
