/*
 * Adapter for choosing a takeaway delivery address: each MyAddressListInfroVo becomes a row with
 * its address and contact line. An edit control reports the row's position through the
 * onTakeAwayAddressOperationClick callback. Out-of-range addresses are dimmed, and only the row at
 * index mark also shows the out-of-range notice. Updata swaps in a new list and mark together and
 * refreshes the list.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;

import java.util.ArrayList;

/**
 * 外卖平台地址选择
 *
 */
public class TakeawayAddressListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<MyAddressListInfroVo> itemList;
    private Context context;
    private onTakeAwayAddressOperationClick takeawayAddressOperationClick;
    /**
     * Index of the row whose out-of-range notice may appear. The notice only shows when that row
     * is also out of range, so a value outside the list shows no notice.
     */
    private int mark ;

    /**
     * Must be called before any edit tap, because the click handler calls the callback without a
     * null check.
     */
    public void setTakeawayAddressOperationClick(onTakeAwayAddressOperationClick takeawayAddressOperationClick){
        this.takeawayAddressOperationClick = takeawayAddressOperationClick;
    }

    public interface onTakeAwayAddressOperationClick{
        void onEditClick(int position);
    }

    public TakeawayAddressListAdapter(Context context, ArrayList<MyAddressListInfroVo> listInfo, int mark) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.itemList = listInfo;
        this.mark = mark;
    }
    /**
     * Both fields are replaced before notifyDataSetChanged, so the redrawn rows use the new list
     * and mark together.
     */
    public void Updata(ArrayList<MyAddressListInfroVo> listInfo, int mark) {
        this.itemList = listInfo;
        this.mark = mark;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.takeaway_address_list_item_layout, arg2, false);

            holder.tv_address = (TextView) convertView.findViewById(R.id.takeaway_address_item_tv_address);
            holder.tv_name_phone = (TextView) convertView.findViewById(R.id.takeaway_address_item_tv_name_phone);
            holder.ll_editor = (LinearLayout) convertView.findViewById(R.id.takeaway_address_item_ll_editor);
            holder.ll_out = (LinearLayout) convertView.findViewById(R.id.takeaway_address_item_ll_out);
            holder.rel_company = (RelativeLayout) convertView.findViewById(R.id.takeaway_address_item_rel_company);





            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // getIsOutRange must not be null for any item, since equals is called on it. "0" marks an
        // in-range address, and every other value counts as out of range.
        if(itemList.get(position).getIsOutRange().equals("0")){
            // reset state left over from a recycled out-of-range row
            holder.rel_company.setAlpha(1.0f);
            holder.ll_out.setVisibility(View.GONE);
            holder.tv_address.setText(itemList.get(position).getBaiduAddress()+"   "+itemList.get(position).getDetailAddress());
            // The contact line reads the person, then 先生 when sex is "1" and 女士 for any other
            // value, then the phone, as in "name(先生)   phone".
            holder.tv_name_phone.setText(itemList.get(position).getContactPerson() + "(" + ("1".equals(itemList.get(position).getSex()) ? "先生" : "女士") + ")" + "   " + itemList.get(position).getContactPhone());
        }
        else {
            // Out-of-range rows are drawn at 60% opacity. The notice appears only when the
            // position equals mark and is hidden otherwise, so recycled rows lose it.
            holder.rel_company.setAlpha(0.6f);
            if(position == mark){
                holder.ll_out.setVisibility(View.VISIBLE);
            }else {
                holder.ll_out.setVisibility(View.GONE);
            }
            holder.tv_address.setText(itemList.get(position).getBaiduAddress()+"   "+itemList.get(position).getDetailAddress());
            holder.tv_name_phone.setText(itemList.get(position).getContactPerson() + "(" + ("1".equals(itemList.get(position).getSex()) ? "先生" : "女士") + ")" + "   " + itemList.get(position).getContactPhone());
        }

        // A new listener per bind captures the final position, so a recycled view reports the row
        // it currently shows.
        holder.ll_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeawayAddressOperationClick.onEditClick(position);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        TextView tv_address;
        TextView tv_name_phone;
        LinearLayout ll_editor,ll_out;
        RelativeLayout rel_company;

    }


}
