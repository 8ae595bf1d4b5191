/*
 * Shows a paged list of products for the category named in the launching intent, with three tabs
 * that switch the sort mode. getDetail sends the current type, categoryId and currPage to the web
 * service, and the reply comes back to MyHandler under the request code GETDETAIL_WHAT. MyHandler
 * reads the total count, parses productList, and calls setData and then checkResult, which update
 * the shared itemList, the adapter, the empty view and the list footer. A tab click resets
 * currPage to 1 and installs a new MyHandler before it sends the request, so replies to earlier
 * requests are ignored.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.appSpread.SpreadProductVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.appSpread.adapter.SpreadProductListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商品列表
 * @ClassName: SpreadProductList 
 */
public class SpreadProductList extends BaseAct implements View.OnClickListener{
	
	private Button btn_back;
	private PullDownListView listView;
	private RelativeLayout rel_topMenu;
	private MyHandler handler;
	private LoadDataProgress load;
	private SpreadProductListAdapter adapter;
	/**
	 * Sort mode sent as the "type" parameter; each tab click sets it to 1, 2 or 3 before the
	 * request.
	 */
	private int type;//1:综合、2：价格、3：销量
	private String categoryId,categoryName;
	private LinearLayout ll_all,ll_price,ll_sellNum,ll_empty;
	private View line1,line2,line3;
	private Dialog loadDialog;
	/**
	 * Total number of items as reported by the last successful reply; checkResult converts it with
	 * str2int for the footer.
	 */
	private String count;
	private TextView tv_title;
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL = "getSpreadProductList";
	/**
	 * The same list instance is handed to the adapter, so setData changes it in place and then
	 * only notifies the adapter.
	 */
	private ArrayList<SpreadProductVo> itemList = new ArrayList<SpreadProductVo>();
	/**
	 * Next page to request; setData advances it only when a page returns items, and each tab click
	 * resets it to 1.
	 */
	private int currPage = 1;//当前页码
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.spread_product_list_layout);
		HQCHApplication.addActivity(SpreadProductList.this);
		
		// The extras are read before initWidget because initWidget puts categoryName in the title
		// and the first getDetail call sends categoryId.
		categoryId = getIntent().getStringExtra("categoryId");
		categoryName = getIntent().getStringExtra("categoryName");
		
		initWidget();
	}
	
	private void initWidget(){
		rel_topMenu = (RelativeLayout)findViewById(R.id.spread_product_list_topmenubg);
		btn_back = (Button)findViewById(R.id.spread_product_list_btn_back);
		listView = (PullDownListView)findViewById(R.id.spread_product_list_listview);
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		// The handler must exist before getDetail runs, because the request keeps the reference it
		// is given and replies to it.
		handler = new MyHandler();
		ll_all = (LinearLayout)findViewById(R.id.spread_product_list_ll_all);
		ll_price = (LinearLayout)findViewById(R.id.spread_product_list_ll_price);
		ll_sellNum = (LinearLayout)findViewById(R.id.spread_product_list_ll_sellnum);
		ll_empty = (LinearLayout)findViewById(R.id.spread_product_list_ll_empty);
		line1 = findViewById(R.id.spread_product_list_line1);
		line2 = findViewById(R.id.spread_product_list_line2);
		line3 = findViewById(R.id.spread_product_list_line3);
		// The dialog is only created here; tab clicks show it and the reply handler hides it.
		loadDialog = createLoadingDialog(R.string.loaddata);
		tv_title = (TextView)findViewById(R.id.spread_product_list_tv_title);
		tv_title.setText(categoryName);

		// All three indicator lines are hidden first and then only line1 is shown, which marks the
		// first tab as selected on entry.
		setLine();
		line1.setVisibility(View.VISIBLE);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,rel_topMenu);
		
		btn_back.setOnClickListener(this);
		ll_all.setOnClickListener(this);
		ll_price.setOnClickListener(this);
		ll_sellNum.setOnClickListener(this);
		// No tab has been clicked yet, so type still holds its int default and the first request
		// sends "0".
		getDetail(GETDETAIL_WHAT);
	}
	
	/**
	 * Builds the parameter map, turns it into JSON with map2Json, and sends it through a
	 * WebServicePool that answers the handler held in the field at call time with msg.what set to
	 * what.
	 */
	private void getDetail(int what){
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("appId", "APP_ID_PLACEHOLDER");
		paramsMap.put("memberId", getInfo().getUserId());
		paramsMap.put("type", type+"");
		paramsMap.put("categoryId", categoryId);
		paramsMap.put("currPage", currPage);
		// The page size is always 20, so the server pages and currPage advance in steps of 20
		// rows.
		paramsMap.put("pageSize", 20);
	
		WebServicePool wsp = new WebServicePool(what,handler,"json",map2Json(paramsMap),"http://ws.provider.example",YYGYContants.APP_SPREAD_BASE,METHOD_GETDETAIL);
		wsp.doRequest(wsp);
	}
	
	/**
	 * Page 1 replaces the list and later pages append to it: a first page of 20 gives 20 rows and
	 * currPage 2, and a second page of 5 gives 25 rows and currPage 3, while an empty page leaves
	 * currPage unchanged.
	 */
	private void setData(ArrayList<SpreadProductVo> volist){
		if(currPage == 1)
			itemList.clear();
		
		if(volist!=null && volist.size()>0)
		{
			itemList.addAll(volist);
			currPage++;
		}
		
		// The adapter is created on the first reply only; later replies reuse it over the same
		// itemList.
		if(adapter == null)
		{
			adapter = new SpreadProductListAdapter(SpreadProductList.this, itemList);
			listView.setAdapter(adapter);
		}else
		{
			adapter.notifyDataSetChanged();
		}
	}
	
	//检查显示listview刷新后的状态
	private void checkResult(){
		// The toast and the empty layout appear whenever the merged list is empty, which includes
		// a tab whose first page returned nothing.
		if(itemList.size() == 0)
		{
			HQCHApplication.instance.initToast("暂无内容", 0);
			ll_empty.setVisibility(View.VISIBLE);
		}else
		{
			ll_empty.setVisibility(View.GONE);
		}
		
		if(itemList != null && itemList.size() > 0)
		{
			// Passes the server total and the loaded row count to the list footer, for example
			// count "45" with 40 rows loaded gives (45, 40).
			listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
		}else
		{
			listView.onFootNodata(0, 0);
		}
	}
	
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			// The web service puts the raw reply text in the message data under the key
			// "soresult".
			String result = msg.getData().getString("soresult");
			switch(msg.what){
				
				case GETDETAIL_WHAT:
					// Every tab click replaces the handler field, so a reply addressed to an older
					// MyHandler fails this test and is dropped before it can clear or extend the
					// list for the new sort.
					if (this != handler) {
						break;
					}
					// Both refresh indicators are ended before the result is checked, so they stop
					// on failure as well as on success.
					listView.onHeadRefreshComplete();
					listView.onFootRefreshComplete();
					if(!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)&&YYGYContants.checkResult(result))
					{
						load.hidden();
						loadDialog.hide();
						
						JSONObject object;
						try {
							object = new JSONObject(result);
							// If "count" is missing, the JSONException is only printed and count
							// keeps its value from the previous reply.
							count = object.getString("count");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						ArrayList<SpreadProductVo> volist = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<SpreadProductVo>>(){}.getType(), "productList");
						setData(volist);
						// checkResult runs after setData so that it sees the list already merged
						// with this page.
						checkResult();
					}else
					{
						loadDialog.hide();
						// On a failed reply the error view offers a reload, which sends the same
						// type and currPage again.
						load.showError(R.string.loadfail,true,false,"255");
						load.setInterfaceRef(new IReloadDataProgress() {
							
							@Override
							public void reloadData() {
								load.show(R.string.loaddata,true,true,"255");
								getDetail(GETDETAIL_WHAT);
							}
						});
					}
					break;
				default:
					break;			
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.spread_product_list_btn_back:
				finish();
				break;
			case R.id.spread_product_list_ll_all:
				// The dialog stays up until the reply arrives.
				loadDialog.show();
				setLine();
				line1.setVisibility(View.VISIBLE);
				type = 1;
				// Resetting to page 1 makes setData clear the previous tab's rows when this tab's
				// reply arrives.
				currPage = 1;
				// The new handler makes any reply still pending for the previous tab fail the this
				// != handler check.
				handler = new MyHandler();
				getDetail(GETDETAIL_WHAT);
				break;
			case R.id.spread_product_list_ll_price:
				loadDialog.show();
				setLine();
				line2.setVisibility(View.VISIBLE);
				// Follows the same steps as the first tab, with line2 and type 2; the third tab
				// uses line3 and type 3.
				type = 2;
				currPage = 1;
				handler = new MyHandler();
				getDetail(GETDETAIL_WHAT);
				break;
			case R.id.spread_product_list_ll_sellnum:
				loadDialog.show();
				setLine();
				line3.setVisibility(View.VISIBLE);
				type = 3;
				currPage = 1;
				handler = new MyHandler();
				getDetail(GETDETAIL_WHAT);
				break;
		}
	}
	
	//隐藏线条
	private void setLine(){
		// Every caller hides all three lines here and then shows the line for the selected tab.
		line1.setVisibility(View.GONE);
		line2.setVisibility(View.GONE);
		line3.setVisibility(View.GONE);
	}

}
