/*
 * Loads the sub-categories for a source from a web service and lists them, opening the release
 * form for the tapped one. getDetail posts a request whose answer comes back to MyHandler tagged
 * with GETDETAIL_WHAT. On success the "categoryAppSubList" part of the reply is parsed into
 * itemListTemp, shown through a new adapter and checked for emptiness; on failure the loading view
 * offers a reload that sends the same request. The first request is sent from initWidget, and
 * pull-to-refresh repeats it. Taps need a logged-in user: without a user id the login screen opens
 * instead.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.inforelease.InfoSubCategoryVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.infoRelease.adapter.InfoSubCategoryListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 信息发布 分类列表
 *
 */
public class InfoSubCategoryList extends BaseAct{
	/**
	 * Name of the remote method called for the sub-category list.
	 */
	private final String METHOD_GETDETAIL = "getInfoReleaseSubCategory";
	/**
	 * Tags both the request and the handler message, so the handler ignores messages with any
	 * other what.
	 */
	private final int GETDETAIL_WHAT = 1;


	private Button btn_back;
	private PullDownListView listView;
	private LoadDataProgress load;
	private TextView tv_menuTitle;
	private MyHandler handler;
	private String categoryId;
	private RelativeLayout rel_topMenu;
	/**
	 * Last successfully parsed list; the tap handler indexes it with position-1, so position 1
	 * maps to the first entry.
	 */
	private ArrayList<InfoSubCategoryVo> itemListTemp;
	private String sourceId;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_subcategory_list);
		categoryId = getIntent().getStringExtra("categoryId");
		sourceId = getIntent().getStringExtra("sourceId");
		title = getIntent().getStringExtra("title");
		initWidget();
		
	}

	
	private void initWidget(){
		btn_back = (Button) findViewById(R.id.info_subcategory_list_btn_back);
		tv_menuTitle = (TextView) findViewById(R.id.info_subcategory_list_menu_title);
		rel_topMenu = (RelativeLayout) findViewById(R.id.info_subcategory_list_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		listView = (PullDownListView) findViewById(R.id.info_subcategory_list_listview);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		handler = new MyHandler();
		tv_menuTitle.setText(title);
		// First load, sent before the listeners below are set.
		getDetail(GETDETAIL_WHAT);
		
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {	
			@Override
			public void onRefresh() {
				getDetail(GETDETAIL_WHAT);
			}
		}, true);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A null user id means no one is logged in, so the login screen opens and no
				// sub-category is opened.
				if(getInfo().getUserId()== null){
					Intent intent = new Intent(InfoSubCategoryList.this, YYGYContants.getLoginClass());
		    		startActivity(intent);
				}else{
					Intent intent = new Intent(InfoSubCategoryList.this, InfoReleaseDynamic.class);
					// cateId is the parent category from the intent, and subCateId is the tapped
					// row's own id.
					intent.putExtra("cateId", categoryId);
					intent.putExtra("subCateId", itemListTemp.get(position-1).getCateId());//这是是该条具体分类id
					intent.putExtra("title", itemListTemp.get(position-1).getName());
					startActivity(intent);
				}
			}
		});
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InfoSubCategoryList.this.finish();
			}
		});
	}

	
	private void getDetail(int what){
		// memberId is the current user id and may be null when no one is logged in; the whole map
		// is sent as JSON through map2Json.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "10737631");
		map.put("memberId", getInfo().getUserId());
		map.put("sourceId", sourceId);
		
		WebServicePool wsp = new WebServicePool(what, handler, "json", map2Json(map),
				"http://ws.example",
				YYGYContants.INFO_RELEASE_BASE,
				METHOD_GETDETAIL);

		// The reply reaches handler as a message with this what, carrying the body under
		// "soresult".
		wsp.doRequest(wsp);
	}
	
	private void setData(ArrayList<InfoSubCategoryVo> itemList){
		// Every successful load attaches a new adapter over the new list.
		listView.setAdapter(new InfoSubCategoryListAdapter(this, itemList));
	}
	
	//判断list
	private void checkResult(){
		// An empty list gives a no-content toast while the empty adapter stays attached.
		if(itemListTemp.size()==0){
			HQCHApplication.instance.initToast("暂无内容", Toast.LENGTH_SHORT);
		}
		//因为没有分页所以先隐藏下拉刷新和上拉加载
		if(itemListTemp!=null && itemListTemp.size()>0){
			listView.onFootNodata(itemListTemp.size(),itemListTemp.size());
		}else{
			listView.onFootNodata(0,0);
		}
	}
	
	
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			String result = msg.getData().getString("soresult");
			if(msg.what==GETDETAIL_WHAT){
				// Both refresh indicators are closed before the reply is checked, so a pull ends
				// the same way on success or failure.
				listView.onFootRefreshComplete();//提交刷新的代码
				listView.onHeadRefreshComplete();
				// A reply counts as good only when it is neither the NO_DATA nor the WEB_ERROR
				// marker and YYGYContants.checkResult accepts it.
				if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)
						&& YYGYContants.checkResult(result)) {
					load.hidden();
					
					Type type = new TypeToken<ArrayList<InfoSubCategoryVo>>(){}.getType();
					itemListTemp = (ArrayList<InfoSubCategoryVo>) JsonParserDyn.parseItem2Vo(result, type,"categoryAppSubList");
					setData(itemListTemp);
					checkResult();//判断返回的list
				}else{
					// On failure the old list stays on screen, and the error view gets a reload
					// hook.
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							// Reload shows the loading view again and repeats the same request,
							// whose answer comes back through this handler.
							load.show(R.string.loaddata, true, true, "255");
							getDetail(GETDETAIL_WHAT);
						}
					});
				}
			}
		}
	}

}
