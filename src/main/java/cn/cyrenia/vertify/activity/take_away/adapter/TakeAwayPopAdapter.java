/*
 * Adapter for the takeaway sub-category popup: each TakeawayProductSubCategoryVo becomes a row
 * with its name, product count and picture. The isNine flag is fixed at construction and picks a
 * grid item layout or a list item layout. Both layouts must contain the same three view ids,
 * because getView binds them the same way. Rows are recycled through ViewHolder, so every bind
 * sets all three views.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductSubCategoryVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TakeAwayPopAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<TakeawayProductSubCategoryVo> itemList;
    /**
     * Chooses the layout that gets inflated; since it never changes, a recycled view always
     * matches the current layout.
     */
    private boolean isNine;
    private Context context;

    public TakeAwayPopAdapter(Context context, ArrayList<TakeawayProductSubCategoryVo> listInfo,boolean isNine) {

        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        this.itemList = listInfo;
        this.isNine = isNine;

    }


    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and getItem are never asked to read it.
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        ViewHolder holder;
        if (convertView == null) {
            if(isNine){
                convertView = mInflater.inflate(R.layout.takeaway_pop_griditem_layout, null);
            }else{
                convertView = mInflater.inflate(R.layout.takeaway_pop_item_layout, null);
            }

            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.takeaway_pop_item_tv_title);
            holder.tv_number = (TextView) convertView.findViewById(R.id.takeaway_pop_item_tv_number);
            holder.iv_head = (RemoteImageView) convertView.findViewById(R.id.takeaway_pop_item_iv_head);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Concatenating with "" turns each value into text, so setText always receives a
        // CharSequence, and a null name shows as the word null.
        holder.tv_title.setText("" + itemList.get(position).getSubLabelName());
        holder.tv_number.setText(""+itemList.get(position).getSubLabelProductCount());
        // With an empty picture URL any pending load is cancelled and the head image is cleared.
        if(StringUtil.isNotNull(itemList.get(position).getSubLabelPicurl())){
            Picasso.with(context).load(itemList.get(position).getSubLabelPicurl()).into(holder.iv_head);
        }else{
            Picasso.with(context).cancelRequest(holder.iv_head);
            holder.iv_head.setImageDrawable(null);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView tv_title, tv_number;
        RemoteImageView iv_head;

    }

}
