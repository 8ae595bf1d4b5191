/*
 * Lays out a hotel's pictures as a grid, with each list row holding up to three image slots.
 * getView works out how many pictures fall in the requested row, hides the unused slots, loads
 * each picture's URL and attaches a click listener. A click copies every picture URL into the
 * shared urls list. It then opens PhotoViewPagerActivity at the clicked picture's index in the
 * whole list.
 */
package cn.cyrenia.vertify.activity.reserve.hotel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.reserve.hotel.PicVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;

import java.util.ArrayList;

public class HotelGalleryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<PicVo> itemList;
	private Context context;
	/**
	 * All click listeners share this list; each click clears and refills it before it goes into
	 * the Intent.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	private int columns = 3; //宫格样式，3列
	
	public HotelGalleryAdapter(ArrayList<PicVo> itemList, Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemList = itemList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Adding 2 before the integer division rounds up, so 7 pictures give (7+2)/3 = 3 rows and
		// 6 give 8/3 = 2.
		return itemList == null ? 0 : (itemList.size()+2)/columns; //每行3张，向上取整得到行数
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hotel_gallery_item_layout, null);
			holder = new ViewHolder();
			holder.iv1 = (RemoteImageView)convertView.findViewById(R.id.hotel_gallery_item_iv1);
			holder.iv2 = (RemoteImageView)convertView.findViewById(R.id.hotel_gallery_item_iv2);
			holder.iv3 = (RemoteImageView)convertView.findViewById(R.id.hotel_gallery_item_iv3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// This local shadows the field: it holds how many pictures belong in this row, while
		// this.columns stays 3.
		int columns = 0;
		// Rows before the last are full, and the last row takes the remainder. With 7 pictures,
		// row 2 gets 7 - 6 = 1. A row that ends exactly at the list's end falls to the else branch
		// and still gets 3.
		if((position+1)*this.columns<itemList.size()){
			columns = this.columns;
		}else {
			columns = (itemList.size()-this.columns*position);
		}

		// The first slot is never hidden; slots two and three are set on every call because a
		// recycled row may carry another row's visibility.
		if (columns==1) { //只显示一列
			holder.iv2.setVisibility(View.INVISIBLE);
			holder.iv3.setVisibility(View.INVISIBLE);
		}else if (columns==2) { //显示两列
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv3.setVisibility(View.INVISIBLE);
		}else if (columns==3) {
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv3.setVisibility(View.VISIBLE);
		}
		
		
		// A slot's picture is at index row times 3 plus slot in itemList, so row 1, slot 2 reads
		// picture 5.
		for (int i = 0; i < this.columns; i++) {
			if (i<columns) {
				PicVo vo = itemList.get(this.columns*position+i);
				if (i==0&&vo!=null) {
					holder.iv1.setImageUrl(vo.getPicUrl());
					// The listener captures the final position, and setting it replaces any
					// listener left over from a recycled row.
					holder.iv1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The starting index equals the picture's index in itemList, and urls
							// is rebuilt in itemList order, so the viewer opens on the clicked
							// picture.
							int defaultPos = position*HotelGalleryAdapter.this.columns;
							urls.clear();
							for (int i = 0; i < itemList.size(); i++) {
								if (itemList!=null&&itemList.size()>0) {
									urls.add(itemList.get(i).getPicUrl());
								}
							}
							
							Intent intent = new Intent(context,PhotoViewPagerActivity.class);
							intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, urls);
							intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, defaultPos);
							context.startActivity(intent);
						}
					});
				}else if (i==1&&vo!=null) {
					holder.iv2.setImageUrl(vo.getPicUrl());
					holder.iv2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							int defaultPos = position*HotelGalleryAdapter.this.columns+1;
							urls.clear();
							for (int i = 0; i < itemList.size(); i++) {
								if (itemList!=null&&itemList.size()>0) {
									urls.add(itemList.get(i).getPicUrl());
								}
							}
							
							Intent intent = new Intent(context,PhotoViewPagerActivity.class);
							intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, urls);
							intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, defaultPos);
							context.startActivity(intent);
						}
					});
				}else if (i==2&&vo!=null) {
					holder.iv3.setImageUrl(vo.getPicUrl());
					holder.iv3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							int defaultPos = position*HotelGalleryAdapter.this.columns+2;
							urls.clear();
							for (int i = 0; i < itemList.size(); i++) {
								if (itemList!=null&&itemList.size()>0) {
									urls.add(itemList.get(i).getPicUrl());
								}
							}
							
							Intent intent = new Intent(context,PhotoViewPagerActivity.class);
							intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, urls);
							intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, defaultPos);
							context.startActivity(intent);
						}
					});
				}
			}
		}
		
		return convertView;
	}

	private static class ViewHolder {
		RemoteImageView iv1;
		RemoteImageView iv2;
		RemoteImageView iv3;
	}
}
