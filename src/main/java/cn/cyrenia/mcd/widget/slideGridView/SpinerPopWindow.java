/*
 * A drop-down popup that lists option objects by name and hands row taps to a listener the caller
 * supplies. The constructor stores the inflater and the caller's list, then init inflates the
 * popup content, sizes it to wrap its content, makes it focusable with a transparent background,
 * and attaches an inner adapter. That adapter reads the same list field the caller passed, so its
 * rows and the positions the listener receives follow that list.
 */
package cn.cyrenia.mcd.widget.slideGridView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseTemplateItemVo;

import java.util.ArrayList;

public class SpinerPopWindow extends PopupWindow { 
    private LayoutInflater inflater; 
    private ListView mListView; 
    private ArrayList<InfoReleaseTemplateItemVo.InfoReleaseTemplateOptionVo> list; 
    private MyAdapter mAdapter; 

    public SpinerPopWindow(Context context,ArrayList<InfoReleaseTemplateItemVo.InfoReleaseTemplateOptionVo> list, AdapterView.OnItemClickListener clickListener){ 
        super(context); 
        inflater = LayoutInflater.from(context); 
        // The list must be assigned before init runs, because the adapter created there reads this
        // field for its count and rows.
        this.list = list;
        init(clickListener);        
    } 

    private void init(AdapterView.OnItemClickListener clickListener) { 
        View view = inflater.inflate(R.layout.spiner_window_layout, null); 
        setContentView(view); 
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true); 
        // A color of 0x00 is fully transparent, so only the inflated layout's own visuals show
        // around the list.
        ColorDrawable dw = new ColorDrawable(0x00); 
        setBackgroundDrawable(dw); 
 
        mListView = (ListView) view.findViewById(R.id.spinner_listview); 
 
        mAdapter =  new MyAdapter(); 
        mListView.setAdapter(mAdapter); 
        // The listener's position argument indexes into the same list the adapter shows, so
        // callers can look up the chosen option with it.
        mListView.setOnItemClickListener(clickListener);  
      
    } 
 
    private class MyAdapter extends BaseAdapter { 
         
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
            // Row ids are just positions, so they change if the list is reordered.
            return position; 
        } 
 
        @Override 
        public View getView(int position, View convertView, ViewGroup parent) { 
            ViewHolder holder = null; 
            // A new row is inflated only when no recycled view is offered; the holder stored in
            // the tag lets recycled rows skip the findViewById lookup.
            if (convertView == null) { 
                holder = new ViewHolder(); 
                convertView = inflater.inflate(R.layout.spiner_item_layout, null); 
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name); 
                convertView.setTag(holder); 
            } else { 
                holder = (ViewHolder) convertView.getTag(); 
            } 
            
            InfoReleaseTemplateItemVo.InfoReleaseTemplateOptionVo option = list.get(position);
            
            holder.tvName.setText(option.getName()); 
            return convertView; 
        }     
    } 
 
    private class ViewHolder { 
        private TextView tvName;         
    } 

}
