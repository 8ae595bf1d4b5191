/*
 * Adapter for a list of tableware counts, where each row shows a number and, when that entry is
 * selected, a check icon and the theme color on the number. getView binds rows from the list given
 * to the constructor through a cached holder. UpdataItem reads and writes the list it is passed,
 * repaints just the matching on-screen row from that entry, and then stores a fresh TablewareVo at
 * that index. Selection state lives in the TablewareVo objects, not in the adapter.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.takeaway.TablewareVo;

import java.util.ArrayList;

public class CommitOrderTablewareListAdapter extends BaseAdapter
{
    private Context context;//运行上下文
    private ArrayList<TablewareVo> list;
    private LayoutInflater mInflater;

    /**
     * Shared holder field, reassigned on every getView call; it only ever refers to the holder of
     * the row currently being bound.
     */
    private viewHolder holder = null;

    /**
     * 更新listview中的checkbox
     * @param listv
     * @param position
     * @param listView
     */
    public void UpdataItem(ArrayList<TablewareVo> listv,int position, ListView listView) {
        //得到第一个可显示控件的位置，
        int visiblePosition = listView.getFirstVisiblePosition();
        //只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新
        int lastShowPosition = listView.getLastVisiblePosition();
        // Copy holding only the number and the selection flag; it is written back into listv at
        // the end, after the visible row has been repainted from the original entry.
        TablewareVo vo = new TablewareVo();
        vo.setNumber(listv.get(position).getNumber());
        vo.setSelect(listv.get(position).isSelect());
        // Rows outside the visible range have no child view to patch. getView gives them the right
        // state when they scroll back in.
        // The list has a header row, so list index position sits at list row position + 1.
        if (position + listView.getHeaderViewsCount() >= visiblePosition &&  position + listView.getHeaderViewsCount() <= lastShowPosition) {
            //得到要更新的item的view
            int viewIndex = position + listView.getHeaderViewsCount() - visiblePosition;

            // Worked example: one header, first visible row 0, last visible row 5, position 2
            // gives list row 3 and viewIndex 3, the fourth child. A child without a viewHolder tag
            // returns here, so listv is then left unchanged.
            if (!(listView.getChildAt(viewIndex).getTag() instanceof viewHolder)){
                return;
            }

            //从view中取得holder
            viewHolder holder = (viewHolder) listView.getChildAt(viewIndex).getTag();


            // Paints the same two states as getView, so a row patched here matches one rebound
            // later.
            if (listv.get(position).isSelect()){
                holder.iv_tableware_trues.setVisibility(View.VISIBLE);
                FunctionPublic.setTextColor(holder.tv_tableware_number, HQCHApplication.PERSIONCENTER_TOP_COLOR);
            }else {
                holder.iv_tableware_trues.setVisibility(View.GONE);
                FunctionPublic.setTextColor(holder.tv_tableware_number, "333333");
            }
        }
        // Runs for visible and off-screen rows alike; only the early return above skips it.
        listv.set(position, vo);
    }


    /**
     * The list is stored by reference, so changes the caller makes to it show up on the next
     * rebind.
     */
    public CommitOrderTablewareListAdapter(Context context, ArrayList<TablewareVo> list) {
        super();

        //init
        this.context = context;
        this.list = list;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates the layout and caches its two views in a holder kept as the view tag;
        // a recycled row reuses that holder, so every bind must reset both the icon visibility and
        // the text color.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.takeaway_commitorder_tableware_list, null);

            holder = new viewHolder();
            holder.tv_tableware_number = (TextView)convertView.findViewById(R.id.takeaway_commitorder_pop_tv_tableware_number);
            holder.iv_tableware_trues = (ImageView)convertView.findViewById(R.id.takeaway_commitorder_pop_iv_tableware_trues);

            convertView.setTag(holder);
        }else {
            holder = (viewHolder)convertView.getTag();
        }

        holder.tv_tableware_number.setText(String.valueOf(list.get(position).getNumber()));

        if (list.get(position).isSelect()){
            FunctionPublic.setTextColor(holder.tv_tableware_number, HQCHApplication.PERSIONCENTER_TOP_COLOR);
            holder.iv_tableware_trues.setVisibility(View.VISIBLE);
        }else {
            FunctionPublic.setTextColor(holder.tv_tableware_number, "333333");
            holder.iv_tableware_trues.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class viewHolder{
        TextView tv_tableware_number;	//餐具数
        ImageView iv_tableware_trues;	//对号
    }
}
