/*
 * Draws the options of one goods attribute as grid cells, marking each cell as selected (selected
 * shape, white text) or unselected (unselected shape, grey text) from its check flag. The list is
 * filled only through notifyDataSetChanged(boolean, List), which copies either all options or the
 * first three into the adapter's own list and then redraws.
 */
package cn.cyrenia.vertify.activity.infoRelease.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseTemplateItemVo;

import java.util.ArrayList;
import java.util.List;

public class GoodsAttrsAdapter extends BaseAdapter {

    private Context context;
    private List<InfoReleaseTemplateItemVo.InfoReleaseTemplateOptionVo> data;

    public GoodsAttrsAdapter(Context context) {
        super();
        // The adapter keeps its own list, which starts empty, so it draws nothing until the
        // two-argument notifyDataSetChanged fills it.
        data = new ArrayList<>();
        this.context = context;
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
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        MyView myView;
        if (convertView == null) {
            myView = new MyView();
            convertView = View.inflate(context, R.layout.item_goods_attrs,
                    null);
            myView.attr = (TextView) convertView.findViewById(R.id.attr_name);
            convertView.setTag(myView);
        } else {
            myView = (MyView) convertView.getTag();
        }

        myView.attr.setText(data.get(arg0).getName());

        // Both the background and the text colour are set in each branch, so a recycled cell never
        // shows the previous option's state.
        if (data.get(arg0).isCheck()) {
            myView.attr.setBackgroundResource(R.drawable.goods_attr_selected_shape);
            myView.attr.setTextColor(Color.WHITE);
        } else {
            myView.attr.setBackgroundResource(R.drawable.goods_attr_unselected_shape);
            myView.attr.setTextColor(Color.GRAY);
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /** all 为 false 时最多显示前三项 */
    public void notifyDataSetChanged(boolean all, List<InfoReleaseTemplateItemVo.InfoReleaseTemplateOptionVo> data) {
        // Null or empty input returns before the list is cleared, so the list and the drawn cells
        // stay as they were.
        if (data == null || data.size() == 0) {
            return;
        }
        this.data.clear();
        if (all) {
            this.data.addAll(data);
        } else {
            // Each check adds one more entry only if the source is long enough: a two-option
            // source gives entries 0 and 1, and a five-option source gives entries 0, 1 and 2.
            if (data.size() >= 1)
                this.data.add(data.get(0));
            if (data.size() >= 2)
                this.data.add(data.get(1));
            if (data.size() >= 3)
                this.data.add(data.get(2));
        }
        notifyDataSetChanged();
    }

    static class MyView {
        public TextView attr;
    }


}
