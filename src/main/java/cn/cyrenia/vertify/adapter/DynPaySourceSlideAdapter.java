/*
 * Lists SortListItemVo entries one per row. Each row has a header (image, title, update tip,
 * subtitle, label badge) and, when the entry's content count is not zero, a horizontal strip of up
 * to six PayReadContentVo tiles that getView builds fresh on every bind. Tapping the header image
 * opens DynPaySourceSortDetail for the entry. Tapping a tile opens a video or text detail for that
 * content, except the sixth tile, which opens the entry's sort detail instead. Header views are
 * cached in a ViewHolder, while the tile strip is cleared and rebuilt each time.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.free.PayReadContentVo;
import cn.cyrenia.mcd.vo.free.SortListItemVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.free.dyn.DynPaySourceSortDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynPaySourceTxtDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynPaySourceVideoDetail;

import java.util.ArrayList;

public class DynPaySourceSlideAdapter extends TempBaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private ArrayList<SortListItemVo> itemList;
    private String type;

    public DynPaySourceSlideAdapter(Context context, ArrayList<SortListItemVo> itemList, String type) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.itemList = itemList;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return itemList == null ? 0 : itemList.size();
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
            convertView = mInflater.inflate(R.layout.dyn_paysource_slide_item, null);
            holder = new ViewHolder();
            holder.iv = (RemoteImageView) convertView.findViewById(R.id.dyn_pay_slide_img);
            holder.tv_title = (TextView) convertView.findViewById(R.id.dyn_pay_slide_title);
            holder.tv_tag = (ImageView) convertView.findViewById(R.id.dyn_pay_slide_tag);
            holder.tv_msg = (TextView) convertView.findViewById(R.id.dyn_pay_slide_tv_msg);
            holder.tv_content = (TextView) convertView.findViewById(R.id.dyn_pay_slide_content);
            // ll_root is the tile container inside the horizontal scroll view. Its children are
            // replaced on every bind.
            holder.ll_root = (LinearLayout) convertView.findViewById(R.id.dyn_payRead_gallery);
            holder.horizontalScrollView = (HorizontalScrollView) convertView.findViewById(R.id.dyn_payRead_hori_scrollview);
            holder.line = convertView.findViewById(R.id.dyn_payRead_line_bottom);
            holder.tv_tag2 = (ImageView) convertView.findViewById(R.id.dyn_pay_slide_tag2);
            holder.iv_triangle = (ImageView) convertView.findViewById(R.id.dyn_pay_slide_iv_triangle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SortListItemVo vo = itemList.get(position);
        // The tile loop reads this list by index up to the capped count, so the list must hold at
        // least that many items.
        ArrayList<PayReadContentVo> list = vo.getPayReadContents();

        holder.iv.setImageUrl(vo.getPicUrl());
        holder.tv_title.setText(vo.getName());
        holder.tv_msg.setText(vo.getUpdateTips());
        holder.tv_content.setText(vo.getSubtitle());
        // Header badge: 0 hides it, and 1, 2 and 3 show label_new, label_hot and label_rec. Other
        // values leave the recycled view's state unchanged.
        switch (FunctionPublic.str2int(vo.getLabel())) {
            case 0:
                holder.tv_tag.setVisibility(View.GONE);
                break;
            case 1:
                holder.tv_tag.setVisibility(View.VISIBLE);
                holder.tv_tag.setImageResource(R.drawable.label_new);
                break;
            case 2:
                holder.tv_tag.setVisibility(View.VISIBLE);
                holder.tv_tag.setImageResource(R.drawable.label_hot);
                break;
            case 3:
                holder.tv_tag.setVisibility(View.VISIBLE);
                holder.tv_tag.setImageResource(R.drawable.label_rec);
                break;
        }

        holder.iv.setOnClickListener(new MyOnClick(vo));

        // A count of zero hides the strip and the triangle marker. The tiles are built only for a
        // non-zero count.
        if (vo.getPayReadContentCoun() != 0) {
            holder.horizontalScrollView.setVisibility(View.VISIBLE);
            holder.iv_triangle.setVisibility(View.VISIBLE);
            // A recycled row still holds the previous entry's tiles, so they are removed first.
            // Without this, tiles from several entries would pile up in one strip.
            holder.ll_root.removeAllViews();
            // Caps the strip at six tiles: a count of 9 gives 6, and a count of 4 gives 4.
            int length = vo.getPayReadContentCoun() >= 6 ? 6 : vo.getPayReadContentCoun();

            for (int i = 0; i < length; i++) {
                // Inflating against ll_root without attaching gives the tile layout params
                // produced by the LinearLayout, which are read below. The tile is added by hand at
                // the end of the loop.
                View view = mInflater.inflate(R.layout.dyn_payread_slide_sort_item, holder.ll_root, false);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                ViewGroup.MarginLayoutParams mlp;

                // Params that can't hold margins are wrapped in MarginLayoutParams built from
                // them, which keeps the width and height, so a margin can be set.
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) lp;
                } else {
                    mlp = new ViewGroup.MarginLayoutParams(lp);
                }
                // Adds a 5 dp gap on the right of each tile, converted to pixels for this screen
                // by Dp2Px.
                mlp.setMargins(0, 0, Dp2Px(context, 5), 0);
                view.setLayoutParams(mlp);

                RemoteImageView iv = (RemoteImageView) view.findViewById(R.id.dyn_payread_slidesort_iv);
                TextView tv_title = (TextView) view.findViewById(R.id.dyn_payread_slidesort_tv_title);
                TextView tv_subTitle = (TextView) view.findViewById(R.id.dyn_payread_slidesort_tv_subtitle);
                ImageView tv_tag = (ImageView) view.findViewById(R.id.dyn_payread_slidesort_tag);
                ImageView tv_tag2 = (ImageView) view.findViewById(R.id.dyn_payread_slidesort_tag2);
                LinearLayout cover = (LinearLayout) view.findViewById(R.id.dyn_payread_slidesort_cover);


                iv.setImageUrl(list.get(i).getPicUrl());
                tv_title.setText(list.get(i).getName());
                tv_subTitle.setText(list.get(i).getCreateTime());
                // Tiles are freshly inflated each time, so cases 1 to 3 only set the image. 0
                // hides the tag, and other values keep the layout's default.
                switch (FunctionPublic.str2int(list.get(i).getLabel())) {
                    case 0:
                        tv_tag.setVisibility(View.GONE);
                        break;
                    case 1:
                        tv_tag.setImageResource(R.drawable.label_new);
                        break;
                    case 2:
                        tv_tag.setImageResource(R.drawable.label_hot);
                        break;
                    case 3:
                        tv_tag.setImageResource(R.drawable.label_rec);
                        break;
                }
                // If isPay is "1", an isBuy of "1" shows label_purchased and an isBuy of "0" hides
                // the badge. If isPay is "0", the badge shows label_free. Any other values leave
                // the badge as inflated.
                if ("1".equals(list.get(i).getIsPay())) {
                    if ("1".equals(list.get(i).getIsBuy())) {
                        tv_tag2.setImageResource(R.drawable.label_purchased);
                    } else if ("0".equals(list.get(i).getIsBuy())) {
                        tv_tag2.setVisibility(View.GONE);
                    }
                } else if ("0".equals(list.get(i).getIsPay())) {
                    tv_tag2.setImageResource(R.drawable.label_free);
                }

                // The sixth tile (i == 5) gets the cover only when the count is six or more.
                // MySlideClick treats that position as the link to the whole sort.
                if (vo.getPayReadContentCoun() >= 6 && i == 5) {
                    cover.setVisibility(View.VISIBLE);
                }

                // The listener keeps the entry and the tile index, not the content item, and looks
                // the item up again when clicked.
                view.setOnClickListener(new MySlideClick(vo, i));

                holder.ll_root.addView(view);
            }

        } else {
            holder.horizontalScrollView.setVisibility(View.GONE);
            holder.iv_triangle.setVisibility(View.GONE);
        }
        return convertView;
    }

    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Converts dp to px, rounding to the nearest pixel. 5 dp at density 1.5 gives 7.5 + 0.5 =
        // 8 px; at density 2.0 it gives 10.5, which truncates to 10.
        return (int) (dp * scale + 0.5f);
    }

    //加快UI加载速度，使滑动时不用重复get控件的id
    private static class ViewHolder {
        RemoteImageView iv;
        TextView tv_title;
        ImageView tv_tag;
        ImageView tv_tag2;
        TextView tv_msg;
        TextView tv_content;

        LinearLayout ll_root;
        HorizontalScrollView horizontalScrollView;
        ImageView iv_triangle;
        View line;

    }

    private class MyOnClick implements View.OnClickListener {
        private SortListItemVo tempVo;

        public MyOnClick(SortListItemVo vo) {
            tempVo = vo;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, DynPaySourceSortDetail.class);
            intent.putExtra("sortId", tempVo.getSortId());
            intent.putExtra("title", tempVo.getName());
            context.startActivity(intent);
        }
    }


    private class MySlideClick implements View.OnClickListener {
        private SortListItemVo tempVo;
        private int pos;

        public MySlideClick(SortListItemVo vo, int position) {
            tempVo = vo;
            pos = position;
        }

        @Override
        public void onClick(View v) {
            // Position 5 is the covered last tile, so it opens the whole sort with sortId and
            // title instead of a single item.
            if (pos == 5) {
                Intent intent = new Intent(context, DynPaySourceSortDetail.class);
                intent.putExtra("sortId", tempVo.getSortId());
                intent.putExtra("title", tempVo.getName());
                context.startActivity(intent);
            } else {
                // Source type "2" opens the text detail with the "sourceId" extra, and "1" opens
                // the video detail with "payReadContentId". Any other value does nothing.
                if ("2".equals(tempVo.getPayReadContents().get(pos).getSourceType())) {//资源类型(1:视频;2:图文）
                    Intent intent = new Intent(context, DynPaySourceTxtDetail.class);
                    intent.putExtra("sourceId", tempVo.getPayReadContents().get(pos).getId());
                    context.startActivity(intent);
                } else if ("1".equals(tempVo.getPayReadContents().get(pos).getSourceType())) {

                    Intent intent = new Intent(context, DynPaySourceVideoDetail.class);
                    intent.putExtra("payReadContentId", tempVo.getPayReadContents().get(pos).getId());
                    context.startActivity(intent);
                }

            }
        }

    }


}
