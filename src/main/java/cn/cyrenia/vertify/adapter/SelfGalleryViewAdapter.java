package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.free.SelfGalleryItem2Vo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class SelfGalleryViewAdapter extends TempBaseAdapter {
	private ArrayList<SelfGalleryItem2Vo> itemArr;

	private Context context;

	public SelfGalleryViewAdapter(Context context, ArrayList<SelfGalleryItem2Vo> itemArr) {
		this.context = context;
		this.itemArr = itemArr;
	}

	public int getCount() {
		return itemArr.size();
	}

	public Object getItem(int position) {
		return itemArr.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new image view is built on every call and the recycled view is ignored. data_pic must not
	 * be null.
	 */
	public View getView(int i, View view, ViewGroup parent) {

		RemoteImageView imgView = new RemoteImageView(this.context);

		String data_pic = itemArr.get(i).getData_pic();
		if(data_pic.startsWith("http://")){
			imgView.setImageUrl(data_pic);
		}else{
			FunctionPublic.setImageDrawable(data_pic, imgView);
		}

		imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imgView.setLayoutParams(new Gallery.LayoutParams(
			Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		return imgView;
	}
}
