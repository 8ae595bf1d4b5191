/*
 * Supplies an address list with one row per BaiduiAddressVo, each row showing only the entry's
 * name; rows are inflated once and then reused through a ViewHolder kept in the view's tag.
 */
package cn.cyrenia.vertify.activity.infoRelease.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;

import java.util.List;

/**
 * 地址列表 说明
 */
public class AddressListAdapter extends BaseAdapter {

    private Context context;// 运行上下文
    private List<BaiduiAddressVo> list;
    private LayoutInflater mInflater;

    public AddressListAdapter(Context context, List<BaiduiAddressVo> list) {
        this.context = context;
        this.list = list;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view draws no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder as the tag, so inflation and view lookups
        // happen only for new rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.addresslist_item, null);
            holder.mpoi_name = (TextView) convertView.findViewById(R.id.address_list_tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The text is set on every call, whether the row is new or reused, so a recycled row never
        // keeps the previous position's name.
        holder.mpoi_name.setText(list.get(position).getName().toString());

        return convertView;

    }

    public class ViewHolder {
        public TextView mpoi_name;
    }

}
