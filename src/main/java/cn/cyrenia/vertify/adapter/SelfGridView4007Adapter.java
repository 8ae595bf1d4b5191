/*
 * Builds grid cells, each a square picture over a caption, from a list of cell records. Sizing and
 * text style come from one page-level style object. The constructor derives a single cell width.
 * getView inflates each cell once, sizes its image and caption to that width, styles the caption,
 * and keeps the found views in a Holder tag, so recycled cells skip the lookups. On every bind,
 * each cell gets its own background colour, picture and text from its record.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.free.SelfGridItem2Vo;
import cn.cyrenia.mcd.vo.free.SelfGridItemVo;

import java.util.ArrayList;

public class SelfGridView4007Adapter extends TempBaseAdapter {
    private ArrayList<SelfGridItem2Vo> item2List;
    private SelfGridItemVo vo;
    private LayoutInflater mInflater;

    private int itemWidth = 1;


    public SelfGridView4007Adapter(Context context, SelfGridItemVo vo, ArrayList<SelfGridItem2Vo> item2List) {
        this.vo = vo;
        this.item2List = item2List;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Width per column is the scaled page width minus two outer margins and the (columns - 1)
        // gaps, split evenly with integer division. For example, scaled width 720, margin 10, 3
        // columns and spacing 15 give (720 - 20 - 2*15) / 3 = 223. A column count of 0 throws
        // ArithmeticException.
        itemWidth = ((int)(vo.getSys_w() * YYGYContants.scaleUnite) - FunctionPublic.getConvertValue(vo.getStyle_margin())*2 - ((FunctionPublic.str2int(vo.getStyle_columnNum())-1) *FunctionPublic.getConvertValue(vo.getStyle_columnSpace()))) / FunctionPublic.str2int(vo.getStyle_columnNum());
    }

    public int getCount() {
        return item2List.size();
    }

    public Object getItem(int position) {
        return item2List.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.self_grid_item, null);
            holder = new Holder();

            holder.outLL = (LinearLayout) convertView.findViewById(R.id.self_grid_item_root);
            holder.iv = (ImageView) convertView.findViewById(R.id.self_grid_item_iv);
            // Lets the image view adjust its bounds to the picture's aspect ratio.
            holder.iv.setAdjustViewBounds(true);
            holder.tv = (TextView) convertView.findViewById(R.id.self_grid_item_tv);

            // Sizing happens only when a view is first inflated, since every cell shares the same
            // width; recycled cells keep these layout params.
            holder.iv.getLayoutParams().width = itemWidth;
            holder.iv.getLayoutParams().height = itemWidth;//高度和宽度相等
            holder.tv.getLayoutParams().width = itemWidth;


            FunctionPublic.setTextStyle(holder.tv,vo.getStyle_text1Size(),vo.getStyle_text1Color(),vo.getStyle_text1Bold());

            convertView.setTag(holder);


        } else {
            holder = (Holder) convertView.getTag();
        }
        SelfGridItem2Vo item2Vo = item2List.get(position);
        if (item2Vo != null) {
            // The colour comes from each record, so it is reapplied on every bind, unlike the
            // sizing done at inflation.
            holder.outLL.setBackgroundColor(FunctionPublic.convertColor(item2Vo.getStytle_itemBgColor()));//设置每个下部分单元背景
            if (item2Vo.getData_pic() != null) {
                holder.iv.setVisibility(View.VISIBLE);
                FunctionPublic.setImageDrawable(item2Vo.getData_pic(),holder.iv);
                // FIT_CENTER keeps the whole picture inside the square without stretching it.
                holder.iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            if (item2Vo.getData_text() != null && !item2Vo.getData_text().equals("")) {
                holder.tv.setVisibility(View.VISIBLE);
                holder.tv.setText(item2Vo.getData_text());
            }

        }

        return convertView;
    }

    class Holder {
        LinearLayout outLL;
        ImageView iv;
        TextView tv;
    }
}
