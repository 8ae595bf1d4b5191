/*
 * Shows a paged list of points income and spending for the current user, with four filter tabs and
 * this month's totals. Each request sends the filter type, currPage and a page size of 20, and the
 * reply arrives on MyHandler. A successful reply is parsed into spreadPointHistoryVo; setData
 * updates the totals and appends the page to itemList, which the adapter shares, and checkResult
 * then sets the empty view and the list footer. Pulling down resets to page 1, while the footer
 * loads whatever page currPage points to. Switching tabs replaces handler, so replies still in
 * flight for the old filter are ignored.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.appSpread.PointHistoryListVo;
import cn.cyrenia.mcd.vo.appSpread.SpreadPointHistoryVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.appSpread.adapter.spreadPointHistoryAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 积分收支记录
 *
 */
public class SpreadPointHistory extends BaseAct implements View.OnClickListener{
	
	private PullDownListView listView;
	private spreadPointHistoryAdapter adapter;
	/**
	 * Shown only when the "all" filter (type 1) returns no rows.
	 */
	private FrameLayout fl_empty;
	
	private RelativeLayout rel_topMenu;
	private Button btn_back;
	private TextView tv_all;
	private TextView tv_use;
	private TextView tv_get;
	private TextView tv_withdraw;
	
	private TextView tv_monthGet;//本月收入
	private TextView tv_monthUse;//本月使用
	private TextView tv_monthWithdraw;//本月提现
	
	/**
	 * Replaced on every tab click; MyHandler processes a reply only if it is still this instance.
	 */
	private MyHandler handler;
	
	private LoadDataProgress load;//加载框
	
	private SpreadPointHistoryVo spreadPointHistoryVo;
	
	
	//接口相关
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL = "pointsHistory";//获取列表
	/**
	 * Next page to request: reset to 1 by pull-down or tab switch, and advanced only when a page
	 * brings rows.
	 */
	private int currPage = 1;//当前页面
	/**
	 * Total row count from the server as a string; converted by FunctionPublic.str2int before it
	 * goes to the footer.
	 */
	private String count;
	
	/**
	 * The same list object is handed to the adapter and only cleared or appended in place, so
	 * notifyDataSetChanged reflects every change.
	 */
	private ArrayList<PointHistoryListVo> itemList = new ArrayList<PointHistoryListVo>();
	
