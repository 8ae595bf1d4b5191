/*
 * Shows the member's saved news items in a pull-down list, loading 20 per page from the
 * "newsFavorites" web method, and lets a long press delete one through "deleteNewsFavorites".
 * Every request goes through WebServicePool with a code (INIT_DATA, REF_DATA or DEL_DATA), and
 * MyHandler picks its branch by that code in msg.what. currentPage holds the next page to fetch:
 * it starts at 1, grows after each non-empty reply, and refData resets it to 1 so the reply
 * replaces the list. The long press stores the row index in currentDelPositon, which both del()
 * and the DEL_DATA branch read, and isFinish blocks a second delete while one is pending.
 */
package cn.cyrenia.vertify.activity.buy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.buy.adapter.BuyCollectionMsgAdapter;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyCollectionMsgList extends BuyBaseAct implements View.OnClickListener {
	public static final String METHOD = "newsFavorites";
	public static final String METHOD_DEL = "deleteNewsFavorites";//删除收藏
	/**
	 * Kept as a field because inside the anonymous listeners "this" is the listener, not the
	 * activity.
	 */
	private Context context = this;
	private PullDownListView listView;
	private Button btn_back;
	private BuyCollectionMsgAdapter adapter;
	private LoadDataProgress load;
	private MyHandler handler;
	/**
	 * The next page to request, not the last one loaded; it is advanced only when a reply brings
	 * items.
	 */
	private int currentPage = 1; // 当前页数
	private ArrayList<DynMsgListReturnVo> itemList = new ArrayList<DynMsgListReturnVo>();//收藏的资讯列表
	private ArrayList<DynMsgListReturnVo> itemListTemp;
	
	/**
	 * Request codes handed to WebServicePool; MyHandler receives each reply with the same code in
	 * msg.what.
	 */
	private static final int INIT_DATA = 1;
	private static final int REF_DATA = 2;
	private static final int DEL_DATA = 3;//删除收藏
	private LinearLayout ll_null;
	private Dialog loadDialog;
	/**
	 * Index into itemList, so the header row is already subtracted; it is set on long press and
	 * read by del() and by the DEL_DATA reply.
	 */
	private int currentDelPositon;
	/**
	 * True while no delete request is outstanding; del() clears it and the DEL_DATA branch sets it
	 * again whether the delete succeeded or not.
	 */
	private boolean isFinish = true;
	// ===============================================================
	// ============================初始化相关=============================
	// ===============================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.buy_collectionmsg);
		// This dialog is shown only while a delete request is pending.
		this.loadDialog = createLoadingDialog(R.string.loaddata);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		handler = new MyHandler();
		initWidget();
		getData(currentPage, INIT_DATA);
	}
	
	/** 初始化控件 */
	private void initWidget() {
		RelativeLayout n= (RelativeLayout) findViewById(R.id.buy_rel_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, n);
		ll_null = (LinearLayout) findViewById(R.id.buy_ll_null);
		ll_null.setVisibility(View.GONE);
		btn_back = (Button) findViewById(R.id.buy_collectionmsg_btn_back);
		ButtonColorFilter.setButtonFocusChanged(btn_back);
		
		btn_back.setOnClickListener(this);
		
		listView = (PullDownListView) findViewById(R.id.buy_collectionmsg_listview);
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
			public void onRefresh() {
				refData();
			}
		}, true);
		// Loading more uses INIT_DATA, so its reply is appended to the list rather than replacing
		// it.
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
			public void onFootRefresh() {
				getData(currentPage, INIT_DATA);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HQCHApplication.mainActivity, DynMsgDetail.class);
				intent.putExtra("type", 2);
				Bundle bundle = new Bundle();
				// 列表首行为下拉刷新头部，位置需减一
				// A copy, so the favourite id in itemList stays for del().
				DynMsgListReturnVo vo = new Gson().fromJson(new Gson().toJson(itemList.get(position-1)), DynMsgListReturnVo.class);
				// Only the copy gets its news id placed in the id field before it goes to the
				// detail screen.
				vo.setId(vo.getNewsId());
				bundle.putSerializable("vo", vo);
				intent.putExtra("bund", bundle);
				HQCHApplication.mainActivity.startActivity(intent);
				
			}
			
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Example: a long press at list position 3 targets itemList index 2, because
				// position 0 is the pull-down header.
				currentDelPositon=position-1;
				new DialogTwoBtn.Builder(context).setTitle(R.string.alertTitle).
				setMessage("确定删除？").
				setPositiveButton(R.string.alertYES,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								del();
								
							}
						}).
				setNegativeButton(R.string.alertNO,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
							}
						}).create().show();
				// Returning true marks the long press as handled, so the row's item click does not
				// also fire.
				return true;
			}
		});
	}
	private void refData(){
		// Resetting to 1 makes the REF_DATA reply start from the first page; after a non-empty
		// reply currentPage becomes 2.
		currentPage=1;
		getData(currentPage, REF_DATA);
	}
	public void del(){
		// While a delete is pending, further confirmations do nothing.
		if(isFinish){
			loadDialog.show();
			isFinish=false;
			// Sends the favourite record's own id, which the item click leaves unchanged by
			// working on a copy.
			delData(itemList.get(currentDelPositon).getId(),DEL_DATA);
		}
		
	}
	/**
	 * 获取收藏的资讯列表
	 * 
	 * @param currentPage
	 *            页码
	 * @param type
	 *            请求方式
	 */
	private void getData(int currentPage, int type) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "APP_ID_PLACEHOLDER");
		map.put("memberId", getInfo().getUserId());
		map.put("currPage", currentPage);
		map.put("pageSize", 20);
		// Same request shape as the delete call; only the method name and parameters differ.
		WebServicePool pool = new WebServicePool(type, handler, "json", map2Json(map), "http://ws.app.example", YYGYContants.BUY_SUBURL_MEMBER, METHOD);
		pool.doRequest(pool);
	}
	private void delData(String id,int type) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "APP_ID_PLACEHOLDER");
		map.put("memberId", getInfo().getUserId());
		map.put("id", id);
		WebServicePool pool = new WebServicePool(type, handler, "json", map2Json(map), "http://ws.app.example", YYGYContants.BUY_SUBURL_MEMBER, METHOD_DEL);
		pool.doRequest(pool);
	}
	private void checkResult(){
		// An empty list both shows a toast and reveals the empty view.
		if(itemList.size()==0){
			HQCHApplication.instance.initToast("暂无收藏", 0);
			ll_null.setVisibility(View.VISIBLE);
		}else{
			ll_null.setVisibility(View.GONE);
		}
		if(itemList!=null&&itemList.size()>0) {
			// Passes the server's total, read from the first item's count, together with the
			// number loaded so far.
			listView.onFootNodata(itemList.get(0).getCount(),itemList.size());
		} else {
			listView.onFootNodata(0, 0);
		}
	}
	// ===============================================================
	// ============================实现接口================================
	// ===============================================================

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.buy_collectionmsg_btn_back){
			finish();
		}

	}
	/**
	 * Created in onCreate, so its messages are handled on the activity's main thread and may touch
	 * views directly.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String result = b.getString("soresult");

			switch (msg.what) {
				case INIT_DATA:
					listView.onFootRefreshComplete();
					// 无数据或脚本错误
					if (adapter == null && (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result))) {
						load.showError(R.string.loadfail, true, false, "255");
						load.setInterfaceRef(new IReloadDataProgress() {

							public void reloadData() {
								load.show(R.string.loaddata, true, true, "255");
								// Retry always asks for page 1, since no page has been loaded at
								// this point.
								getData(1, INIT_DATA);
							}
						});
						break;
					}
					load.hidden();
					Type type = new TypeToken<ArrayList<DynMsgListReturnVo>>() {
					}.getType();
					itemListTemp = (ArrayList<DynMsgListReturnVo>) JsonParserDyn.parseJson2List(result, type);
					// Example: a first reply of 20 items makes the list 20 long and moves
					// currentPage from 1 to 2; an empty reply changes neither.
					if (itemListTemp != null && itemListTemp.size() > 0) {
						if (itemList == null) {
							itemList = new ArrayList<DynMsgListReturnVo>();
						}
						itemList.addAll(itemListTemp);
						currentPage += 1;
					}
					// The adapter is built from itemList on the first reply; later replies only
					// notify it.
					if (adapter == null) {
						adapter = new BuyCollectionMsgAdapter(context,itemList);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					checkResult();
					break;
				case REF_DATA:// 刷新数据
					listView.onHeadRefreshComplete();
					// 无数据或网络异常
					if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
						break;
					}
					// 解析数据
					type = new TypeToken<ArrayList<DynMsgListReturnVo>>() {
					}.getType();
					itemListTemp = (ArrayList<DynMsgListReturnVo>) JsonParserDyn.parseJson2List(result, type);
					// Cleared before adding, so an empty refresh reply empties the list and
					// checkResult then shows the empty view.
					itemList.clear();
					if (itemListTemp != null && itemListTemp.size() > 0) {
						currentPage += 1; // 页数增加
						itemList.addAll(itemListTemp);
					}

					adapter.notifyDataSetChanged();
					checkResult();
					break;
				case DEL_DATA:
					// Reset before parsing so a failed or unreadable reply still allows another
					// delete.
					isFinish=true;
					loadDialog.dismiss();
					try {
						JSONObject jb =new JSONObject(result);
						String retFlag =jb.getString("retFlag");
						// A retFlag of "1" counts as success; the row is removed locally by its
						// stored index instead of reloading the list.
						if("1".equals(retFlag)){
							initToast("删除成功", 1);
							itemList.remove(currentDelPositon);
							adapter.notifyDataSetChanged();
						}else{
							initToast("删除失败,请重试", 1);
						}
						
					} catch (JSONException e) {
						// A reply that is not JSON or lacks retFlag is reported the same way as a
						// refused delete.
						initToast("删除失败,请重试", 1);
						e.printStackTrace();
					}
					// Only the empty view is updated here; unlike checkResult, no toast and no
					// footer update.
					if(itemList.size()==0){
						ll_null.setVisibility(View.VISIBLE);
					}else{
						ll_null.setVisibility(View.GONE);
					}
					break;
				}
		}
	}
}
