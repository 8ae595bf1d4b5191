/*
 * Fills a grid of picture cells from a list of strings, each a URL, a local file path or the
 * marker 000000 for the pick-photo cell. The constructor trims the caller's list, then getView
 * loads each cell through RemoteImageView and shows the cover overlay on real pictures only.
 */
package cn.cyrenia.vertify.activity.reserve.hotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class PicGridViewAdapter extends BaseAdapter {
	
	private ArrayList<String> listUrls;
	private LayoutInflater mInflater;

	private Context context;

	public PicGridViewAdapter(ArrayList<String> listUrls, Context context) {
		this.listUrls = listUrls;
		// Removes the last entry from the caller's own list when it holds exactly 10, so 10
		// entries become 9; lists of any other size are left as they are.
		if (listUrls.size() == 10) {
			listUrls.remove(listUrls.size() - 1);
		}
		this.context = context;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return listUrls.size();
	}

	public String getItem(int item) {
		return listUrls.get(item);
	}

	/**
	 * Unlike the other adapters here, the item id is the position itself.
	 */
	public long getItemId(int id) {
		return id;
	}

	class ViewHolder {
		RemoteImageView image;
		ImageView iv_conver;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.info_pic_select_gridview_item, parent, false);
			holder.image = (RemoteImageView) convertView
					.findViewById(R.id.info_pic_select_iv);
			holder.iv_conver=(ImageView) convertView.findViewById(R.id.info_pic_cover);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String url = listUrls.get(position);
		// "000000" marks the entry that shows the pick-photo image
		if (url.equals("000000")) {
			holder.image.setImageResource(R.drawable.pick_photo_small);
			// The cover is hidden on the pick-photo cell and made visible again on every other
			// cell, so recycled cells don't keep the wrong state.
			holder.iv_conver.setVisibility(View.GONE);
		} else {
			holder.iv_conver.setVisibility(View.VISIBLE);

			// 如果是“http”开头为网络路径
			if (url.startsWith("http")) {
				holder.image.setImageUrl(url);
			} else {
				// Any string not starting with http is loaded as a local file path.
				holder.image.setImageWithFile(url);
			}
		}

		return convertView;
	}
}
