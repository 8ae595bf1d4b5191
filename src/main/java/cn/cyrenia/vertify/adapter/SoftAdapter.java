package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.vo.free.SoftReturnVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

/**
 * Lists downloadable apps. Each row's download button opens the app's URL with the device IMEI
 * added.
 */
public class SoftAdapter extends TempBaseAdapter
{
    private ArrayList<SoftReturnVo> itemList;
    private LayoutInflater mInflater;
    private Context context;

    public SoftAdapter(Context context, ArrayList<SoftReturnVo> itemList)
    {
        // Cache the LayoutInflate to avoid asking for a new one each time.
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemList = itemList;
        this.context = context;
    }

    /**
     * The number of items in the list is the size of the item list.
     *
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount()
    {
        return itemList.size();
    }

    /**
     * Returns the item at the given position.
     *
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position)
    {
        return itemList.get(position);
    }

    /**
     * Item ids are not used; always returns 0.
     *
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * Make a view to hold each row.
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(int position, View convertView, final ViewGroup parent)
    {
        // A ViewHolder keeps references to children views to avoid unneccessary
        // calls
        // to findViewById() on each row.
        ListItemHolder holder;

        // When convertView is not null, we can reuse it directly, there is no
        // need
        // to reinflate it. We only inflate a new View when the convertView
        // supplied
        // by ListView is null.
        if (convertView == null)
        {
            // Inflating with a null parent ignores the layout params on the item layout's root.
            convertView = mInflater.inflate(R.layout.soft_item, null);

            // Creates a ViewHolder and store references to the children
            // views
            // we want to bind data to.
            holder = new ListItemHolder();
            holder.star = (RatingBar) convertView.findViewById(R.id.ratingBar1);
            holder.img_icon = (RemoteImageView) convertView.findViewById(R.id.soft_item_img);
            holder.img_status = (ImageView) convertView.findViewById(R.id.soft_item_img_status);
            holder.mTextView1 = (TextView) convertView.findViewById(R.id.soft_item_tv_name);
            holder.mTextView2 = (TextView) convertView.findViewById(R.id.soft_item_tv_content);
            holder.btn_download = (Button) convertView.findViewById(R.id.soft_item_btn_download);

            convertView.setTag(holder);
        }
        else
        {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ListItemHolder) convertView.getTag();
        }

        // A null entry skips binding, so a recycled row keeps the previous app's content.
        SoftReturnVo vo = itemList.get(position);
        if (vo != null)
        {
            holder.img_icon.setImageUrl(vo.getIconUrl());
            holder.img_icon.setDefaultImage(R.drawable.def_images_100);
            if ("1".equals(vo.getFeature()))
            {
                holder.img_status.setVisibility(View.VISIBLE);
                holder.img_status.setBackgroundResource(R.drawable.soft_recom);
            }
            else if ("2".equals(vo.getFeature()))
            {
                holder.img_status.setVisibility(View.VISIBLE);
                holder.img_status.setBackgroundResource(R.drawable.soft_hot);
            }
            else if ("3".equals(vo.getFeature()))
            {
                holder.img_status.setVisibility(View.VISIBLE);
                holder.img_status.setBackgroundResource(R.drawable.soft_new);
            }
            else
            {
                // Feature values other than 1, 2 and 3 hide the badge, so a recycled row never
                // keeps an old one.
                holder.img_status.setVisibility(View.GONE);
            }
            holder.mTextView1.setText(vo.getName());
            holder.mTextView2.setText(vo.getSummary());
            holder.star.setRating(vo.getScore());
            // A new listener on each bind ties the button to this row's URL even when the view is
            // recycled.
            holder.btn_download.setOnClickListener(new MyonClickListener(vo.getDownUrl()));
        }

        return convertView;
    }

    /**
     * Holds the download URL captured when the row was bound.
     */
    private class MyonClickListener implements View.OnClickListener
    {

        String url;

        private MyonClickListener(String url)
        {
            this.url = url;
        }

        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            // This is Intent.ACTION_VIEW, so the system picks an app to open the URI.
            // startActivity throws ActivityNotFoundException when no app can handle it.
            intent.setAction("android.intent.action.VIEW");
            // The IMEI is joined with '&', so the result is a well-formed query only when the
            // download URL already has a query part.
            Uri content_url = Uri.parse(url + "&imei=" + YYGYContants.IMEI);
            intent.setData(content_url);
            context.startActivity(intent);
        }

    }

    /**
     * Encapsulates the views for a row. Using this class lets us avoid
     * re-querying for them on each view.
     */
    static class ListItemHolder
    {
        Button btn_download;
        RatingBar star;
        RemoteImageView img_icon;
        ImageView img_status;
        TextView mTextView1;
        TextView mTextView2;
    }
}
