/*
 * Shows items in a two-column grid where each list row holds two cells, each with an image, title,
 * counts and time. getCount turns the item count into a row count. For row i, getView works out
 * how many items the row covers, hides the second cell when only one is left, and binds each cell.
 * It also attaches a listener that opens the detail screen for that cell's item. The constructor
 * sizes both images once from the screen width and the tab position of pageItem.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynMsgListVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import java.util.ArrayList;

/**
 * 信息风格（九宫格）
 * 
 */
public class SMsgNine5022Adapter extends TempBaseAdapter
{
	/**
	 * This is the number of cells per row. The rounding in getCount rounds up correctly only for
	 * 2, and the holder has exactly two cell sets.
	 */
	private int columns = 2;//列数
	private Context context;
	private DynMsgListVo pageItem;
	private ArrayList<DynMsgListReturnVo> reItemVoList;
	LayoutInflater mInflater;
	
	/**
	 * These are pixel sizes computed once in the constructor and applied to both images of each
	 * newly inflated row.
	 */
	int imgMargin;//图片与上下左右间距
	int imgWidth;//图片宽度
	int imgHeight;

	public SMsgNine5022Adapter(Context context,DynMsgListVo pageItem,ArrayList<DynMsgListReturnVo> reItemVoList)
	{
		this.context = context;
		this.pageItem = pageItem;
		this.reItemVoList = reItemVoList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		imgMargin = PublicUtil.dip2px(15f);
		// With the tab at the top, three margins are taken from the width: one on the outer left,
		// one on the outer right, and two half-margins between the cells. Otherwise seven are
		// taken. With a 1080-pixel screen and a 45-pixel margin, this gives widths of 472 and 382
		// and heights of 354 and 285, since the division by 4 truncates before multiplying by 3.
		if(YYGYContants.POSITION_TOP.equals(pageItem.getStyle_tabPosition()))
		{
			imgWidth=(YYGYContants.screenWidth - 3 * imgMargin)/2;
			imgHeight=imgWidth / 4 * 3;//4:3
		}else
		{
			imgWidth=(YYGYContants.screenWidth - 7 * imgMargin)/2;
			imgHeight=imgWidth / 4 * 3;//4:3
		}
		
	}

	public int getCount()
	{
		// This rounds up to whole rows: 5 items give (5 + 1) / 2 = 3 rows, 4 give 2, and 0 give 0.
		return (reItemVoList.size() + 1) / columns;
	}