	/**
	 * Filter sent to the server: the tab clicks set 1 for all, 2 for get, 3 for withdraw and 4 for
	 * use.
	 */
	private int type = 1;//查询类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.spread_point_history_layout);
		initWidget();
	}
	
	private void initWidget(){
		rel_topMenu = (RelativeLayout)findViewById(R.id.spread_point_history_topmenubg);
		btn_back = (Button)findViewById(R.id.spread_point_history_btn_back);
		tv_all = (TextView)findViewById(R.id.spread_point_history_tv_all);
		tv_use = (TextView)findViewById(R.id.spread_point_history_tv_use);
		tv_get = (TextView)findViewById(R.id.spread_point_history_tv_get);
		tv_withdraw = (TextView)findViewById(R.id.spread_point_history_tv_withdraw);
		
		tv_monthGet = (TextView)findViewById(R.id.spread_point_history_tv_monthget);
		tv_monthUse = (TextView)findViewById(R.id.spread_point_history_tv_monthuse);
		tv_monthWithdraw = (TextView)findViewById(R.id.spread_point_history_tv_month_withdraw);
		
		listView = (PullDownListView) findViewById(R.id.spread_point_history_listview);
		fl_empty = (FrameLayout) findViewById(R.id.spread_point_history_fl_ad);
		
		handler = new MyHandler();
		
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		load.hidden();
		
		btn_back.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		tv_get.setOnClickListener(this);
		tv_use.setOnClickListener(this);
		tv_withdraw.setOnClickListener(this);
		
		// The first screen matches a click on the "all" tab.
		setBtnColor();//全部颜色
		tv_all.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
		tv_all.setTextColor(Color.WHITE);
		
		getDetail(GETDETAIL_WHAT);//获取数据
		
		//listview
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				
				// Going back to page 1 makes setData clear the old rows when the reply arrives.
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
			}
		}, true);
		
		//加载更多
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
			@Override
			public void onFootRefresh() {
				// No page change here: currPage was already advanced by the last non-empty reply.
				getDetail(GETDETAIL_WHAT);
				
			}
		});
	}
	
	/**
	 * 获取数据
	 * @param what
	 */
	private void getDetail(int what){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("appId", "YOUR_APP_ID");
		paramsMap.put("memberId", getInfo().getUserId());
		// type and currPage are read when the request is built, so they must be set before
		// getDetail is called.
		paramsMap.put("type", type);
		paramsMap.put("currPage", currPage);
		paramsMap.put("pageSize", 20);
		WebServicePool webServicePool = new WebServicePool(what, handler, "json",
				map2Json(paramsMap), "http://ws.app.example",YYGYContants.APP_SPREAD_BASE,METHOD_GETDETAIL);
		webServicePool.doRequest(webServicePool);
	}
	
	private void setData(ArrayList<PointHistoryListVo> list){

		// The monthly totals are rewritten on every reply, whatever page was loaded.
		tv_monthGet.setText(spreadPointHistoryVo.getMonthGetPoint()+"");//本月收入
		tv_monthUse.setText(spreadPointHistoryVo.getMonthUsePoint()+"");//本月使用
		tv_monthWithdraw.setText(spreadPointHistoryVo.getMonthWithdrawPoint()+"");//本月提现
		
		// Example: page 1 returns 20 rows, giving 20 items and currPage 2; page 2 returns 5 rows,
		// giving 25 and currPage 3; an empty page leaves both unchanged.
		if (currPage == 1) {
			itemList.clear();
		}
		if (list != null && list.size() > 0) {
			itemList.addAll(list);
			currPage++;
		}
		// The adapter is created once, on the first reply, and bound to itemList.
		if (adapter == null) {
			adapter = new spreadPointHistoryAdapter(this,itemList);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}

	
	/**
	 * 检测返回结果
	 */
	private void checkResult(){
		// Reset first so the empty view is visible only when the current reply leaves no rows
		// under the "all" filter.
		fl_empty.setVisibility(View.GONE);
		if (itemList.size() == 0 ){//无数据时
			// The toast appears for an empty result under any filter.
			HQCHApplication.instance.initToast("暂无内容", 0);
			if (type == 1){//全部无记录
				fl_empty.setVisibility(View.VISIBLE);
			}
		}
		
		if (itemList != null && itemList.size() > 0) {
			// Passes the server total and the number of rows loaded, e.g. count "25" with 25 rows;
			// an empty list passes 0 and 0.
			listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
		} else {
			listView.onFootNodata(0, 0);
		}
	}
	
	
	private class MyHandler extends Handler{
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("soresult");
			switch (msg.what) {
			case GETDETAIL_WHAT:
				// Drops replies that belong to a handler replaced by a tab click, so an older
				// filter's rows never mix into the current list.
				if (this != handler) {
					break;
				}
				// Both refresh indicators are stopped before the result is checked, so they also
				// stop when a request fails.
				listView.onHeadRefreshComplete();//头部刷新完毕
				listView.onFootRefreshComplete();//底部更多点击刷新完毕
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) ||
						!YYGYContants.checkResult(result)){
					load.showError(R.string.loadfail, true,false,"255");
					load.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							load.show(R.string.loaddata, true,true,"255");
							// The retry uses the current type and currPage, so it asks again for
							// the page that failed.
							getDetail(GETDETAIL_WHAT);
						}
					});
				}else{
					load.hidden();
					spreadPointHistoryVo = JsonParserUtil.parseJson2Vo(result, SpreadPointHistoryVo.class);
					count = spreadPointHistoryVo.getCount();
					// This local list is only the page just received; setData appends it to the
					// field of the same name.
					ArrayList<PointHistoryListVo> itemList = spreadPointHistoryVo.getPointHistoryList();
					setData(itemList);
					checkResult();
				}
				break;
			default:
				break;
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spread_point_history_btn_back:
			finish();
			break;
		case R.id.spread_point_history_tv_all:
			type  = 1;
			currPage = 1;
			// The new handler makes any reply still pending for the previous filter be ignored.
			handler = new MyHandler();
			getDetail(GETDETAIL_WHAT);
			setBtnColor();//全部颜色
			tv_all.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
			tv_all.setTextColor(Color.WHITE);
			break;
		case R.id.spread_point_history_tv_get:
			type  = 2;
			currPage = 1;
			handler = new MyHandler();
			getDetail(GETDETAIL_WHAT);
			setBtnColor();//全部颜色
			tv_get.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
			tv_get.setTextColor(Color.WHITE);
			break;
		case R.id.spread_point_history_tv_use:
			type  = 4;
			currPage = 1;
			handler = new MyHandler();
			getDetail(GETDETAIL_WHAT);
			setBtnColor();//全部颜色
			tv_use.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
			tv_use.setTextColor(Color.WHITE);
			break;
		case R.id.spread_point_history_tv_withdraw:
			type  = 3;
			currPage = 1;
			handler = new MyHandler();
			getDetail(GETDETAIL_WHAT);
			setBtnColor();//全部颜色
			tv_withdraw.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
			tv_withdraw.setTextColor(Color.WHITE);
			break;

		default:
			break;
		}
		
	}
	
	private void setBtnColor(){//重置关闭按钮颜色
		// Sets all four tabs back to gray; each tab click then highlights only the tab that was
		// pressed.
		tv_all.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
		FunctionPublic.setTextColor(tv_all, "#666666");
		
		tv_get.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
		FunctionPublic.setTextColor(tv_get, "#666666");
		
		tv_use.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
		tv_use.setTextColor(R.drawable.gray6);
		FunctionPublic.setTextColor(tv_use, "#666666");
		
		tv_withdraw.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
		tv_withdraw.setTextColor(R.drawable.gray6);
		FunctionPublic.setTextColor(tv_withdraw, "#666666");
	}

}
