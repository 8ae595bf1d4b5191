/*
 * Binds list rows of a left picture, an optional right picture and up to two text lines, all
 * styled by a page-level item record. getView inflates a row once and sets the hidden filler
 * height, text alignments and left picture size from the page style. It then tags a
 * ListItemHolder, so recycled rows skip that setup. Each bind applies background, row height,
 * pictures and text, hiding the optional views whose data is empty. Every row reports item id 0.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.free.SelfListViewItem2Vo;
import cn.cyrenia.mcd.vo.free.SelfListViewItemVo;

import java.util.ArrayList;

public class SelfListView4001Adapter extends TempBaseAdapter {

    private LayoutInflater mInflater;
    private SelfListViewItemVo pageItem;
    private ArrayList<SelfListViewItem2Vo> itemList;

    public SelfListView4001Adapter(Context context, SelfListViewItemVo pageItem, ArrayList<SelfListViewItem2Vo> itemList) {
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

        // Every row returns id 0, so the position is the only way to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = null;
        // The record is fetched before the view check; the null test further down only guards the
        // data binding, not the inflation.
        SelfListViewItem2Vo item2Vo = itemList.get(position);

        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.self_listitem4001, null);
            holder = new ListItemHolder();
            holder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.rl_all);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.simplePageListItem_ImageView);
            holder.rightIV = (ImageView) convertView.findViewById(R.id.simplePageListItem_ImageView_Right);
            holder.mTextView1 = (TextView) convertView.findViewById(R.id.simplePageListItem_TextView1);
            holder.mTextView2 = (TextView) convertView.findViewById(R.id.simplePageListItem_TextView2);
            holder.tv_hidden = (TextView) convertView.findViewById(R.id.simplePageListItem_tv_hidden);

            // The hidden filler gets the converted row height once per inflated view.
            holder.tv_hidden.setHeight(FunctionPublic.getConvertValue(pageItem.getStyle_rowHeight()));

            // Alignment codes 0, 1 and 2 map to left, centre and right. Any other value leaves the
            // gravity from the layout file.
            switch (FunctionPublic.str2int(pageItem.getStyle_text1Align())) {
                case 0:
                    holder.mTextView1.setGravity(Gravity.LEFT);
                    break;
                case 1:
                    holder.mTextView1.setGravity(Gravity.CENTER);
                    break;
                case 2:
                    holder.mTextView1.setGravity(Gravity.RIGHT);
                    break;
            }

            // The second line uses its own alignment code with the same mapping.
            switch (FunctionPublic.str2int(pageItem.getStyle_text2Align())) {
                case 0:
                    holder.mTextView2.setGravity(Gravity.LEFT);
                    break;
                case 1:
                    holder.mTextView2.setGravity(Gravity.CENTER);
                    break;
                case 2:
                    holder.mTextView2.setGravity(Gravity.RIGHT);
                    break;
            }

            // The left picture box is fixed from the page style at inflation, and FIT_XY stretches
            // each picture to exactly that box.
            holder.mImageView.getLayoutParams().height = FunctionPublic.getConvertValue(pageItem.getStyle_leftPicHeight());
            holder.mImageView.getLayoutParams().width = FunctionPublic.getConvertValue(pageItem.getStyle_leftPicWidth());
            holder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }
        if (item2Vo != null) {

            FunctionPublic.setBackgroundWithBack(holder.mLinearLayout, pageItem.getStyle_rowBgType(), pageItem.getStyle_rowBgPic(), pageItem.getStyle_rowBgColor());
            if (holder.mLinearLayout.getBackground() != null) {
                // Alpha is stored as a percentage and scaled to 0-255 with integer maths, so 50
                // gives 50 * 255 / 100 = 127. It is applied only when the helper left a background
                // on the row.
                holder.mLinearLayout.getBackground().setAlpha(FunctionPublic.str2int(pageItem.getStyle_rowBgAlpha()) * 255 / 100);
            }
            // A view inflated without a parent carries no list layout params. Full width and the
            // converted row height are therefore set here on each bind.
            holder.mLinearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, FunctionPublic.getConvertValue(pageItem.getStyle_rowHeight())));

            // The left picture is shown and requested for every non-null record, with no
            // empty-value check.
            holder.mImageView.setVisibility(View.VISIBLE);
            Drawable d = getCachedDrawable(item2Vo.getData_leftPic());
            holder.mImageView.setImageDrawable(d);

            // The right picture shows only for a non-empty value and is otherwise GONE, so a
            // recycled row never keeps a stale one visible.
            if (item2Vo.getData_rightPic() != null && !"".equals(item2Vo.getData_rightPic())) {
                holder.rightIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.rightIV.setVisibility(View.VISIBLE);
                Drawable rightPicd = getCachedDrawable(item2Vo.getData_rightPic());
                holder.rightIV.setImageDrawable(rightPicd);
            } else {
                holder.rightIV.setVisibility(View.GONE);
            }

            if (item2Vo.getData_text1() != null && !"".equals(item2Vo.getData_text1())) {
                holder.mTextView1.setVisibility(View.VISIBLE);
                FunctionPublic.setTextStyle(holder.mTextView1, item2Vo.getData_text1(), pageItem.getStyle_text1Size(), pageItem.getStyle_text1Color(), pageItem.getStyle_text1Bold());
            } else {
                holder.mTextView1.setVisibility(View.GONE);
            }

            // The second line also needs the page flag not to be "0"; a null flag still lets it
            // show.
            if (item2Vo.getData_text2() != null && !"".equals(item2Vo.getData_text2()) && !"0".equals(pageItem.getStyle_showText2())) {
                holder.mTextView2.setVisibility(View.VISIBLE);
                FunctionPublic.setTextStyle(holder.mTextView2, item2Vo.getData_text2(), pageItem.getStyle_text2Size(), pageItem.getStyle_text2Color(), pageItem.getStyle_text2Bold());
            } else {
                holder.mTextView2.setVisibility(View.GONE);
            }

        }
        // fix padding
        holder.mTextView1.setPadding(10, 0, 10, 0);
        // Both text lines get 10 raw pixels of side padding on every call, outside the null-record
        // check, overriding any padding from the layout.
        holder.mTextView2.setPadding(10, 0, 10, 0);
        return convertView;
    }


    static class ListItemHolder {
        LinearLayout mLinearLayout;
        ImageView mImageView;
        ImageView rightIV;
        TextView mTextView1;
        TextView mTextView2;
        TextView tv_hidden; //占满高度的隐藏内容
    }
}
