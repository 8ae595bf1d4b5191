/*
 * Lets the user search one merchant's products by keyword and shows past searches as tappable tags
 * wrapped into rows. A search starts from the enter key, a tag tap or the search button, which all
 * call getDetail; it posts a paged JSON request whose reply reaches MyHandler, and setData appends
 * the page to itemList and advances currPage. History is a comma-separated string kept through
 * infoHelpler, newest first and capped at ten entries, and initHistory rebuilds the tags from it.
 * The cancel button's text doubles as the mode flag: "取消" while results show, "搜索" while history
 * shows.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.dyn.Dyn3012SearchHistoryVo;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.adapter.ShopProductFragmentListAdapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopSearchAct extends BaseAct implements View.OnClickListener{
	/**
	 * Message code passed to WebServicePool and matched in MyHandler; other codes are ignored.
	 */
	private final int GETDETAIL_WHAT=1;
	private final String METHOD_GETDETAIL="searchProduct_new";
	
	private WindowManager wm1;
	
	private ImageView iv_delete;
	private EditText et_search;
	private TextView tv_nodata,tv_cancel;
	private ClientInitInfoHelpler infoHelpler;
	private ArrayList<Dyn3012SearchHistoryVo> historyList;
	/**
	 * Its identity marks the current search: getDetail swaps in a new instance for page 1, and
	 * replies to older instances are dropped.
	 */
	private MyHandler handler;
	private LoadDataProgress load;
	private PullDownListView listView;
	private ShopProductFragmentListAdapter adapter;
	/**
	 * Next page to request: reset to 1 for each new search and raised only after a non-empty page
	 * arrives.
	 */
	private int currPage=1;
	private LinearLayout ll_Root;
	private String shopSearcgHistory;//搜索记录
	private String newText="";
	/**
	 * One horizontal row per line of history tags, rebuilt on every initHistory call.
	 */
	private ArrayList<LinearLayout> linArray=new ArrayList<LinearLayout>();
	private int margin_5 =PublicUtil.dip2px(5);//左右边距:10、30
	private int margin_30 = PublicUtil.dip2px(30);
	private int margin_20 = PublicUtil.dip2px(20);
	private LinearLayout ll_history,ll_topbg;
	private String keyWord;
	private String groupId; //商家id
	/**
	 * Server total, read from the "count" field of each reply and used by the footer to decide
	 * whether more pages exist.
	 */
	private String count;
	private Button btn_back;
	
	private ArrayList<String> itemList_history=new ArrayList<String>();
	private ArrayList<DynProductReturnVo> itemList=new ArrayList<DynProductReturnVo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_search_layout);
		groupId=getIntent().getStringExtra("groupId");
		initWidget();
	}
	
	private void initWidget(){
		ll_topbg = (LinearLayout) findViewById(R.id.shop_search_all_ll_topmenu);
		et_search = (EditText) findViewById(R.id.shop_search_all_et_search);
		tv_cancel= (TextView) findViewById(R.id.shop_search_all_tv_cancel);
		iv_delete= (ImageView) findViewById(R.id.shop_search_iv_delete);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		listView = (PullDownListView) findViewById(R.id.shop_search_listview);
		ll_Root = (LinearLayout) findViewById(R.id.shop_search_dynroot);
		tv_nodata = (TextView) findViewById(R.id.shop_search_all_tv_nohistory);
		ll_history= (LinearLayout) findViewById(R.id.shop_search_all_ll_history);
		btn_back = (Button) findViewById(R.id.shop_search_all_btn_back);
		wm1 = this.getWindowManager();
		load.hidden();
		infoHelpler = new ClientInitInfoHelpler(this,"YOUR_APP_ID");
		handler = new MyHandler();
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, ll_topbg);//顶部颜色调用公共方法设置
		tv_cancel.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		initHistory();
		
		et_search.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Search when the "enter" key is released
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {
					// Returning false leaves an empty-keyword enter press unconsumed, so no search
					// or history write happens.
					if(StringUtil.isNull(et_search.getText().toString().trim())){
						initToast("关键词不能为空!");
						return false;
					}
					load.show(R.string.loaddata);
					listView.setVisibility(View.VISIBLE);
					keyWord=et_search.getText().toString().trim();
					load.show(R.string.loaddata, true, true, "255");
					PublicUtil.closeKeyBoard(ShopSearchAct.this);
					currPage=1;
					getDetail(GETDETAIL_WHAT);
					String str=et_search.getText().toString();
					String shopSearcgHistory=infoHelpler.getShopSearcgHistory();
					if(StringUtil.isNotNull(shopSearcgHistory)){
						// Prepended so the newest search comes first when the string is split
						// later.
						StringBuilder sb = new StringBuilder(str).append( "," + shopSearcgHistory);
						// Only add the entry if the stored history doesn't already contain it
						// as a whole entry. The raw untrimmed text is stored, not keyWord.
						if (!TextUtils.isEmpty(str) && !("," + shopSearcgHistory + ",").contains("," + str + ",")) {
							// Ten or more stored entries: keep the first nine and prepend the new
							// one, so the total stays at ten. For example, stored "a,…,j" plus "k"
							// becomes "k,a,…,i".
							if (shopSearcgHistory.split(",").length > 9) {
								newText = "";
								for (int i = 0; i < 9; i++) {
									newText = newText+","+shopSearcgHistory.split(",")[i];
								}
								newText=str+newText;
								infoHelpler.setShopSearcgHistory(newText);
							}else {
								infoHelpler.setShopSearcgHistory(sb.toString());
							}
						}
					}else{
						infoHelpler.setShopSearcgHistory(str);
					}
					return true;
				}
				return false;
			}
		});
		// Pulling up for more reuses the last keyWord and the already advanced currPage.
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener()
		{
			public void onFootRefresh()
			{
				getDetail(GETDETAIL_WHAT);
			}
		});
	}

	private void initHistory() {
		shopSearcgHistory = infoHelpler.getShopSearcgHistory();
		itemList_history.clear();
		if (StringUtil.isNotNull(shopSearcgHistory)) {
			// Each comma-separated piece becomes one tag in stored order.
			for (int i = 0; i < shopSearcgHistory.split(",").length; i++) {
				itemList_history.add(shopSearcgHistory.split(",")[i]);
			}
		}
		// While results are showing, ll_Root stays hidden; it reappears only in history mode.
		if (listView.getVisibility() != View.VISIBLE) {
			ll_Root.setVisibility(View.VISIBLE);
		}
		if (itemList_history.size() > 0) {
			tv_nodata.setVisibility(View.GONE);
			int k = 0;
			linArray.clear();
			ll_Root.removeAllViews();
			float tempLength = 0;
			
			for (int i = 0; i < itemList_history.size(); i++) {
				//1.布局内容
				float textWidth = FunctionPublic.getTextWidth(mContext, itemList_history.get(i), 10);
				
				// Running row width counts each tag's text plus a 30dp allowance. With an
				// available width of 900px and tags costing 300px each, the total reaches 900 at
				// the third tag, so rows hold two tags.
				tempLength += textWidth+margin_30;
				// A new row starts once the sum reaches the screen width less 60dp, and that tag's
				// width opens the new row's tally. The linArray.size() check keeps the very first
				// tag from opening an empty row.
				if (linArray.size() > 0 && Float.compare(tempLength, wm1.getDefaultDisplay().getWidth() - margin_30*2) >= 0){
					k++;
					LinearLayout ll = new LinearLayout(mContext);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					linArray.add(ll);
					
					tempLength = textWidth + margin_30;
				}else if(k ==0 && linArray.size() ==0){
					LinearLayout ll = new LinearLayout(mContext);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					linArray.add(ll);
				}
				//2.设置控件
				TextView labelText = new TextView(mContext);
				labelText.setPadding(margin_5+margin_5, 0, margin_5+margin_5, 0);
				labelText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,PublicUtil.dip2px(20)));
				labelText.setBackgroundResource(R.drawable.search_bg);
				FunctionPublic.setTextStyle(labelText, itemList_history.get(i), "12", "#666666", "0");
				labelText.setTag(itemList_history.get(i));
				labelText.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Tapping a tag searches its stored text directly without touching the
						// edit box or the history string.
						keyWord=(String) v.getTag();
						currPage=1;
						getDetail(GETDETAIL_WHAT);
						PublicUtil.closeKeyBoard(ShopSearchAct.this);
					}
				});
				//3.往容器中添加控件
				linArray.get(k).addView(labelText);
				//4.设置容器控件的外边距
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) labelText.getLayoutParams();
				lp.setMargins(0,margin_5+margin_5,margin_20, 0);
			}
			for (int i = 0; i < linArray.size(); i++) {
				ll_Root.addView(linArray.get(i));
			}
		} else {
			tv_nodata.setVisibility(View.VISIBLE);
		}
	}
	
	private void getDetail(final int what) {
		if (currPage == 1) handler = new MyHandler();// 新的查询,旧查询的返回结果不再处理
		Map<String, Object> map = new HashMap<String, Object>();
		// Page size 20 and the page number go in the JSON body; keyWord is whatever the last
		// search set, not the current edit-box text.
		map.put("appId", "YOUR_APP_ID");
		map.put("groupId", groupId);
		map.put("keyword", keyWord);
		map.put("currPage", currPage);
		map.put("pageSize", 20);
		WebServicePool pool = new WebServicePool(what, handler, "json", PublicUtil.map2Json(map), "http://ws.shop.example", YYGYContants.DYN_SUBURL_PRODUCT, METHOD_GETDETAIL);
		pool.doRequest(pool);
	}
	
	private class MyHandler extends Handler {
		public MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply meant for a handler replaced by a newer page-1 search is ignored, so a slow
			// earlier query cannot overwrite or append to the current results.
			if (this != handler) return;
			Bundle data = msg.getData();
			String result = data.getString("soresult");
			switch (msg.what) {
			case GETDETAIL_WHAT:
				// Both refresh indicators are stopped before branching, so the list never stays
				// stuck in a refreshing state, even on errors.
				listView.onHeadRefreshComplete(); // 下拉刷新回调
				listView.onFootRefreshComplete();
				// could not link sever
				if (WebServiceRequest.NO_DATA.equals(result)
						|| WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
					// 显示重新刷新
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							load.show(R.string.loaddata, true, true, "255");
							// Retry resends with the current currPage, so it refetches the page
							// that failed.
							getDetail(GETDETAIL_WHAT);
						}
					});
					return;
				}
				else {
					load.hidden();
					listView.onFootRefreshComplete();
					JSONObject obj;
					try{
						obj = new JSONObject(result);
						// If parsing fails, count keeps its previous value.
						count= obj.getString("count");
					} catch (JSONException e){
						e.printStackTrace();
					}

					ArrayList<DynProductReturnVo> info = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<DynProductReturnVo>>() {}.getType(),"productList");
					setData(info);
				}
				break;
			default:
				break;
			}
		}

	}
	private void setData(ArrayList<DynProductReturnVo> result) {
		ll_history.setVisibility(View.GONE);
		ll_Root.setVisibility(View.GONE);
		// Switching the label to "取消" puts the screen in results mode, which onClick and onKeyDown
		// test.
		tv_cancel.setText("取消");
		tv_nodata.setVisibility(View.GONE);
		// Page 1 replaces the list; later pages append.
		if(currPage==1)
			itemList.clear();
		if (result!=null && result.size()>0)
		{
			itemList.addAll(result);
			// An empty page leaves currPage unchanged, so the next pull-up asks for the same page
			// again.
			currPage++;
		}

		if (adapter == null) {
			adapter = new ShopProductFragmentListAdapter(this, itemList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
		if(itemList.size() == 0){
			HQCHApplication.instance.initToast("暂无内容", Toast.LENGTH_SHORT);
		}
		// The footer compares the server total with the loaded size to show whether more data
		// remains; with no items it gets 0 and 0.
		if(itemList!=null&& itemList.size()>0)
			listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
		else
			listView.onFootNodata(0, 0);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shop_search_all_btn_back:			
			finish();
			break;	
		case R.id.shop_search_all_tv_cancel:
			// In results mode the button returns to history view and rebuilds the tags so any
			// search just stored appears.
			if("取消".equals(tv_cancel.getText().toString())){
				itemList.clear();
				adapter.notifyDataSetChanged();
				ll_Root.setVisibility(View.VISIBLE);
				ll_history.setVisibility(View.VISIBLE);
				tv_cancel.setText("搜索");
				btn_back.setVisibility(View.VISIBLE);
				initHistory();
			}else{
				// In history mode the button reruns the last keyWord from page 1.
				currPage=1;
				getDetail(GETDETAIL_WHAT);
			}
			break;
		case R.id.shop_search_iv_delete:
			// Clears the stored string, so the rebuild that follows finds no entries and shows the
			// empty-history text.
			infoHelpler.setShopSearcgHistory("");
			ll_Root.setVisibility(View.GONE);
			initHistory();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back from results returns to the history view; back from history closes the screen.
			if("取消".equals(tv_cancel.getText().toString())){
				itemList.clear();
				adapter.notifyDataSetChanged();
				ll_Root.setVisibility(View.VISIBLE);
				ll_history.setVisibility(View.VISIBLE);
				tv_cancel.setText("搜索");
				btn_back.setVisibility(View.VISIBLE);
				initHistory();
			}else{
				finish();
			}
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
	
}
