/*
 * Binds a list of SortListItemVo entries to card rows, one row per entry. Each row shows a remote
 * image, title, update tip, subtitle and an optional label badge. getView inflates a row only once
 * and keeps its views in a ViewHolder stored as the row's tag, so a reused row only has its data
 * rebound. Tapping the image runs a MyClick that holds that row's entry and starts
 * DynPaySourceSortDetail with the entry's sortId and name.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.free.SortListItemVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.free.dyn.DynPaySourceSortDetail;

import java.util.ArrayList;

/**
 * 付费阅读卡片样式Adapter
 */
public class DynPaySourceCardAdapter extends TempBaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private ArrayList<SortListItemVo> itemList;
    private String type;

    /**
     * Gets the layout inflater from the context once. The context is also kept so the click
     * listeners can start activities.
     */
    public DynPaySourceCardAdapter(Context context, ArrayList<SortListItemVo> itemList, String type) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.itemList = itemList;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't be used to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 声明局部变量,适配器中的数据项
        ViewHolder holder = null;
        // 判断视图是否存在(缓存)如果存在则不加载
        if (convertView == null) {
            // Inflated with no parent, so the list attaches the row itself when it uses the
            // returned view.
            convertView = mInflater.inflate(R.layout.dyn_paysource_card_item, null);
            holder = new ViewHolder();
            holder.iv = (RemoteImageView) convertView.findViewById(R.id.dyn_pay_card_img1);
            holder.tv_title = (TextView) convertView.findViewById(R.id.dyn_pay_card_title);
            holder.tv_tag = (ImageView) convertView.findViewById(R.id.dyn_pay_card_tag1);
            holder.tv_tag2 = (ImageView) convertView.findViewById(R.id.dyn_pay_card_tag2);
            holder.tv_msg = (TextView) convertView.findViewById(R.id.dyn_pay_card_tv_msg);
            holder.tv_content = (TextView) convertView.findViewById(R.id.dyn_pay_card_content);
            convertView.setTag(holder);
        } else {
            // For a reused row, the holder saved by setTag is read back instead of searching the
            // view tree again.
            holder = (ViewHolder) convertView.getTag();
        }

        SortListItemVo vo = itemList.get(position);
        holder.iv.setImageUrl(vo.getPicUrl());
        holder.tv_title.setText(vo.getName());
        holder.tv_msg.setText(vo.getUpdateTips());
        holder.tv_content.setText(vo.getSubtitle());
        // The label code picks the badge: 0 hides it, and 1, 2 and 3 show it with label_new,
        // label_hot and label_rec. Any other value leaves the badge's visibility and image as the
        // reused row last had them.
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

        // A new listener is made on each bind and captures this row's entry, so a reused row opens
        // the entry it now shows.
        holder.iv.setOnClickListener(new MyClick(vo));
        return convertView;
    }

    //加快UI加载速度，使滑动时不用重复get控件的id
    private static class ViewHolder {
        RemoteImageView iv;
        TextView tv_title;
        ImageView tv_tag;
        ImageView tv_tag2;
        TextView tv_msg;
        TextView tv_content;
    }

    private class MyClick implements View.OnClickListener {
        private SortListItemVo tempVo;

        public MyClick(SortListItemVo vo) {
            tempVo = vo;
        }

        @Override
        public void onClick(View v) {
            // Sends the entry's sortId and name as the "sortId" and "title" extras, starting from
            // the adapter's context.
            Intent intent = new Intent(context, DynPaySourceSortDetail.class);
            intent.putExtra("sortId", tempVo.getSortId());
            intent.putExtra("title", tempVo.getName());
            context.startActivity(intent);
        }
    }
}
