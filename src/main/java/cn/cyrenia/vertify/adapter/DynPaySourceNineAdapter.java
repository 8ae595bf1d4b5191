/*
 * Shows SortListItemVo entries two to a row: row n holds entries 2n and 2n+1. The second cell is
 * made invisible when the last row has only one entry. Each cell shows an image, title, update
 * tip, a content line, a label badge and, when type2 is the empty string, a pay-state badge. The
 * type string chooses the content line (subtitle or creation time). In MyCellClick it also chooses
 * where a tap leads: the sort detail for "1", or a video or text detail for "2". Cell views are
 * found once and kept in a ViewHolder set as the row's tag.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.free.SortListItemVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.free.dyn.DynPaySourceSortDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynPaySourceTxtDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynPaySourceVideoDetail;

import java.util.ArrayList;

public class DynPaySourceNineAdapter extends TempBaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private ArrayList<SortListItemVo> itemList;
    private String type;
    private String type2;
    /**
     * Cells per row. getCount and getView work out the row count and the entry indexes from this
     * value, but getView only fills cells 0 and 1.
     */
    private int columns = 2;

    public DynPaySourceNineAdapter(Context context, ArrayList<SortListItemVo> itemList, String type, String type2) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.itemList = itemList;
        this.type = type;
        this.type2 = type2;
    }

    @Override
    public int getCount() {
        // Rounds the row count up: with 5 entries, (5+1)/2 = 3 rows; with 4 entries, (4+1)/2 = 2.
        // Adding 1 rounds up correctly only while columns is 2.
        return (itemList.size() + 1) / columns;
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
        // 声明局部变量,适配器中的数据项
        ViewHolder holder = null;
        // 判断视图是否存在(缓存)如果存在则不加载
        if (convertView == null) {
            // One inflated row holds both cells. Both cells' views are looked up once and kept in
            // the holder.
            convertView = mInflater.inflate(R.layout.dyn_paysource_nine_item, null);
            holder = new ViewHolder();
            holder.cell1 = (RelativeLayout) convertView.findViewById(R.id.pay_rel_nine_cell1);
            holder.iv1 = (RemoteImageView) convertView.findViewById(R.id.dyn_pay_nine_iv1);
            holder.tv_tag1 = (ImageView) convertView.findViewById(R.id.dyn_pay_nine_tv1_tag);
            holder.tv_tag1_2 = (ImageView) convertView.findViewById(R.id.dyn_pay_nine_tv1_tag2);
            holder.tv_msg1 = (TextView) convertView.findViewById(R.id.dyn_pay_nine_tv_msg1);
            holder.tv_title1 = (TextView) convertView.findViewById(R.id.dyn_pay_nine_title1);
            holder.tv_content1 = (TextView) convertView.findViewById(R.id.dyn_pay_nine_content1);
            holder.cell2 = (RelativeLayout) convertView.findViewById(R.id.pay_rel_nine_cell2);
            holder.iv2 = (RemoteImageView) convertView.findViewById(R.id.dyn_pay_nine_iv2);
            holder.tv_tag2 = (ImageView) convertView.findViewById(R.id.dyn_pay_nine_tv2_tag);
            holder.tv_tag2_2 = (ImageView) convertView.findViewById(R.id.dyn_pay_nine_tv2_tag2);
            holder.tv_msg2 = (TextView) convertView.findViewById(R.id.dyn_pay_nine_tv_msg2);
            holder.tv_title2 = (TextView) convertView.findViewById(R.id.dyn_pay_nine_title2);
            holder.tv_content2 = (TextView) convertView.findViewById(R.id.dyn_pay_nine_content2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int temp;
        // temp is how many entries this row shows. With 5 entries, row 1 gives (1+1)*2 = 4 < 5, so
        // temp = 2. Row 2 gives 6, which is not below 5, so temp = 5 - 2*2 = 1.
        if ((position + 1) * columns < itemList.size()) {
            temp = columns;
        } else {
            temp = itemList.size() - position * columns;
        }

        // INVISIBLE keeps the empty cell's space in the layout. The cell is made visible again
        // when a recycled row is given a full pair.
        if (temp == 1) {
            holder.cell2.setVisibility(View.INVISIBLE);
        } else {
            holder.cell2.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < columns; i++) {
            if (i < temp) {
                // The entry index is row * columns + cell, so row 2, cell 0 is entry 4.
                SortListItemVo vo = itemList.get(position * columns + i);

                // A null entry is skipped, so its cell keeps whatever data and listener it had
                // before.
                if (i == 0 && vo != null) {
                    holder.iv1.setImageUrl(vo.getPicUrl());
                    holder.tv_title1.setText(vo.getName());
                    holder.tv_msg1.setText(vo.getUpdateTips());
                    holder.tv_content1.setText(vo.getSubtitle());
                    // Label 0 hides the first cell's badge. Labels 1, 2 and 3 show label_new,
                    // label_hot and label_rec. Other values leave the badge unchanged.
                    switch (FunctionPublic.str2int(vo.getLabel())) {
                        case 0:
                            holder.tv_tag1.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder.tv_tag1.setVisibility(View.VISIBLE);
                            holder.tv_tag1.setImageResource(R.drawable.label_new);
                            break;
                        case 2:
                            holder.tv_tag1.setVisibility(View.VISIBLE);
                            holder.tv_tag1.setImageResource(R.drawable.label_hot);
                            break;
                        case 3:
                            holder.tv_tag1.setVisibility(View.VISIBLE);
                            holder.tv_tag1.setImageResource(R.drawable.label_rec);
                            break;
                    }

                    // The pay badge is touched only when type2 equals "". A paid entry ("1") shows
                    // label_purchased if isBuy is "1" and hides the badge otherwise. Any other
                    // isPay value shows label_free.
                    if ("".equals(type2)) {
                        if ("1".equals(vo.getIsPay())) {
                            if ("1".equals(vo.getIsBuy())) {
                                holder.tv_tag1_2.setImageResource(R.drawable.label_purchased);
                            } else {
                                holder.tv_tag1_2.setVisibility(View.GONE);
                            }
                        } else {
                            holder.tv_tag1_2.setImageResource(R.drawable.label_free);
                        }
                    }

                    // Type "2" replaces the subtitle set above with the creation time. Type "1"
                    // sets the subtitle again. Any other type keeps the subtitle.
                    if ("2".equals(type)) {
                        holder.tv_content1.setText(vo.getCreateTime());
                    } else if ("1".equals(type)) {
                        holder.tv_content1.setText(vo.getSubtitle());
                    }
                    // When StringUtil.isNull holds for the update tip, the message line is hidden.
                    if (StringUtil.isNull(vo.getUpdateTips())) {
                        holder.tv_msg1.setVisibility(View.GONE);
                    }
                    // The listener sits on the whole cell and captures this entry, so a tap
                    // anywhere in the cell opens it.
                    holder.cell1.setOnClickListener(new MyCellClick(vo));

                } else if (i == 1 && vo != null) {
                    // The second cell repeats the first cell's binding, using the cell-2 views.
                    holder.iv2.setImageUrl(vo.getPicUrl());
                    holder.tv_title2.setText(vo.getName());
                    holder.tv_msg2.setText(vo.getUpdateTips());
                    holder.tv_content2.setText(vo.getSubtitle());
                    switch (FunctionPublic.str2int(vo.getLabel())) {
                        case 0:
                            holder.tv_tag2.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder.tv_tag2.setVisibility(View.VISIBLE);
                            holder.tv_tag2.setImageResource(R.drawable.label_new);
                            break;
                        case 2:
                            holder.tv_tag2.setVisibility(View.VISIBLE);
                            holder.tv_tag2.setImageResource(R.drawable.label_hot);
                            break;
                        case 3:
                            holder.tv_tag2.setVisibility(View.VISIBLE);
                            holder.tv_tag2.setImageResource(R.drawable.label_rec);
                            break;
                    }

                    if ("".equals(type2)) {
                        if ("1".equals(vo.getIsPay())) {
                            if ("1".equals(vo.getIsBuy())) {
                                holder.tv_tag2_2.setImageResource(R.drawable.label_purchased);
                            } else {
                                holder.tv_tag2_2.setVisibility(View.GONE);
                            }
                        } else {
                            holder.tv_tag2_2.setImageResource(R.drawable.label_free);
                        }
                    }

                    if ("2".equals(type)) {
                        holder.tv_content2.setText(vo.getCreateTime());
                    } else if ("1".equals(type)) {
                        holder.tv_content2.setText(vo.getSubtitle());
                    }
                    if (StringUtil.isNull(vo.getUpdateTips())) {
                        holder.tv_msg2.setVisibility(View.GONE);
                    }
                    // A new listener replaces the one a recycled row had, so the second cell opens
                    // its current entry.
                    holder.cell2.setOnClickListener(new MyCellClick(vo));
                }
            }
        }
        return convertView;
    }


    //加快UI加载速度，使滑动时不用重复get控件的id
    private static class ViewHolder {
        RelativeLayout cell1;
        RemoteImageView iv1;
        TextView tv_title1;
        ImageView tv_tag1;
        ImageView tv_tag1_2;
        TextView tv_msg1;
        TextView tv_content1;
        RelativeLayout cell2;
        RemoteImageView iv2;
        TextView tv_title2;
        ImageView tv_tag2;
        ImageView tv_tag2_2;
        TextView tv_msg2;
        TextView tv_content2;
    }

    private class MyCellClick implements View.OnClickListener {

        private SortListItemVo cellVo;

        public MyCellClick(SortListItemVo vo) {
            cellVo = vo;
        }

        @Override
        public void onClick(View v) {
            // Type "1" opens the sort detail with sortId and title. Type "2" opens a content
            // detail chosen by the entry's source type. Any other type, or any other source type,
            // does nothing.
            if ("1".equals(type)) {
                Intent intent = new Intent(context, DynPaySourceSortDetail.class);
                intent.putExtra("sortId", cellVo.getSortId());
                intent.putExtra("title", cellVo.getName());
                context.startActivity(intent);
            } else if ("2".equals(type)) {
                if ("1".equals(cellVo.getSourceType())) {//资源类型，1:视频;2:图文
                    // The video and text detail screens take the same entry id under different
                    // extra keys: payReadContentId for video and sourceId for text.
                    Intent intent = new Intent(context, DynPaySourceVideoDetail.class);
                    intent.putExtra("payReadContentId", cellVo.getId());
                    context.startActivity(intent);
                } else if ("2".equals(cellVo.getSourceType())) {
                    Intent intent = new Intent(context, DynPaySourceTxtDetail.class);
                    intent.putExtra("sourceId", cellVo.getId());
                    context.startActivity(intent);
                }

            }
        }
    }
}
