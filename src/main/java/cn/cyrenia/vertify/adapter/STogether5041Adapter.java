/*
 * Binds each STogetherReturnVo to one list row showing a rounded image, a title, an introduction
 * and a distance, and opens NewShopAct with that row's group id on tap. Styling from the shared
 * pageItem (row background and its alpha, text sizes and colours, divider look and height, a fixed
 * row height) is applied only when a row view is first inflated, because it is the same for every
 * row. On reused views getView rebinds only the per-item data.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.dyn.STogetherItemVo;
import cn.cyrenia.mcd.vo.dyn.STogetherReturnVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.free.dyn.NewShopAct;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import java.util.ArrayList;

public class STogether5041Adapter extends TempBaseAdapter {

    private LayoutInflater mInflater;
    private STogetherItemVo pageItem;
    private ArrayList<STogetherReturnVo> itemList;
    private Context context;

    /**
     * pageItem supplies every row's style and itemList the row data; getCount and getView read
     * itemList directly, so the list size at any moment decides the row count.
     */
    public STogether5041Adapter(Context context, STogetherItemVo pageItem, ArrayList<STogetherReturnVo> itemList) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pageItem = pageItem;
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

    /**
     * Every row reports the same id of 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        ListItemHolder holder = null;
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.s_together_item5041, null);
            holder = new ListItemHolder();
            holder.ll_root=(LinearLayout) rowView.findViewById(R.id.s_item5041_ll_root);
            holder.rel_root = (RelativeLayout) rowView.findViewById(R.id.s_item5041_rel_root);
            holder.mImageView = (RemoteImageView) rowView.findViewById(R.id.s_item5041_img);
            holder.tv_title = (TextView) rowView.findViewById(R.id.s_item5041_tv_title);
            holder.tv_content = (TextView) rowView.findViewById(R.id.s_item5041_tv_content);
            holder.tv_distance = (TextView) rowView.findViewById(R.id.s_item5041_tv_distance);
            holder.tv_divider = (TextView) rowView.findViewById(R.id.s_item5041_tv_divider);

            // Row styling depends only on pageItem, so it is done once per inflated view and
            // survives recycling.
            FunctionPublic.setBackgroundWithSel(holder.rel_root, pageItem.getStyle_rowBgType(),pageItem.getStyle_rowBgPic(), pageItem.getStyle_rowBgColor());
            // The alpha setting is read as a percentage and scaled to 0–255: "60" gives 60 * 255 /
            // 100 = 153. The null check skips this when no background was set.
            if(holder.rel_root.getBackground()!=null)
                holder.rel_root.getBackground().setAlpha(FunctionPublic.str2int(pageItem.getStyle_rowBgAlpha())*255/100);
            FunctionPublic.setTextStyle(holder.tv_title, "16", pageItem.getTitleFontStyleColor(),"0");
            FunctionPublic.setTextStyle(holder.tv_content, "12", pageItem.getIntroduceFontStyleColor(),"0");
            FunctionPublic.setTextStyle(holder.tv_distance, "12", pageItem.getIntroduceFontStyleColor(),"0");
            FunctionPublic.setBackground(holder.tv_divider, pageItem.getStyle_rowLineBgType(),pageItem.getStyle_rowLineBgPic(), pageItem.getStyle_rowLineColor(), pageItem.getStyle_rowLineBgAlpha());
            // The divider height setting is read as dp and converted to pixels, with the width
            // filling the row.
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PublicUtil.dip2px(FunctionPublic.str2int(pageItem.getStyle_rowLineHeight())));
            holder.tv_divider.setLayoutParams(params);

            // Gives every row the same fixed height, taken from
            // FunctionPublic.getConvertValue(90), whatever its text length.
            holder.ll_root.setLayoutParams(new AbsListView.LayoutParams((AbsListView.LayoutParams.MATCH_PARENT),FunctionPublic.getConvertValue(90)));
            rowView.setTag(holder);
        } else {
            holder = (ListItemHolder) rowView.getTag();
        }

        STogetherReturnVo vo = itemList.get(position);

        // A null item leaves a reused row showing its previous content and click target.
        if (vo != null) {
            holder.mImageView.setDefaultImage(R.drawable.def_images_100);
            holder.mImageView.setImageUrlCorner(vo.getPicUrl(), 5);
            // The listener reads itemList.get(position) when tapped, not the vo bound here, so it
            // uses whatever item sits at that position at click time.
            holder.rel_root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NewShopAct.class);
                    intent.putExtra("groupId", itemList.get(position).getGroupId());
                    context.startActivity(intent);
                }
            });
            // Types "1", "2" and "3" prefix the title with their own picture in the configured
            // title colour; any other type shows the plain title.
            if ("1".equals(vo.getType())) {
                int colorVal = FunctionPublic.convertColor(pageItem.getTitleFontStyleColor());
                holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context, vo.getTitle(), R.drawable.p_new_1, colorVal,26,15));
            } else if ("2".equals(vo.getType())) {
                int colorVal = FunctionPublic.convertColor(pageItem.getTitleFontStyleColor());
                holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context, vo.getTitle(), R.drawable.dyn_hot_l, colorVal,26,15));
            } else if ("3".equals(vo.getType())) {
                int colorVal = FunctionPublic.convertColor(pageItem.getTitleFontStyleColor());
                holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context, vo.getTitle(), R.drawable.p_rec, colorVal,26,15));
            } else
                holder.tv_title.setText(vo.getTitle());
            holder.tv_content.setText(vo.getIntroduce());

            holder.tv_distance.setText(vo.getDistance());

        }

        return rowView;
    }

    /**
     * Caches one row's views so findViewById runs only on inflation.
     */
    static class ListItemHolder {
        LinearLayout ll_root;
        RelativeLayout rel_root;
        RemoteImageView mImageView;
        TextView tv_title;
        TextView tv_content;
        TextView tv_distance;
        TextView tv_divider;// 底部线条样式

    }
}
