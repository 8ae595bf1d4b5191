/*
 * Binds TMyMsgVo messages into rows that show the sender's avatar and name, the message content,
 * the user's own content, a forum name and a time. Row views are recycled through a ListItemHolder
 * kept in the view's tag. Both text bodies go through TBaseParam.getSpanStr, with black as the
 * color argument, and the rows show whatever text that helper returns.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.tieba.TMyMsgVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import java.util.ArrayList;

public class TMsgAdapter extends TempBaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<TMyMsgVo> itemList;
    private Context context;

    public TMsgAdapter(Context context, ArrayList<TMyMsgVo> itemList) {
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return itemList.size();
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
        ListItemHolder holder = null;
        // Child views are looked up only on first inflation. Recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.t_msg_item,null);
            holder = new ListItemHolder();
            holder.img_head = (RemoteImageView) convertView
                    .findViewById(R.id.t_msg_item_img_head);
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.t_msg_item_tv_name);
            holder.tv_comment = (TextView) convertView
                    .findViewById(R.id.t_msg_item_tv_comment);
            holder.tv_myComment = (TextView) convertView
                    .findViewById(R.id.t_msg_item_tv_mycomment);
            holder.tv_tbname = (TextView) convertView.findViewById(R.id.t_msg_item_tv_tbname);
            holder.tv_time = (TextView) convertView.findViewById(R.id.t_msg_item_tv_time);
            holder.tv_commentNub = (TextView) convertView.findViewById(R.id.t_msg_item_tv_commentnum);
            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }
        TMyMsgVo item = itemList.get(position);
        // A null entry leaves a recycled row showing whatever it was last bound to.
        if(item!=null){

            holder.img_head.setImageUrl(item.getHeadUrl());
            holder.tv_name.setText(item.getUserName());
            // The context is passed to getSpanStr along with the text, so the helper can work with
            // app resources.
            holder.tv_comment.setText(TBaseParam.getSpanStr(context,item.getContent(),Color.BLACK));
            holder.tv_myComment.setText(TBaseParam.getSpanStr(context,item.getMyContent(),Color.BLACK));
            holder.tv_tbname.setText(item.getTiebaName());
            holder.tv_time.setText(item.getSubTime());

        }

        return convertView;
    }

    static class ListItemHolder {
        RemoteImageView img_head;
        TextView tv_name, tv_comment, tv_myComment,tv_tbname,tv_time,tv_commentNub;
    }
}
