/*
 * Shows a list of consumption codes as swipeable pages in a 350 by 275 dp dialog, one page per
 * code. Each page holds the order number, a page counter, an optional used or complete badge, and
 * a QR bitmap generated from a small JSON object. setViewPager builds every page view up front and
 * hands them to an inline PagerAdapter. Left and right arrow buttons move the pager one page at a
 * time through MyDialogClickListener. The Builder makes a cancelable dialog and returns the same
 * instance from create().
 */
package cn.cyrenia.mcd.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.buy.BuyComsuptionCodeVo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogWithViewPager extends AlertDialog
{

	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout mView;
	private Button btn_left,btn_right;
	private ViewPager viewPager;
	private ArrayList<View> viewList;
	
    private static final int DEFAULT_HEGHT = PublicUtil.dip2px(275);
	private static final int DEFAULT_WIDTH = PublicUtil.dip2px(350);
	
	/**
	 * Current page index, read from the pager on each arrow tap and kept in the range 0..size-1.
	 */
	private int position = 0;
	
	protected DialogWithViewPager(Context context)
	{
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mView = (LinearLayout) mInflater.inflate(R.layout.pop_viewpager_layout, null);
		
		btn_left = (Button)mView.findViewById(R.id.pop_viewpager_btn_left);
		btn_right = (Button)mView.findViewById(R.id.pop_viewpager_btn_right);
		viewPager = (ViewPager)mView.findViewById(R.id.pop_viewpager_viewpager);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(mView);
		mView.getLayoutParams().width = DEFAULT_WIDTH;
		mView.getLayoutParams().height = DEFAULT_HEGHT;
		
	}
	
	/**
	 * Must run before paging works, since it creates viewList and sets the adapter. Calling it
	 * again rebuilds all pages from the new list.
	 */
	public void setViewPager(final ArrayList<BuyComsuptionCodeVo> ids,String isUse){
		LayoutInflater mLi = getLayoutInflater();
		viewList = new ArrayList<View>();
		for(int m = 0;m < ids.size();m ++){
			View view = mLi.inflate(R.layout.pop_viewpager_item_layout, null);
			TextView tv_number = (TextView)view.findViewById(R.id.pop_viewpager_item_tv_number);
			ImageView iv_qrcode = (ImageView)view.findViewById(R.id.pop_viewpager_item_iv_qrcode);
			TextView tv_pagenumber = (TextView)view.findViewById(R.id.pop_viewpager_item_tv_pagenumber);
			ImageView iv_qrcode_cover = (ImageView)view.findViewById(R.id.pop_viewpager_item_iv_qrcode_cover);
			
			tv_number.setText("订单编号："+ids.get(m).getConsumerCode().toString());
			// The counter is 1-based, so with 3 codes the pages read "1/3", "2/3" and "3/3".
			tv_pagenumber.setText((m+1)+"/"+ids.size());
			// A code with isUse "1" shows the used badge, which the complete badge replaces when
			// the isUse argument is also "1". Codes without isUse "1" keep the layout's default
			// cover.
			if("1".equals(ids.get(m).getIsUse())){
				iv_qrcode_cover.setImageResource(R.drawable.icon_used_red);
				if("1".equals(isUse)){
					iv_qrcode_cover.setImageResource(R.drawable.icon_complete_red);
				}
			}
			
			// The QR content is JSON such as {"orderId":"<code>","type":"<isUse>"}, rendered as a
			// 100 dp square bitmap.
			JSONObject param = new JSONObject();
			try
			{
				param.put("orderId", ids.get(m).getConsumerCode().toString());
				param.put("type", isUse);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			iv_qrcode.setImageBitmap(PublicUtil.generateBitmap(param.toString(), PublicUtil.dip2px(100),PublicUtil.dip2px(100)));
			
			
			viewList.add(view);
			
			btn_left.setOnClickListener(new MyDialogClickListener(ids,"1"));
			btn_right.setOnClickListener(new MyDialogClickListener(ids,"2"));
		}
		
		if(ids.size() == 1){
			// With a single page the arrows are hidden but keep their space, since INVISIBLE,
			// unlike GONE, still takes part in layout.
			btn_left.setVisibility(View.INVISIBLE);
			btn_right.setVisibility(View.INVISIBLE);
		}
		else{
			btn_left.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.VISIBLE);
		}

		// Pages are the prebuilt views themselves, so instantiateItem returns the view as its key
		// and isViewFromObject compares by identity.
		PagerAdapter adapter = new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			
			@Override
			public int getCount() {
				return viewList.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				// Views are only detached from the container, never discarded, so swiping back
				// re-adds the same view from viewList.
				container.removeView(viewList.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {			
				container.addView(viewList.get(position));								
				return viewList.get(position);
			}
		};
		
		viewPager.setAdapter(adapter);
		
	}
	
	
	/**
	 * type "1" is the left arrow and any other value is the right arrow. Each tap starts from the
	 * pager's current item, so swipes made in between are respected.
	 */
	class MyDialogClickListener implements View.OnClickListener{
		private ArrayList<BuyComsuptionCodeVo> ids;
		private String type;

		public MyDialogClickListener(ArrayList<BuyComsuptionCodeVo> ids,String type) {
			this.ids = ids;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			position = viewPager.getCurrentItem();
			if("1".equals(type)){//点击左箭头
				if(position != 0){
					position = position-1;
					viewPager.setCurrentItem(position);
					
				}				
			}else{
				// At the edges a tap does nothing. With 3 pages on index 2, the right arrow leaves
				// the pager unchanged, and on index 0 the left arrow does the same.
				if(position != ids.size() - 1){//点击右箭头
					position = position+1;
					viewPager.setCurrentItem(position);
				
				}			
			}
			
		}
	}


	public static class Builder extends AlertDialog.Builder
	{
		private Context mContext;
		private DialogWithViewPager md;

		public Builder(Context context)
		{
			super(context);
			md = new DialogWithViewPager(context);
			// Unlike the other dialogs, this one can be closed with the back key or by touching
			// outside it.
			md.setCanceledOnTouchOutside(true);
			md.setCancelable(true);
			mContext = context;
		}

		@Override
		public Builder setMessage(int message)
		{
			md.setMessage(mContext.getResources().getString(message));
			return this;
		}

		@Override
		public Builder setMessage(CharSequence message)
		{
			md.setMessage(message);
			return this;
		}

		@Override
		public DialogWithViewPager create()
		{
			return md;
		}
	}

}
