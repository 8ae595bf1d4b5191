/*
 * Feeds a chat ListView from a list of message records and picks each row's layout from the
 * record's send type. Type 1 is an outgoing bubble on the right, 2 is an incoming bubble on the
 * left, 0 is a timeline row showing the creation time, and 4, 5 and 6 reuse the timeline layout to
 * show notice text. Rows are recycled through holder objects stored as view tags, so widgets are
 * looked up once per inflated view and rebound with the current record on every call. Taps on
 * heads, images, the resend button and the add-friend link go by position to the
 * OnCellClickListeners set through setOnCellClickListener. Each handler reads that field when
 * tapped, not when the row is bound, so the listener can be set after the list is shown.
 */
package cn.cyrenia.vertify.activity.xmpp.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.widget.MyChatTextView;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.base.ClientPersionInfo;

import java.util.List;

public class XfChatAdapter extends BaseAdapter {
    /**
     * Supplies the other party's head image URL, which is drawn on every left-hand row.
     */
    RoasterInfoVo roasterInfo;
    private Context context;
    private LayoutInflater mInflater;
    private List<XChartMsgVo> itemList;
    private OnCellClickListeners onCellClickListener;

    /**
     * Bubble background colours, handed to MyChatTextView together with the arrow side when a
     * bubble row is first inflated.
     */
    private int leftColor;
    private int rightColor;
    /**
     * 80dp converted to pixels once in the constructor, then used as both width and height of
     * every image bubble.
     */
    private int defaultImgSize;
    /**
     * The current user's head image URL, read once at construction, so a later change is not seen
     * by an existing adapter.
     */
    private String userHeadUrl;

    public XfChatAdapter(Context context, List<XChartMsgVo> itemList, int leftColor, int rightColor,
                         RoasterInfoVo roasterInfo) {
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is kept as passed, so it must be non-null, because getCount calls size() on it
        // directly.
        this.itemList = itemList;
        this.context = context;
        this.leftColor = leftColor;
        this.rightColor = rightColor;
        this.roasterInfo = roasterInfo;

        ClientPersionInfo clientPersionInfo = new ClientPersionInfo(context);
        defaultImgSize = PublicUtil.dip2px(80);
        userHeadUrl = clientPersionInfo.getUserHeadFace();
    }

    public int getCount() {
        return itemList.size();
    }

    public Object getItem(int position) {
        return itemList.get(position);
    }

    /**
     * The position doubles as the id, so ids shift whenever records are inserted or removed ahead
     * of a row.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * ListView keeps one recycle pool per type, so every send type returned below must lie between
     * 0 and 6.
     */
    @Override
    public int getViewTypeCount() {
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        return itemList.get(position).getSendType();
    }

