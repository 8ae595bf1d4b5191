/*
 * Shows the shop's categories in a grid. initWidget wires the header and the grid, then sends a
 * single request whose reply MyHandler checks. On success it parses "categoryList" into itemList
 * and binds it through setData; on failure the load widget offers a retry that resends the
 * request. Tapping a cell opens SpreadProductList with that category's id and name.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.appSpread.SpreadMallCategoryVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.appSpread.adapter.SpreadMallCategtoryAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/***
 * 商城分类页
 */
public class SpreadMallCategory extends BaseAct implements View.OnClickListener {

	private RelativeLayout rel_topMenu;
	private Button btn_back;
	private GridView gridView;

	private LoadDataProgress load;

	/**
	 * Request code sent with the category call and matched in MyHandler.
	 */
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL = "spreadMallClassifyList";

	/**
	 * Stays null until the first successful reply; the grid's click handler reads it by position.
	 */
	private ArrayList<SpreadMallCategoryVo> itemList;
	private MyHandler handler;
	private SpreadMallCategtoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.spread_mall_category_layout);
		HQCHApplication.addActivity(this);
		this.initWidget();
	}

	private void initWidget() {
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		rel_topMenu = (RelativeLayout) findViewById(R.id.spread_mall_catrgory_topmenubg);
		// The header takes the shared top colour, as on the mall home screen.
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		btn_back = (Button) findViewById(R.id.spread_mall_catrgory_btn_back);
		btn_back.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.spread_mall_catrgory_gridview);
		handler = new MyHandler();

		// The click listener below is set after the request is sent; this order works because the
		// reply is handled later, on the UI thread.
		getDetail(GETDETAIL_WHAT);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent it = new Intent(SpreadMallCategory.this, SpreadProductList.class);
				it.putExtra("categoryId", itemList.get(position).getCategoryId());
				it.putExtra("categoryName", itemList.get(position).getClassName());

				startActivity(it);
			}
		});

	}

	/**
	 * Sends the appId and the current member's id to the category method; the retry callback in
	 * MyHandler calls this method again.
	 */
	private void getDetail(int what) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", this.getInfo().getUserId());

		WebServicePool rsPool = new WebServicePool(what, handler, "json", this.map2Json(map), "http://ws.service.example", YYGYContants.APP_SPREAD_BASE, METHOD_GETDETAIL);
		rsPool.doRequest(rsPool);
	}

	/**
	 * The first call creates the adapter around the current itemList, and later calls only notify
	 * it.
	 */
	private void setData() {
		if (adapter == null) {
			adapter = new SpreadMallCategtoryAdapter(this, itemList);
			gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.spread_mall_catrgory_btn_back:
				this.finish();
				break;
		}
	}

	/**
	 * Uses the same failure test as the mall screen: NO_DATA, WEB_ERROR, or a result that
	 * checkResult rejects.
	 */
	private class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();

			String result = b.getString("soresult");
			switch (msg.what) {
				case GETDETAIL_WHAT: {
					// On failure, the retry callback shows the loading state and sends the
					// category request again.
					if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
						load.showError(R.string.loadfail, true, false, "255");
						load.setInterfaceRef(new IReloadDataProgress() {
							@Override
							public void reloadData() {
								load.show(R.string.loaddata, true, true, "255");
								getDetail(GETDETAIL_WHAT);
							}
						});
					} else {
						load.hidden();
						///解析数据
						itemList = (ArrayList<SpreadMallCategoryVo>) JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<SpreadMallCategoryVo>>() {
						}.getType(), "categoryList");
						setData();
					}
				}
			}
		}
	}
}
