/*
 * Feeds a list view with rows that each show an optional picture and up to two text lines, taking
 * content from a list of item objects and row styling from one shared page item. getView inflates
 * a row layout once and keeps its four child views in a holder stored as the view's tag, so reused
 * rows read them back instead of searching again. Each row then gets the shared background and its
 * alpha, a full-width layout, and per-field visibility.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class SelfListView4003Adapter extends TempBaseAdapter
{
    private LayoutInflater mInflater;//得到一个lay..xml转化为一个view的
    /**
     * Backs getCount, getItem and getView; stored as passed, so it must be non-null before the
     * list asks for its count.
     */
    private ArrayList<SelfListViewItem2Vo> itemList;
    private SelfListViewItemVo pageItem;//组件单元属性

    public SelfListView4003Adapter(Context context, SelfListViewItemVo pageItem, ArrayList<SelfListViewItem2Vo> list)
    {
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.pageItem = pageItem;
        this.itemList = list;
    }

    @Override
    public int getCount()
    {
        return itemList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ListItemHolder holder = null;
        // A null entry skips all binding, so a recycled row would keep the previous item's
        // contents.
        SelfListViewItem2Vo item = itemList.get(position);
        if (convertView == null)
        {
            // Inflated without a parent, which is why full-width, wrap-content layout params are
            // set explicitly further down.
            convertView = mInflater.inflate(R.layout.self_listitem4003, null);
            holder = new ListItemHolder();
            holder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.self_listitem4003_ll_bg);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.self_listitem4003_ImageView);
            holder.mTextView1 = (TextView) convertView.findViewById(R.id.self_listitem4003_TextView1);
            holder.mTextView2 = (TextView) convertView.findViewById(R.id.self_listitem4003_TextView2);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ListItemHolder) convertView.getTag();
        }

        if (item != null)
        {
            //设置背景
            FunctionPublic.setBackgroundWithSel(holder.mLinearLayout, pageItem.getStyle_rowBgType(), pageItem.getStyle_rowBgPic(), pageItem.getStyle_rowBgColor());
            // The alpha is a percentage scaled to 0–255 with integer division, e.g. "40" gives
            // 40*255/100 = 102; the null check covers rows where no background was set.
            if (holder.mLinearLayout.getBackground() != null)
                holder.mLinearLayout.getBackground().setAlpha(FunctionPublic.str2int(pageItem.getStyle_rowBgAlpha()) * 255 / 100);
            //设置样式
            holder.mLinearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            if (item.getData_leftPic() != null && !"".equals(item.getData_leftPic()))
            {
                holder.mImageView.setVisibility(View.VISIBLE);
                // Width is the converted sys_w value, height is computed from the picture and that
                // same width, and FIT_XY stretches the drawable to exactly this box.
                holder.mImageView.getLayoutParams().height = FunctionPublic.caculateHeightWithWidth(item.getData_leftPic(), FunctionPublic.getConvertValue(pageItem.getSys_w()));
                holder.mImageView.getLayoutParams().width = FunctionPublic.getConvertValue(pageItem.getSys_w());
                holder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Drawable drawable = getCachedDrawable(item.getData_leftPic());
                holder.mImageView.setImageDrawable(drawable);
            }
            else
                holder.mImageView.setVisibility(View.GONE);

            // Visibility is set in both branches because a recycled row may carry the state left
            // by an earlier item.
            if (item.getData_text1() != null && !"".equals(item.getData_text1()))
            {
                holder.mTextView1.setVisibility(View.VISIBLE);
                FunctionPublic.setTextStyle(holder.mTextView1, item.getData_text1(), pageItem.getStyle_text1Size(), pageItem.getStyle_text1Color(), pageItem.getStyle_text1Bold());
            }
            else
                holder.mTextView1.setVisibility(View.GONE);

            if (item.getData_text2() != null && !"".equals(item.getData_text2()))
            {
                holder.mTextView2.setVisibility(View.VISIBLE);
                FunctionPublic.setTextStyle(holder.mTextView2, item.getData_text2(), pageItem.getStyle_text2Size(), pageItem.getStyle_text2Color(), pageItem.getStyle_text2Bold());
            }
            else
                holder.mTextView2.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row's four child views so findViewById runs only once per inflated row.
     */
    static class ListItemHolder
    {
        LinearLayout mLinearLayout;
        ImageView mImageView;
        TextView mTextView1;
        TextView mTextView2;

    }

}
