/*
 * Shows a pull-down list card of messages fetched page by page as JSON from a web service.
 * initData and footer refreshes send GET_WHAT requests, whose results are appended.
 * Pull-to-refresh sends REF_DATA for page 1, whose result replaces the list. Responses arrive on
 * MyHandler, which parses them into itemList, creates or notifies the adapter, advances
 * currentPage and reports the outcome to the optional load listener. Tapping an item opens
 * DynMsgDetail with that item attached.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynMsgListVo;
import cn.cyrenia.mcd.widget.ElasticScrollView;
import cn.cyrenia.mcd.widget.PullDownListViewAutoLoad;
import cn.cyrenia.vertify.activity.ILoadDataEndListener;
import cn.cyrenia.vertify.activity.ISelfViewDyn;
import cn.cyrenia.vertify.adapter.DynMsg5011Adapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DynMsgCard5011 extends PullDownListViewAutoLoad implements ISelfViewDyn{
	private Context context;
	
	private ILoadDataEndListener loadendListener;
	/**
	 * Message code for the initial load and footer paging; the handler appends these results to
	 * itemList.
	 */
	private static final int GET_WHAT = 1;
	/**
	 * Message code for pull-to-refresh; the handler replaces itemList with this result.
	 */
	private static final int REF_DATA = 2;
	private MyHandler handler = new MyHandler();
	/**
	 * Reapplied as the selection in onResume; nothing here changes it from 0.
	 */
	private int firstItemIndex = 0;
	/**
	 * The same list instance is handed to the adapter and changed in place with clear and addAll,
	 * so notifyDataSetChanged shows the edits. setItemClick also reads items from it by position.
	 */
	private ArrayList<DynMsgListReturnVo> itemList = new ArrayList<DynMsgListReturnVo>();
	private ArrayList<DynMsgListReturnVo> itemListTemp; //用于临时存放已取得的数据
	private DynMsgListVo itemVo;
	private DynMsg5011Adapter adapter;
	/**
	 * The next page to request: set to 1 before a reload and incremented after each successful
	 * response.
	 */
	private int currentPage = 1;
	public DynMsgCard5011(Context context, FreePageVo freePageVo,DynMsgListVo itemVo,ElasticScrollView scrollView) {
		super(context);
		this.context = context;
		this.itemVo = itemVo;
		
		this.setCacheColorHint(0);
		this.setFadingEdgeLength(0);
		this.setVerticalScrollBarEnabled(false);
		this.setScrollingCacheEnabled(false);
		this.setFooterDividersEnabled(false);
		this.setParentScroll(scrollView);
		
		
		// Left empty; item taps are handled through the adapter's listener registered in
		// setItemClick.
		this.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		
		this.setonFootRefreshListener(new OnFootRefreshListener() {

			@Override
			public void onFootRefresh() {
				// currentPage already names the next page, because the handler incremented it
				// after the previous success.
				getData(currentPage,GET_WHAT);
			}
		});

		
		FunctionPublic.setBackground(this, itemVo.getStyle_bgType(), itemVo.getStyle_bgPic(), itemVo.getStyle_bgColor());
		// Converts the alpha percentage to the 0–255 range with integer division, so "50" gives
		// 50*255/100 = 127; this is skipped when the background type is "0".
		if (this.getBackground() != null && !"0".equals(itemVo.getStyle_bgType())) {
			this.getBackground().setAlpha(FunctionPublic.str2int(itemVo.getStyle_bgAlpha())*255/100);
		}
		FunctionPublic.setDevider(this, itemVo.getStyle_rowLineBgType(), itemVo.getStyle_rowLineBgPic(), itemVo.getStyle_rowLineColor(), itemVo.getStyle_rowLineHeight());

		// A value of "0" for enableScroll turns scrolling off.
		if("0".equals(itemVo.getStyle_enableScroll())){
			this.setScroll(false);
		}
	}

	/**刷新数据 获取第一页*/
	private void refData(){
		// Resetting to 1 lets the REF_DATA branch advance the page to 2, so the next footer load
		// fetches page 2.
		currentPage = 1;
		
		getData(currentPage,REF_DATA);
	}
	/**
	 * 调用接口获取数据
	 * 
	 * @param currentPage
	 */
	private void getData(int currentPage,int what) {
		// The request body is JSON holding the interface address, the page number and a fixed page
		// size of 20.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("interfaces", itemVo.getInterfaces());	//接口地址
		map.put("currPage", currentPage);
		map.put("pageSize", 20);
		
		WebServicePool webServicePool = new WebServicePool(what,handler,
				"json",
				PublicUtil.map2Json(map), "http://ws.dynservice.example",
				YYGYContants.DYN_SUBURL, "list");
		webServicePool.doRequest(webServicePool);
	}
	
	@Override
	public void onResume() {
		int currentVersion = Build.VERSION.SDK_INT;
		// On API level 15 only, the adapter and the saved selection are reapplied when the card
		// resumes.
		if (currentVersion == 15) // android 4.0.x适配
		{
			this.setAdapter(adapter);
			this.setSelection(firstItemIndex);
		}
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// The result is either one of the NO_DATA or WEB_ERROR markers or a JSON array of
			// items.
			String soResult =  bundle.getString("soresult");
			switch (msg.what) {
			case REF_DATA: 
				if(WebServiceRequest.NO_DATA.equals(soResult)||WebServiceRequest.WEB_ERROR.equals(soResult)){
					loadFail(3);
				}else{
					loadSuccess(3);
					currentPage++;
					Type listType = new TypeToken<ArrayList<DynMsgListReturnVo>>() {}.getType();
					itemListTemp = (ArrayList<DynMsgListReturnVo>) JsonParserDyn.parseJson2List(soResult, listType);
					// If parsing returns null, the current list and adapter are left as they are.
					if(itemListTemp != null){
						itemList.clear();
						itemList.addAll(itemListTemp);
						if (adapter == null) {
							adapter = new DynMsg5011Adapter(context, itemVo,itemList);
							DynMsgCard5011.this.setAdapter(adapter);
							// The click listener is registered only when the adapter is first
							// created in this branch.
							setItemClick();
						} else {
							adapter.notifyDataSetChanged();
						}
						if(itemList.size()>0){
							// After its contents are replaced, the list jumps back to the top.
							DynMsgCard5011.this.setSelection(0);
						}
					}
					if(itemList != null && itemList.size()>0){
						// Passes the count from the first item, together with the number of loaded
						// rows, to onFootNodata; an empty list passes 0 and 0.
						onFootNodata(itemList.get(0).getCount(),itemList.size());
					}else{
						onFootNodata(0,0);
					}
				}
				break;
			
			case GET_WHAT:  
				// Ends the footer's loading state before the outcome is checked, so it also runs
				// on failure.
				onFootRefreshComplete();
				if(WebServiceRequest.NO_DATA.equals(soResult)||WebServiceRequest.WEB_ERROR.equals(soResult)){
					loadFail(2);
				}else{
					Type listType = new TypeToken<ArrayList<DynMsgListReturnVo>>() {}.getType();
					itemListTemp = (ArrayList<DynMsgListReturnVo>) JsonParserDyn.parseJson2List(soResult, listType);

					// A null parse is treated as an empty page, so the append and the page
					// increment still run.
					if (itemListTemp == null)
						itemListTemp = new ArrayList<DynMsgListReturnVo>();
					// Page 1 means the initial load, so any earlier items are cleared. For
					// example, initData asks for page 1, 20 items replace the list and currentPage
					// becomes 2; the next footer refresh then appends page 2.
					if (currentPage == 1) {
						itemList.clear();
						loadSuccess(2);
					}
					if (adapter == null) {
						itemList.addAll(itemListTemp);
						adapter = new DynMsg5011Adapter(context, itemVo,itemList);
						DynMsgCard5011.this.setAdapter(adapter);
					} else {
						itemList.addAll(itemListTemp);
						adapter.notifyDataSetChanged();
					}

					currentPage++;
					if (itemList != null
							&& itemList.size() > 0) {
						onFootNodata(itemList.get(0)
								.getCount(), itemList.size());
					} else {
						onFootNodata(0, 0);
					}
					setItemClick();
				}
				break;
			}

		}
	}
	

	@Override
	public void onPause() {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onRefresh() {
		refData();
	}

	/**
	 * 加载成功
	 */
	public void loadSuccess(int inUse){
		if (loadendListener != null) {
			loadendListener.onLoadSuccess(inUse);
		}
	}
	
	/**
	 * 加载失败
	 */
	public void loadFail(int inUse){
		if (loadendListener != null) {
			loadendListener.onLoadFail(inUse);
		}
	}
	
	@Override
	public void setLoadendListener(ILoadDataEndListener listener) {
		loadendListener = listener;
	}
	
	@Override
	public void init() {
		
	}
	
	@Override
	public void initData() {
		currentPage = 1;
		// The initial load uses the GET_WHAT path, where the currentPage == 1 check clears any old
		// items.
		getData(currentPage,GET_WHAT);
	}
	
	@Override
	public boolean isCache() {
		return false;
	}
	@Override
	public boolean isOnMethod() {
		return true;
	}

	private void setItemClick() {
		adapter.setClickListener(new DynMsg5011Adapter.MsgItemClickListener() {
			@Override
			public void onMsgItemClickListener(int position) {
				// Opens DynMsgDetail from the application's main activity with type 2. The tapped
				// item goes under "vo" inside the "bund" bundle, and the cast requires
				// DynMsgListReturnVo to be Serializable.
				Intent it = new Intent(HQCHApplication.mainActivity,DynMsgDetail.class);
				it.putExtra("type", 2);
				Bundle bundle = new Bundle();
				bundle.putSerializable("vo",(Serializable) itemList.get(position));
				it.putExtra("bund",bundle);
				HQCHApplication.mainActivity.startActivity(it);
			}
		});
	}
}
