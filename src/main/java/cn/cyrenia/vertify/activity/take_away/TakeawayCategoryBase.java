/*
 * Fetches the takeaway label categories from a web service, then shows one tab per top-level
 * category in a vertical column and that category's sub-labels in a grid. initWidget binds the
 * views and creates the handler, then calls getTag, which sends the request. MyHandler receives
 * the reply; on success it fills topLists and calls setData, which builds the tabs and selects the
 * first one. On failure it shows an error whose reload callback calls getTag again. Tapping a tab
 * rebuilds the grid for that category, and tapping a grid cell opens the shop list filtered by the
 * label and sub-label.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductCategoryVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeAwayPopAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TakeawayCategoryBase extends BaseAct implements View.OnClickListener {
	private TextView tv_search;
	private Button btn_back;
	private GridView gridView;
	
	/**
	 * Created in initWidget before getTag runs, because the request is handed this handler to
	 * report its result to.
	 */
	private MyHandler handler;
	private TakeAwayPopAdapter adapter;
	
	
	/**
	 * Passed as the request's what value and matched in handleMessage, so the request and the
	 * handler branch must use the same constant.
	 */
	private final int GETTAG_WHAT =2;
	private final String METHOD_GETTAG = "getTakeawayLabelList";
	
	/**
	 * Categories from the last successful reply; a tab's tag is its index into this list.
	 */
	private ArrayList<TakeawayProductCategoryVo> topLists = new ArrayList<TakeawayProductCategoryVo>();
	private LinearLayout ll_dynRoot;
	/**
	 * Every tab built by setData, kept so that a click can reset all of them before highlighting
	 * the chosen one.
	 */
	private ArrayList<TextView> tvList = new ArrayList<TextView>();
	/**
	 * Never reassigned in this class, so the adapter always receives true.
	 */
	private boolean isNine = true;//是否是9张的
	private String label;
	private String subLabel;
	private LoadDataProgress load ;
	private EditText et_search;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeaway_categorybase_layout);
		initWidget();
	}
	 
	/**
	 * 初始化控件及其他
	 */
	private void initWidget(){	
		tv_search = (TextView)findViewById(R.id.takeaway_categorybase_tv_search);
		btn_back = (Button)findViewById(R.id.takeaway_categorybase_btn_back);
		gridView = (GridView)findViewById(R.id.takeaway_categorybase_gridview);
		ll_dynRoot = (LinearLayout)findViewById(R.id.takeaway_product_poplayout_ll_dynroot);
		// Must exist before getTag below, since WebServicePool is built with this handler.
		handler = new MyHandler();
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		et_search = (EditText)findViewById(R.id.takeaway_categorybase_search_edittext);
		et_search.clearFocus();
		getTag(GETTAG_WHAT);
		tv_search.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		
		// Tapping the input opens the search list with no keyword extra; the typed keyword is sent
		// only through the search button in onClick.
		et_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(TakeawayCategoryBase.this,TakeawayproductSearchList.class);
				startActivity(it);
			}
		});
	}
	/**
	 * 查询餐饮标签
	 */
	private void getTag(int what){
		Map<String,Object> paramMap = new HashMap<>();
		paramMap.put("appId", "YOUR_APP_ID");
		// The request is tagged with what so that the reply arrives in MyHandler under the same
		// code.
		WebServicePool wsp = new WebServicePool(what, handler, "json", map2Json(paramMap), "http://ws.service.example", YYGYContants.TAKEAWAY_BASE,METHOD_GETTAG);
		wsp.doRequest(wsp);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takeaway_categorybase_btn_back:
			finish();
			break;
		case R.id.takeaway_categorybase_tv_search://搜索
			// A blank or whitespace-only keyword shows a toast and stops; otherwise the trimmed
			// text goes out as the keyWord extra.
			if (StringUtil.isNull(et_search.getText().toString().trim())) {
				initToast("关键词不能为空!");
				return;
			}
			Intent it = new Intent(TakeawayCategoryBase.this,TakeawayproductSearchList.class);
			it.putExtra("keyWord",et_search.getText().toString().trim());
			startActivity(it);
			break;
		default:
			break;
		}
	}
	/**
	 * 动态加载tab
	 */
	private void setData(){
		for (int ii = 0; ii < topLists.size(); ii++) {
			TextView textView = new TextView(TakeawayCategoryBase.this);
			textView.setTextSize(12);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(FunctionPublic.convertColor("333333"));
			textView.setBackgroundColor(FunctionPublic.convertColor("F5F5F5"));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, PublicUtil.dip2px(44));
			textView.setText(""+topLists.get(ii).getLabelName());
			// The tag holds the index so the shared click logic can find the matching entry in
			// topLists.
			textView.setTag(ii);
			// The first tab is styled as selected up front to match the grid that is filled for
			// index 0 after the loop.
			if (ii==0) {
				textView.setBackgroundColor(FunctionPublic.convertColor("FFFFFF"));
				textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Clears every tab back to the unselected style, so exactly one tab ends up
					// highlighted.
					for (int jj = 0; jj < tvList.size(); jj++) {
						tvList.get(jj).setBackgroundColor(FunctionPublic.convertColor("F5F5F5"));
						tvList.get(jj).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					}
					arg0.setBackgroundColor(FunctionPublic.convertColor("FFFFFF"));
					((TextView) arg0).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					
					// getTag returns the Integer boxed by setTag(ii).
					setSubTagList(gridView, isNine,(Integer) arg0.getTag());
				}
			});
			tvList.add(textView);
			ll_dynRoot.addView(textView, lp);
		}
		// With an empty category list no grid is filled, and the grid keeps whatever visibility
		// the layout gives it.
		if (topLists.size()>0) {
			setSubTagList(gridView,isNine, 0);
		}
	}
	/**
	 * 设置子标签列表
	 */
	private void setSubTagList(GridView  gridview,boolean isNine,final int pos){
		// A new adapter is built on every tab switch; pos is captured by the item listener, so a
		// cell maps into this category's sub-list, e.g. tab 2 and cell 4 read
		// topLists.get(2).getTakeawayLabelSubList().get(4).
		adapter = new TakeAwayPopAdapter(this, topLists.get(pos).getTakeawayLabelSubList(), isNine);
		gridview.setVisibility(View.VISIBLE);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int location, long arg3) {
				// label and subLabel are set just before launching and are passed on as the label
				// and subLabel extras.
				subLabel = topLists.get(pos).getTakeawayLabelSubList().get(location).getSubLabelId();
				label = topLists.get(pos).getLabelId();
				Intent it = new Intent(mContext,TakeAwayShopList.class);
				it.putExtra("label", label);
				it.putExtra("subLabel",subLabel);
				mContext.startActivity(it);
			}
		});
	}
	/**
	 * Created with the no-argument Handler constructor during onCreate, so messages are handled on
	 * the main thread, which lets handleMessage change views directly.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// 取出bundle
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("soresult");
			if(msg.what == GETTAG_WHAT){
				// The reply counts as failed when it is NO_DATA, WEB_ERROR or fails checkResult;
				// the reload callback shows the loading state again and repeats the same request.
				if(WebServiceRequest.NO_DATA.equals(result)||WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)){
					load.showError(R.string.loadfail, true,false,"255");
					load.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							load.show(R.string.loaddata, true,true,"255");
							getTag(GETTAG_WHAT);
						}
					});
				}else{
					load.hidden();
					// Parses the array under the labelList key, then replaces topLists wholesale
					// before building the tabs.
					ArrayList<TakeawayProductCategoryVo> lists = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<TakeawayProductCategoryVo>>(){}.getType(), "labelList");
					topLists.clear();
					topLists.addAll(lists);
					setData();
					
				}
			}
			
		}
	}

}
