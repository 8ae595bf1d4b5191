/*
 * Binds TMainVo topic posts into list rows that show the author's avatar, name, time, title,
 * content, like and comment counts, and up to three thumbnails. Row views are recycled through a
 * ListItemHolder stored as the view's tag. Each bind attaches new MyonClickListener instances that
 * capture that row's item and position, and onClick dispatches on the tapped view's id. Thumbnail
 * taps open PhotoViewPagerActivity, like and comment taps call back into the TMain passed to the
 * constructor, and avatar taps may open XfPersonDetail. The list passed in is kept by reference,
 * not copied, so the rows reflect the caller's later changes to it.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.tieba.TMainVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.vertify.activity.tieba.TMain;
import cn.cyrenia.vertify.activity.xmpp.xf.XfPersonDetail;
import cn.cyrenia.vertify.base.ClientPersionInfo;

import java.util.ArrayList;

public class TMainAdapter extends TempBaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<TMainVo> itemList;
    private Context context;
    /**
     * Host screen that receives like and comment taps; the adapter only forwards the topic id and
     * the row position to it.
     */
    private TMain act;

    public TMainAdapter(Context context, ArrayList<TMainVo> itemList, TMain act) {
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemList = itemList;
        this.context = context;
        this.act = act;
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

        // Every row reports id 0, so no row is told apart from another by its id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemHolder holder = null;
        // Child lookups and thumbnail sizing run only when a row view is first inflated. A
        // recycled row reuses the holder kept in its tag, so this setup happens once per row view,
        // not once per bind.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.t_main_item, null);
            holder = new ListItemHolder();
            holder.ll_img = (LinearLayout) convertView
                    .findViewById(R.id.t_main_item_ll_img);
            holder.img_head = (RemoteImageView) convertView
                    .findViewById(R.id.t_main_item_img_head);

            holder.ll_good = (LinearLayout) convertView
                    .findViewById(R.id.t_main_item_ll_good);
            holder.img_1 = (RemoteImageView) convertView
                    .findViewById(R.id.t_main_item_img_1);
            holder.img_2 = (RemoteImageView) convertView
                    .findViewById(R.id.t_main_item_img_2);
            holder.img_3 = (RemoteImageView) convertView
                    .findViewById(R.id.t_main_item_img_3);
            // Three equal square slots share the screen width minus a 50dp allowance. For example,
            // if dip2px(50) returns 150 on a 1080-pixel screen, each thumbnail is (1080 - 150) / 3
            // = 310 pixels square.
            int imgWidth = (YYGYContants.screenWidth - PublicUtil.dip2px(50))/3;
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(imgWidth,imgWidth);
            // Margins are in raw pixels. All three images share this one params object, so they
            // always have the same size and margins.
            param.setMargins(5, 2, 5, 2);
            holder.img_1.setLayoutParams(param);
            holder.img_2.setLayoutParams(param);
            holder.img_3.setLayoutParams(param);
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.t_main_item_tv_name);
            holder.tv_time = (TextView) convertView
                    .findViewById(R.id.t_main_item_tv_time);
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.t_main_item_tv_title);
            holder.tv_content = (TextView) convertView
                    .findViewById(R.id.t_main_item_tv_content);
            holder.img_good = (ImageView) convertView
                    .findViewById(R.id.t_main_item_img_good);
            holder.img_commnet = (ImageView) convertView
                    .findViewById(R.id.t_main_item_img_comment);
            holder.tv_comment = (TextView) convertView
                    .findViewById(R.id.t_main_item_tv_comment);
            holder.tv_good = (TextView) convertView
                    .findViewById(R.id.t_main_item_tv_good);
            convertView.setTag(holder);

        } else {
            holder = (ListItemHolder) convertView.getTag();
        }
        // Final so that the listeners created below can capture it.
        final TMainVo item = itemList.get(position);
        if (item != null) {
            holder.img_head.setImageUrl(item.getHeadUrl());
            holder.img_head.setDefaultImage(R.drawable.default_head);
            holder.tv_name.setText(item.getUserName());
            holder.tv_time.setText(item.getSubTime());
            holder.tv_title.setText(item.getTitle());
            holder.tv_content.setText(item.getContent());
            holder.tv_comment.setText(item.getCommentNum()+"");
            holder.tv_good.setText(item.getGoodNum()+"");
            // Only the exact string "1" shows the liked hand, t_hand2. A null or any other value
            // shows t_hand.
            if("1".equals(item.getIsGood())){
                holder.img_good.setBackgroundResource(R.drawable.t_hand2);
            }else{
                holder.img_good.setBackgroundResource(R.drawable.t_hand);
            }
            // A recycled row may still show the previous item's thumbnails, so every slot is
            // hidden first. INVISIBLE keeps each slot's space, and the loop below reveals only as
            // many slots as this item has images.
            holder.img_1.setVisibility(View.INVISIBLE);
            holder.img_2.setVisibility(View.INVISIBLE);
            holder.img_3.setVisibility(View.INVISIBLE);
            holder.img_1.setDefaultImage(R.drawable.def_images_100);
            holder.img_2.setDefaultImage(R.drawable.def_images_100);
            holder.img_3.setDefaultImage(R.drawable.def_images_100);
            // New listeners are created on every bind because a recycled view now stands for a
            // different item and position.
            holder.img_good.setOnClickListener(new MyonClickListener(item,position));
            holder.tv_good.setOnClickListener(new MyonClickListener(item,position));
            holder.img_commnet.setOnClickListener(new MyonClickListener(item,position));
            holder.tv_comment.setOnClickListener(new MyonClickListener(item,position));
            holder.img_head.setOnClickListener(new MyonClickListener(item,position));
            // A null or empty list hides the whole strip with GONE, so it takes no space.
            // Otherwise only the first three URLs fill slots, and indexes above 2 match no branch
            // and are skipped.
            if(item.getMiniImgUrl()!=null&&item.getMiniImgUrl().size()>0){
                holder.ll_img.setVisibility(View.VISIBLE);
                for(int i=0;i<item.getMiniImgUrl().size();i++){
                    if(i==0){
                        holder.img_1.setImageUrl(item.getMiniImgUrl().get(i).getImgUrl());
                        holder.img_1.setVisibility(View.VISIBLE);
                        holder.img_1.setOnClickListener(new MyonClickListener(item,position));
                    }else if(i==1){
                        holder.img_2.setImageUrl(item.getMiniImgUrl().get(i).getImgUrl());
                        holder.img_2.setVisibility(View.VISIBLE);
                        holder.img_2.setOnClickListener(new MyonClickListener(item,position));
                    }else if(i==2){
                        holder.img_3.setImageUrl(item.getMiniImgUrl().get(i).getImgUrl());
                        holder.img_3.setVisibility(View.VISIBLE);
                        holder.img_3.setOnClickListener(new MyonClickListener(item,position));
                    }
                }
            }else{
                holder.ll_img.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row needs no findViewById calls.
     */
    static class ListItemHolder {
        LinearLayout ll_img;
        RemoteImageView img_head;

        TextView tv_name, tv_time, tv_title, tv_content,tv_good,tv_comment;

        ImageView img_good,img_commnet;

        LinearLayout ll_good;
        RemoteImageView img_1, img_2, img_3;

    }

    /**
     * Each instance is tied to one item and one row position, captured when the row is bound.
     */
    class MyonClickListener implements View.OnClickListener {
        private TMainVo vo;
        private int position;
        public MyonClickListener(TMainVo vo,int position) {
           this.vo = vo;
           this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.t_main_item_img_1:
                case R.id.t_main_item_img_2:
                case R.id.t_main_item_img_3:
                    // All three thumbnails open the same list, which is built from getImgUrlItem
                    // rather than the mini URLs, at the tapped thumbnail's index.
                    Intent intent = new Intent(context,
                            PhotoViewPagerActivity.class);
                    ArrayList<String> select = new ArrayList<String>();
                    for(int i=0;i<vo.getImgUrlItem().size();i++){
                        select.add(vo.getImgUrlItem().get(i).getImgUrl());
                    }
                    intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS,
                            select);
                    // Turns the tapped view into the pager's start index. img_3 gives 2, img_2
                    // gives 1, and img_1 falls through to 0.
                    intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, v.getId() == R.id.t_main_item_img_3 ? 2 : v.getId() == R.id.t_main_item_img_2 ? 1 : 0);
                    context.startActivity(intent);
                    break;
                case R.id.t_main_item_tv_good:
                case R.id.t_main_item_img_good:
                    // The literal 2 is passed through unchanged along with the topic id. The row
                    // position tells TMain which entry was tapped.
                    act.clickGood(2, vo.getTopicId(), position);
                    break;
                case R.id.t_main_item_tv_comment:
                case R.id.t_main_item_img_comment:
                    // Only the row position is passed on.
                    act.topicComment(position);
                    break;
                case R.id.t_main_item_img_head:
                    // Built from the context only to read the current user's id for the check
                    // below.
                    ClientPersionInfo clientPersionInfo = new ClientPersionInfo(
                            context);
                    // xmpp可用，并且自身已经请求到jid
                    if (HQCHApplication.XMPP_HAVE_ROSTER_POWER == 1
                            && vo.getJid() != null
                            && clientPersionInfo.getUserId() != null) {
                        // Only the part of the jid before its first underscore is compared with
                        // the literal. For example, "A_B" gives "A", and a jid with no underscore
                        // is compared whole.
                        if (vo.getJid().split("_")[0]
                                .equals("10737631")) {// 判断是不是这个appid下的
                            Intent intent3 = new Intent(context,
                                    XfPersonDetail.class);
                            intent3.putExtra("jid",vo.getJid());
                            context.startActivity(intent3);
                        } else {
                            // When the prefix does not match, the tap only writes to standard
                            // output and no screen opens.
                            System.out.println("appid不同，不允许点击查看");
                        }
                    }
                    break;
                default:
                    break;

            }

        }

    }


}
