/*
 * Adapter for a photo picker grid: it shows each path or URL from a shared list as a rounded
 * thumbnail, and draws the entry equal to "000000" as the add-photo tile. The constructor trims
 * the list the grid will read. getView recycles rows through ViewHolder, and Picasso loads the
 * images asynchronously.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.photoview.RoundTransform;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TakeAwayPicGridView extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<String> listUrls;
    private Context context;

    public TakeAwayPicGridView(ArrayList<String> listUrls, Context c) {
        this.listUrls = listUrls;
        //只允许添加9个
        if(listUrls.size() == 10) {
            // The removal changes the caller's list itself, because the field keeps the same
            // reference. Only a size of exactly 10 is trimmed, and the trim drops the last entry.
            listUrls.remove(listUrls.size()-1);
        }


        this.context = c;
        mInflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return listUrls.size();
    }

    public String getItem(int arg0) {

        return listUrls.get(arg0);
    }

    public long getItemId(int arg0) {

        return arg0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.takeaway_pic_select_gridview_item, parent, false);
            holder.image = (RemoteImageView) convertView
                    .findViewById(R.id.info_pic_select_iv);
            holder.iv_conver = (ImageView) convertView.findViewById(R.id.info_pic_cover);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String item = listUrls.get(position);

        // Cancelling first stops a pending load from a recycled row from later replacing the
        // add-photo drawable. The cover view is hidden on this tile.
        if (item.equals("000000")) {
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.pick_photo_small);
            holder.iv_conver.setVisibility(View.GONE);
        } else {
            holder.iv_conver.setVisibility(View.VISIBLE);
            if(item.startsWith("http")){
                Picasso.with(context).load(item).transform(new RoundTransform(PublicUtil.dip2px(4))).into(holder.image);
            }else{
                Picasso.with(context).load("file:///"+item).transform(new RoundTransform(PublicUtil.dip2px(4))).into(holder.image);
            }
        }

        return convertView;
    }

    class ViewHolder {
        RemoteImageView image;
        ImageView iv_conver;
    }

}