    /**
     * ListView only hands back a convertView from a row of the same view type, so each branch can
     * safely cast the tag to its own holder class.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        XChartMsgVo itemVo = itemList.get(position);
        // 右边的cell
        if (type == 1) {// 右边cell
            // A right row's head URL is set only when the view is inflated, because userHeadUrl is
            // the same for every outgoing message.
            ListItemHolderRight holder = null;
            if (convertView == null) {
                holder = new ListItemHolderRight();
                convertView = mInflater.inflate(R.layout.x_chat_item_out,
                        parent, false);
                holder.img_head_right = (RemoteImageView) convertView
                        .findViewById(R.id.chat_item_head_right);
                holder.img_right = (RemoteImageView) convertView
                        .findViewById(R.id.chat_item_msg_img_right);
                holder.tv_content_right = (MyChatTextView) convertView
                        .findViewById(R.id.chat_item_msg_tv_right);
                holder.btn_send_right = (Button) convertView
                        .findViewById(R.id.chat_item_msg_btn_error);
                holder.pro_right = (ProgressBar) convertView
                        .findViewById(R.id.chat_item_msg_pro);

                // Bubble colour and arrow side depend only on the row's side, so they are set once
                // per inflated view, not on each bind.
                holder.tv_content_right.setBgColor(rightColor,
                        MyChatTextView.ARRORPOS_RIGHT);

                holder.img_head_right.setDefaultImage(R.drawable.p_icon_80);
                holder.img_head_right.setImageUrlRound(userHeadUrl,
                        PublicUtil.dip2px(50));

                convertView.setTag(holder);
            } else {
                holder = (ListItemHolderRight) convertView.getTag();
            }

            // The listener is replaced on every bind so that the captured position matches the
            // record now shown in this recycled view.
            holder.img_head_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onCellClickListener.clickHeadRight(position);
                }
            });

            if (itemVo != null) {
                // Content type 2 is an image: msgContent goes to setCharImgBg, and the text bubble
                // is hidden so a recycled text row does not show both.
                if (2 == itemVo.getMsgContentType()) {// 图片
                    holder.tv_content_right.setVisibility(View.GONE);
                    holder.img_right.setVisibility(View.VISIBLE);

                    holder.img_right
                            .setDefaultImage(R.drawable.chat_box_mask_right);

                    holder.img_right.setBackgroundResource(R.drawable.def_pic);
                    // Forces a fixed square, for example 80dp becomes 240px at a density of 3,
                    // before the image content is set.
                    holder.img_right.getLayoutParams().width = defaultImgSize;
                    holder.img_right.getLayoutParams().height = defaultImgSize;
                    holder.img_right.setCharImgBg(itemVo.getMsgContent());
                    holder.img_right.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (onCellClickListener != null)
                                onCellClickListener.onImgClicks(position);
                        }
                    });
                } else {// 默认文字
                    // The image view is hidden explicitly, because a recycled row may have shown a
                    // picture last time.
                    holder.img_right.setVisibility(View.GONE);
                    holder.tv_content_right.setVisibility(View.VISIBLE);
                    holder.tv_content_right.setText(itemVo.getMsgContent());
                }

                // 发送状态: 1 发送中, 0 发送失败
                if (itemVo.getSendStatus() == 1) {
                    holder.btn_send_right.setVisibility(View.GONE);
                    holder.pro_right.setVisibility(View.VISIBLE);
                } else if (itemVo.getSendStatus() == 0) {
                    // Status 0 means sending failed: the resend button replaces the progress bar
                    // and reports this row's position when tapped.
                    holder.btn_send_right.setVisibility(View.VISIBLE);
                    holder.pro_right.setVisibility(View.GONE);
                    holder.btn_send_right.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (onCellClickListener != null) {
                                onCellClickListener.onReSendBtnClicks(position);
                            }
                        }
                    });
                } else {
                    // Any status other than 1 or 0 counts as settled, so both the spinner and the
                    // resend button are hidden.
                    holder.btn_send_right.setVisibility(View.GONE);
                    holder.pro_right.setVisibility(View.GONE);
                }

            }

        } else if (type == 2) {// 左边cell
            // Same recycling scheme as the right branch, but the head comes from roasterInfo,
            // which is fixed for the whole adapter, so it is set only on inflation.
            ListItemHolderLeft holder = null;
            if (convertView == null) {
                holder = new ListItemHolderLeft();
                convertView = mInflater.inflate(R.layout.x_chat_item_in,
                        parent, false);
                holder.img_head_left = (RemoteImageView) convertView
                        .findViewById(R.id.chat_item_head_left);
                holder.img_left = (RemoteImageView) convertView
                        .findViewById(R.id.chat_item_msg_img_left);
                holder.tv_content_left = (MyChatTextView) convertView
                        .findViewById(R.id.chat_item_msg_tv_left);

                holder.tv_content_left.setBgColor(leftColor,
                        MyChatTextView.ARRORPOS_LEFT);

                holder.img_head_left.setDefaultImage(R.drawable.p_icon_80);
                holder.img_head_left.setImageUrlRound(
                        roasterInfo.getRoasterHeadFace(),
                        PublicUtil.dip2px(50));

                convertView.setTag(holder);
            } else {
                holder = (ListItemHolderLeft) convertView.getTag();
            }
            holder.img_head_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onCellClickListener.clickHeadLeft(position);
                }
            });

            // 再加图或文字
            if (itemVo != null) {
                // Image messages on the left use the left-hand mask and the same fixed square size
                // as outgoing images.
                if (2 == itemVo.getMsgContentType()) {// 图片
                    holder.tv_content_left.setVisibility(View.GONE);

                    holder.img_left.setDefaultImage(R.drawable.chat_box_mask_left);
                    holder.img_left.setBackgroundResource(R.drawable.def_pic);
                    holder.img_left.getLayoutParams().width = defaultImgSize;
                    holder.img_left.getLayoutParams().height = defaultImgSize;
                    holder.img_left.setVisibility(View.VISIBLE);
                    holder.img_left.setCharImgBg(itemVo.getMsgContent());
                    holder.img_left.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (onCellClickListener != null)
                                onCellClickListener.onImgClicks(position);
                        }
                    });
                } else {// 默认文字
                    if (6 == itemVo
                            .getMsgContentType()) {
                        holder.tv_content_left.setVisibility(View.VISIBLE);
                        holder.img_left.setVisibility(View.GONE);
                        holder.tv_content_left.setText(itemVo.getMsgContent());
                    } else {
                        holder.tv_content_left.setVisibility(View.VISIBLE);
                        holder.img_left.setVisibility(View.GONE);
                        holder.tv_content_left.setText(itemVo.getMsgContent());
                    }
                }
            }
        } else if (type == 0) {
            // Type 0 rows only show the record's createTime text as given, with no formatting
            // here.
            ListItemHolderTime holder;
            if (convertView == null) {
                holder = new ListItemHolderTime();

                convertView = mInflater.inflate(R.layout.x_chat_item_timeline,
                        parent, false);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.chat_item_date);
                convertView.setTag(holder);

            } else {
                holder = (ListItemHolderTime) convertView.getTag();
            }
            if (itemVo != null) {
                holder.tv_time.setText(itemVo.getCreateTime());
            }
        } else if (type == 4 || type == 5
                || type == 6) {
            // Types 4 to 6 share the timeline layout but keep separate view types, so a type 4
            // view with a clickable link is only recycled into another type 4 row.
            ListItemHolderTime holder;
            if (convertView == null) {
                holder = new ListItemHolderTime();

                convertView = mInflater.inflate(R.layout.x_chat_item_timeline,
                        parent, false);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.chat_item_date);
                convertView.setTag(holder);

            } else {
                holder = (ListItemHolderTime) convertView.getTag();
            }
            if (itemVo != null) {
                if (type == 4) {
                    // 好友申请提示, 末尾文字可点击
                    SpannableString spanableInfo = new SpannableString(itemVo.getMsgContent() + "发送好友验证");
                    // Tapping the link calls clickAddFriend with this row's position, and the
                    // listener is read at tap time.
                    ClickableSpan span = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            onCellClickListener.clickAddFriend(position);
                        }

                        @Override
                        public void updateDrawState(TextPaint paint) {
                            super.updateDrawState(paint);
                            // The link is drawn in the app's theme colour, converted through
                            // FunctionPublic, and underlined.
                            paint.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
                            paint.setUnderlineText(true);
                        }
                    };

                    // The span covers the last six characters, exactly the appended suffix. For
                    // example, content of length 10 gives a 16-character string, so the span runs
                    // from 10 to 16.
                    spanableInfo.setSpan(span, spanableInfo.length() - 6, spanableInfo.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //防止点击框出现灰色背景
                    holder.tv_time.setHighlightColor(0);

                    holder.tv_time.setText(spanableInfo);
                    // A ClickableSpan only receives taps when the TextView has LinkMovementMethod
                    // set.
                    holder.tv_time.setMovementMethod(LinkMovementMethod.getInstance());

                } else {
                    // Types 5 and 6 show the message content as plain notice text, without a link.
                    holder.tv_time.setText(itemVo.getMsgContent());
                }

            }
        }
        return convertView;
    }

    public void setOnCellClickListener(
            OnCellClickListeners onCellClickListener) {
        this.onCellClickListener = onCellClickListener;
    }

    /**
     * Every callback receives the adapter position only, so the implementer looks the record up in
     * the same list the adapter was given.
     */
    public interface OnCellClickListeners {
        public void onReSendBtnClicks(int position);

        public void onImgClicks(int position);

        public void clickHeadLeft(int position);

        public void clickHeadRight(int position);

        public void clickAddFriend(int position);
    }

    /**
     * Widgets of an incoming row, looked up once when the row is inflated and kept as the view's
     * tag.
     */
    static class ListItemHolderLeft {
        RemoteImageView img_head_left;
        RemoteImageView img_left;
        MyChatTextView tv_content_left;
    }

    /**
     * Shared by type 0 and types 4 to 6, which all inflate the timeline layout with a single text
     * view.
     */
    static class ListItemHolderTime {
        TextView tv_time;
    }

    /**
     * Widgets of an outgoing row, including the resend button and progress bar driven by the send
     * status.
     */
    static class ListItemHolderRight {
        RemoteImageView img_head_right;
        RemoteImageView img_right;
        MyChatTextView tv_content_right;
        Button btn_send_right;
        ProgressBar pro_right;
    }
}
