/*
 * Shows the entries of itemVo2List as a list, styled by itemVo1, placed inside a parent
 * ScrollView, and opens each entry's target page when it is clicked. While a finger is down, the
 * touch handler stops the parent ScrollView from taking the events, so the list scrolls by itself.
 * The scroll listener saves the first visible row so onResume can rebind the adapter and return to
 * that row.
 */
package cn.cyrenia.vertify.activity.free.typelist;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.free.SelfListViewItem2Vo;
import cn.cyrenia.mcd.vo.free.SelfListViewItemVo;
import cn.cyrenia.vertify.activity.ISelfView;
import cn.cyrenia.vertify.adapter.SelfListView4002Adapter;

import java.util.ArrayList;

public class SelfListView4002 extends ListView implements ISelfView{
	private SelfListView4002Adapter adapter;
	private ScrollView parentScroll;
	
	public SelfListView4002(Context context, final FreePageVo pageVo,SelfListViewItemVo itemVo1,final ArrayList<SelfListViewItem2Vo> itemVo2List,ScrollView parentScroll) {
		super(context);
		adapter = new SelfListView4002Adapter(context, itemVo1, itemVo2List);
		this.setAdapter(adapter); 
		// A cache color hint of 0 is transparent, so the background set below shows through while
		// the list scrolls.
		this.setCacheColorHint(0); 
		this.setFadingEdgeLength(0);
		this.setVerticalScrollBarEnabled(false);
		this.setScrollingCacheEnabled(false);
		this.parentScroll =parentScroll; 
		
		this.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) { 
				// position indexes itemVo2List directly, so the adapter's rows must follow that
				// list in the same order.
				SelfListViewItem2Vo temp = itemVo2List.get(position);
				HQCHApplication.mainActivity.pageGroup.goNextPage(pageVo.getSys_pageID(), temp.getnPageId(), true, temp.getnPageType(),temp.getnPageModuleType());
			}
		});
		
		//增加listView滑动监听
		this.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) { 
				firstItemIndex = firstVisibleItem;
			}
		});
		
		
		//设置背景图片或背景颜色
		if(FunctionPublic.str2int(itemVo1.getStyle_bgAlpha())!=0){
			// The background is applied only when its alpha percentage is nonzero.
			FunctionPublic.setBackground(this, itemVo1.getStyle_bgType(),itemVo1.getStyle_bgPic(),itemVo1.getStyle_bgColor());
		}  
		//设置图层背景的透明度
		if(this.getBackground()!=null){
			// The alpha is a percentage scaled to 0–255 with integer division, for example 50
			// gives 50*255/100 = 127; type "0" skips this step.
			if(!"0".equals(itemVo1.getStyle_bgType())) //设置图片才需要设置alpha
				this.getBackground().setAlpha((FunctionPublic.str2int(itemVo1.getStyle_bgAlpha()))*255/100); 
		} 
		
		//分隔线
		if(FunctionPublic.str2int(itemVo1.getStyle_rowLineBgAlpha())==0){ 
			// With a zero divider alpha, type "0" is passed in place of the configured type.
			FunctionPublic.setDevider(this,"0", itemVo1.getStyle_rowLineBgPic(),itemVo1.getStyle_rowLineColor(),itemVo1.getStyle_rowLineHeight());
		}else{
			FunctionPublic.setDevider(this,itemVo1.getStyle_rowLineBgType(), itemVo1.getStyle_rowLineBgPic(),itemVo1.getStyle_rowLineColor(),itemVo1.getStyle_rowLineHeight());
		} 
	}
 
	@Override
	public boolean onTouchEvent(MotionEvent ev){ 
		// Only ACTION_UP gives interception back to the parent, and every other action,
		// ACTION_CANCEL included, keeps the parent blocked.
		if (ev.getAction() == MotionEvent.ACTION_UP) //手指抬起时交还父ScrollView拦截
		{
			parentScroll.requestDisallowInterceptTouchEvent(false);
		}
		else
		{
			parentScroll.requestDisallowInterceptTouchEvent(true);
		}  
		return super.onTouchEvent(ev);  
	}

	/**
	 * Written by the scroll listener and read by onResume.
	 */
	private int firstItemIndex = 0;
	 
	@Override
	public void onResume(){
		// Only on API level 15 is the adapter set again, which reloads the rows, and the saved
		// first visible row restored.
		if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			SelfListView4002.this.setAdapter(adapter);
			this.setSelection(firstItemIndex);
		}
	}
	
	@Override
	public void init() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public boolean isOnMethod() {
		return true;
	}
}