	@Override
	public Object getItem(int i)
	{
		return reItemVoList.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	public View getView(int i, View convertView, ViewGroup viewGroup)
	{
		Holder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.s_msg_item5022, null);
			holder = new Holder();
			holder.rel_root = (RelativeLayout) convertView.findViewById(R.id.dyn_msg_item5022_rel_cell1);
			holder.img = (RemoteImageView) convertView.findViewById(R.id.dyn_msg_item5022_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.dyn_msg_item5022_tv_title);
			holder.tv_conent = (TextView) convertView.findViewById(R.id.dyn_msg_item5022_tv_content);
			holder.tv_viewNum=(TextView) convertView.findViewById(R.id.dyn_item5022_tv_viewNum);
			holder.tv_commentNum=(TextView) convertView.findViewById(R.id.dyn_item5022_tv_commentnum);
			holder.tv_time=(TextView) convertView.findViewById(R.id.dyn_item5022_tv_time);
			
			holder.rel_root2 = (RelativeLayout) convertView.findViewById(R.id.dyn_msg_item5022_rel_cell2);
			holder.img2 = (RemoteImageView) convertView.findViewById(R.id.dyn_msg_item5022_img2);
			holder.tv_name2 = (TextView) convertView.findViewById(R.id.dyn_msg_item5022_tv_title2);
			holder.tv_content2 = (TextView) convertView.findViewById(R.id.dyn_msg_item5022_tv_content2);

			holder.tv_viewNum2 = (TextView) convertView.findViewById(R.id.dyn_item5022_tv_viewNum2);
			holder.tv_commentNum2 = (TextView) convertView.findViewById(R.id.dyn_item5022_tv_commentnum2);
			holder.tv_time2 = (TextView) convertView.findViewById(R.id.dyn_item5022_tv_time2);
			//设置图片边距，两张图片平分屏幕宽度，宽高比4:3
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
			// The outer margins are full and the gap between the cells is split in half on each
			// side. Together these add up to the three margins the constructor subtracts in the
			// top-tab case.
			params.setMargins(imgMargin, imgMargin, imgMargin/2, imgMargin);
			holder.img.setLayoutParams(params);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
			params1.setMargins(imgMargin/2, imgMargin, imgMargin, imgMargin);
			holder.img2.setLayoutParams(params1);

			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}
		// maxLen is the number of items in row i: a full row when more items lie beyond it,
		// otherwise what remains. With 5 items, row 1 gets 2 because 4 < 5, and row 2 gets 5 - 4 =
		// 1.
		int maxLen = 0;
		if ((i + 1) * columns < reItemVoList.size())
		{
			maxLen = columns;
		} else
		{
			maxLen = reItemVoList.size() - i * columns;
		}
		//本行只有一项时隐藏第二格
		if(maxLen == 1)
		{
			// INVISIBLE, unlike GONE, keeps the empty cell's space in the layout. Setting VISIBLE
			// in the other branch restores a recycled row that was hidden before.
			holder.rel_root2.setVisibility(View.INVISIBLE);
		}else
		{
			holder.rel_root2.setVisibility(View.VISIBLE);
		}
		DynMsgListReturnVo reVo;
		for (int j = 0; j < columns; j++)
		{
			if (j < maxLen)
			{
				// The item index is the row times columns plus the column. A null entry leaves
				// that cell showing its recycled content and listener.
				reVo = reItemVoList.get(i * columns + j);
				if (j == 0 && reVo!=null)
				{
					holder.img.setImageUrl(reVo.getPicUrl());
					holder.img.setDefaultImage(R.drawable.def_images_100);
					holder.tv_name.setText(reVo.getTitle());
					holder.tv_commentNum.setText(reVo.getCommentCount());
					holder.tv_viewNum.setText(reVo.getBrowseCount());
					holder.tv_time.setText(reVo.getCreateTime());
					// A new listener is attached on every bind, so a recycled cell opens the item
					// it shows now, not the one it was first built for.
					holder.rel_root.setOnClickListener(new MyOnClick(reVo));
					// This runs after setText above and replaces the title with the badged version
					// when the type is "1", "2" or "3".
					setState(reVo.getType(),holder.tv_name,reVo.getTitle(),"000000");
				}else if(j == 1 && reVo!=null)
				{
					holder.img2.setImageUrl(reVo.getPicUrl());
					holder.img2.setDefaultImage(R.drawable.def_images_100);
					holder.tv_time2.setText(reVo.getCreateTime());
					holder.tv_name2.setText(reVo.getTitle());
					holder.tv_commentNum2.setText(reVo.getCommentCount());
					holder.tv_viewNum2.setText(reVo.getBrowseCount());
					holder.rel_root2.setOnClickListener(new MyOnClick(reVo));
					setState(reVo.getType(),holder.tv_name2,reVo.getTitle(),"000000");
				}
				
			}
		}
		return convertView;
	}

	//设置图片标志状态
	private void setState(String state, TextView tv, String text, String color)
	{
		// Each of the three types prefixes the text with its own drawable through
		// getSpanStrStartPic. Any other type, null included, falls through to plain text.
		if ("1".equals(state))
		{
			int convertColorN = FunctionPublic.convertColor(color);
			tv.setText(TBaseParam.getSpanStrStartPic(context, text, R.drawable.dyn_new_l, convertColorN, 24, 13));
		} else if ("2".equals(state))
		{
			int convertColorN = FunctionPublic.convertColor(color);
			tv.setText(TBaseParam.getSpanStrStartPic(context, text, R.drawable.dyn_hot_l, convertColorN, 24, 13));
		} else if ("3".equals(state))
		{
			int convertColorN = FunctionPublic.convertColor(color);
			tv.setText(TBaseParam.getSpanStrStartPic(context, text, R.drawable.dyn_rec_l, convertColorN, 24, 13));
		} else
		{
			tv.setText(text);
		}
	}
	
	/**
	 * These are the views for both cells, found once per inflated row and kept as its tag. The
	 * second set mirrors the first.
	 */
	static class Holder
	{
		RelativeLayout rel_root ;
		RemoteImageView img;
		TextView tv_name;
		TextView tv_conent;
		
		TextView tv_viewNum;
		TextView tv_commentNum;
		TextView tv_time;
		
		
		RelativeLayout rel_root2 ;
		RemoteImageView img2;
		TextView tv_name2;
		TextView tv_content2;
		TextView tv_viewNum2;
		TextView tv_commentNum2;
		TextView tv_time2;
	}
	/**
	 * Holds the item bound to one cell so that a click opens exactly that item.
	 */
	private class MyOnClick implements View.OnClickListener
	{
		private DynMsgListReturnVo reVo;
		public MyOnClick(DynMsgListReturnVo reVo)
		{
			this.reVo = reVo;
		}
		public void onClick(View v)
		{

			// The detail screen is started from the application's stored main activity, not from
			// this adapter's context. It receives type 2, plus a bundle stored as "bund" with the
			// item under "vo" as a Serializable.
			Intent it = new Intent(HQCHApplication.mainActivity, DynMsgDetail.class);
			it.putExtra("type",2);
			Bundle bundle = new Bundle();
			bundle.putSerializable("vo", reVo);
			it.putExtra("bund", bundle);
			HQCHApplication.mainActivity.startActivity(it);	
			
		}
	}
}
