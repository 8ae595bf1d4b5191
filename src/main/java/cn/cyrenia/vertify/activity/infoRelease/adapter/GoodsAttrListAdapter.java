/*
 * Lists goods attributes, each row showing an attribute name, an arrow image and a nested grid of
 * that attribute's options drawn by a GoodsAttrsAdapter. The attribute's check flag acts as an
 * expand state: when it is set, the grid gets every option and the arrow shows the up icon;
 * otherwise the grid gets only the first three options and the down icon. Arrow clicks and grid
 * clicks change flags on the shared InfoReleaseTemplateItemVo objects and then refill the grid, so
 * the state lives in the data and not in the views.
 */
package cn.cyrenia.vertify.activity.infoRelease.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseTemplateItemVo;

import java.util.List;

/**
 * 商品属性列表 说明
 */
public class GoodsAttrListAdapter extends BaseAdapter {

    private Context context;// 运行上下文
    private List<InfoReleaseTemplateItemVo> data;

    public GoodsAttrListAdapter(Context context, List<InfoReleaseTemplateItemVo> data) {
        super();
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyView myView;
        if (convertView == null) {
            myView = new MyView();
            convertView = View.inflate(context, R.layout.item_goods_attr_list, null);
            myView.name = (TextView) convertView.findViewById(R.id.attr_list_name);
            myView.img = (ImageView) convertView.findViewById(R.id.attr_list_img);
            myView.grid = (GridView) convertView.findViewById(R.id.attr_list_grid);
            // A ColorDrawable of 0 is fully transparent, so grid cells show no press highlight and
            // only the selected or unselected backgrounds mark an option.
            myView.grid.setSelector(new ColorDrawable(0));
            convertView.setTag(myView);
        } else {
            myView = (MyView) convertView.getTag();
        }

        myView.name.setText(data.get(position).getName());

        // A fresh grid adapter is made on each bind and filled from the current flags. The
        // listeners below capture this adapter and this position, so they refill the grid of this
        // row.
        final GoodsAttrsAdapter adapter = new GoodsAttrsAdapter(context);
        myView.grid.setAdapter(adapter);
        adapter.notifyDataSetChanged(data.get(position).isCheck(), data.get(position).getInfoReleaseTemplateOptionsList());
        myView.img.setImageResource(data.get(position).isCheck() ? R.drawable.sort_common_up : R.drawable.sort_common_down);

        myView.img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is flipped first, so the icon and grid follow this click.
                data.get(position).setCheck(!data.get(position).isCheck());
                if (data.get(position).isCheck()) {
                    ((ImageView) v).setImageResource(R.drawable.sort_common_up);
                } else {
                    ((ImageView) v).setImageResource(R.drawable.sort_common_down);
                }
                adapter.notifyDataSetChanged(data.get(position).isCheck(), data.get(position).getInfoReleaseTemplateOptionsList());
            }
        });

        final MyView holder = myView;
        myView.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int childPosition, long arg3) {

                // childPosition indexes the full options list. This matches the grid because a
                // collapsed grid holds the first three options in list order, so the toggle lands
                // on the option that was tapped.
                data.get(position).getInfoReleaseTemplateOptionsList().get(childPosition).setCheck(!data.get(position).getInfoReleaseTemplateOptionsList().get(childPosition).isCheck());

                // Clearing every other option after the toggle leaves at most one option checked
                // per attribute; tapping the checked option again leaves none checked.
                for (int i = 0; i < data.get(position).getInfoReleaseTemplateOptionsList().size(); i++) {
                    if (i != childPosition) {
                        data.get(position).getInfoReleaseTemplateOptionsList().get(i).setCheck(false);
                    }
                }

                // The display follows the item flag, which this does not change.
                if (data.get(position).isCheck()) {
                    holder.img.setImageResource(R.drawable.sort_common_up);
                } else {
                    holder.img.setImageResource(R.drawable.sort_common_down);
                }
                // Refilling redraws the grid so the new selected and unselected backgrounds
                // appear.
                adapter.notifyDataSetChanged(data.get(position).isCheck(), data.get(position).getInfoReleaseTemplateOptionsList());
            }
        });
        return convertView;
    }

    static class MyView {
        public TextView name;
        public ImageView img;
        public GridView grid;
    }

}
