/*
 * Lists chat conversations as rows showing a title, a round head image, a time, an unread-count
 * badge and a preview of the last message. The title falls back to a fixed label when the server
 * name is empty. Image messages preview as fixed text, and other content is passed through
 * TBaseParam.getSpanStr in black. Delete taps are forwarded by position to an OnRemoveListener.
 * setItemList only swaps the list reference, so the caller must call notifyDataSetChanged for the
 * ListView to redraw.
 */
package cn.cyrenia.vertify.activity.xmpp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import java.util.List;

public class XfMyFriendAdapter extends BaseAdapter {
    private Context context;
    private List<XChartMsgVo> itemList;
    private OnRemoveListener mRemoveListener;
    /**
     * Defaults to 1 and is only read or written through its accessors.
     */
    private int itemtype = 1;

    private LayoutInflater mInflater;

    public XfMyFriendAdapter(List<XChartMsgVo> list, Context context) {
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemList = list;
        this.context = context;
    }

    public void setItemList(List<XChartMsgVo> itemlist) {
        this.itemList = itemlist;
    }

    public int getItemtype() {
        return itemtype;
    }

    public void setItemtype(int itemtype) {
        this.itemtype = itemtype;
    }

    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return itemList == null ? 0 : itemList.size();
    }

    public Object getItem(int position) {
        // With no list, this returns the boxed Integer 0 rather than a record, so callers that
        // cast the result should check getCount first.
        return itemList == null ? 0 : itemList.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * A view is inflated only when none is recycled. Otherwise the holder is taken from the tag,
     * and the row is rebound from the record at this position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.xf_myfriendlist_item,
                    parent, false);
            viewholder = new ViewHolder();
            viewholder.img_head = (RemoteImageView) convertView
                    .findViewById(R.id.xf_img_head);

            viewholder.tv_name = (TextView) convertView
                    .findViewById(R.id.xf_msg_title);
            viewholder.tv_msg = (TextView) convertView
                    .findViewById(R.id.xf_msg_content);
            viewholder.tv_msgnum = (TextView) convertView
                    .findViewById(R.id.xf_tv_msgnum);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        XChartMsgVo vo = itemList.get(position);
        if (vo != null) {

            // A null or empty server name falls back to a fixed customer-service label.
            if (StringUtil.isNotNull(vo.getServerName())) {
                viewholder.tv_name.setText(vo.getServerName());
            } else {
                viewholder.tv_name.setText("客服消息");
            }

            viewholder.img_head.setDefaultImage(R.drawable.p_icon_80);
            // The placeholder is set before the URL so a recycled row does not keep the previous
            // contact's face while loading.
            viewholder.img_head.setImageUrlRound(vo.getServerHeadUrl(),
                    PublicUtil.dip2px(50));
            // An empty or null createTime hides the time view instead of showing blank text.
            if (StringUtil.isNull(vo.getCreateTime()))
                viewholder.tv_time.setVisibility(View.GONE);
            else {
                viewholder.tv_time.setVisibility(View.VISIBLE);
                viewholder.tv_time.setText(vo.getCreateTime());
            }

            // A null or zero unread count hides the badge. A count of 3 shows "3".
            if (vo.getNotReadMsgSum() == null || vo.getNotReadMsgSum() == 0) {
                viewholder.tv_msgnum.setVisibility(View.GONE);
            } else {
                viewholder.tv_msgnum.setVisibility(View.VISIBLE);
                viewholder.tv_msgnum.setText(vo.getNotReadMsgSum() + "");
            }

            // Content type 2 is an image, so a fixed label is shown instead of the raw content.
            if (vo.getMsgContentType() == 2)
                viewholder.tv_msg.setText("图片消息");
            else {
                viewholder.tv_msg.setText(TBaseParam.getSpanStr(context, vo.getMsgContent(), Color.BLACK));
            }
        }
        // The listener is rebound on every call so that the delete tap reports this row's current
        // position.
        viewholder.img_delete.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            public void onClick(View arg0) {
                if (mRemoveListener != null) {
                    mRemoveListener.onRemoveItem(position);
                }
            }
        });
        return convertView;
    }

    class Viewlayout {
        private TextView mDelete;
    }

    /**
     * Read at tap time, so it may be set after the list is displayed.
     */
    public void setRemoveListener(OnRemoveListener removeListener) {
        this.mRemoveListener = removeListener;
    }

    public interface OnRemoveListener {

        void onRemoveItem(int record);
    }

    /**
     * Row widgets looked up when a row is inflated and stored as the view's tag for reuse.
     */
    static class ViewHolder {
        private RemoteImageView img_head;
        private TextView tv_time;
        private TextView tv_msg;
        private TextView tv_name;
        private TextView tv_msgnum;
        private ImageView img_delete;
    }
}
