/*
 * Shows the current member's membership cards in a pull-down list. init binds the views, creates
 * mHandler and calls getVipCard(1), which sends a web-service request carrying that handler. The
 * reply comes back to MyHandler as a message whose what is 1, with the reply text under
 * "soresult". On an error reply the handler shows a retry view; otherwise it parses the card list,
 * appends it to vipList and refreshes the adapter. Tapping a row opens BuyVipDetailWebView with
 * that card's groupId.
 */
package cn.cyrenia.vertify.activity.buy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.buy.BuyVipListVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListViewAutoLoad;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.adapter.BuyVipListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 会员卡列表
 *
 */
public class BuyVipCard extends BaseAct implements View.OnClickListener
{
	private Button btn_back;
	private PullDownListViewAutoLoad lv;
	private BuyVipListAdapter adapter;
	private LoadDataProgress load;
	private View emp_view;//empty提示view
	
	/**
	 * Filled only by MyHandler and read by the row click listener to map a tapped row to its
	 * groupId.
	 */
	private ArrayList<BuyVipListVo> vipList = new ArrayList<BuyVipListVo>();//会员卡列表
	//handler标识
	private static final int GET_VIPLIST = 1;
	private MyHandler mHandler;
	
	private RelativeLayout rl_topMenu;//topmenu模块
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_vip_card);
		
		init();
	}
	
	private void init()
	{
		lv = (PullDownListViewAutoLoad)findViewById(R.id.activity_vip_lv);
		emp_view = findViewById(R.id.activity_vip_empty);
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		btn_back = (Button)findViewById(R.id.activity_vip_back);
		rl_topMenu = (RelativeLayout)findViewById(R.id.activity_vip_rl_topmenu);
		rl_topMenu.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));//模块背景颜色
		
		// Created before getVipCard(1) runs, because the request object is built with mHandler as
		// the target for its reply.
		mHandler  = new MyHandler();
		
		btn_back.setOnClickListener(this);
		
		getVipCard(1);
		
		//item事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3)
			{

				Intent intent = new Intent(BuyVipCard.this, BuyVipDetailWebView.class);
				// The list row position is shifted down by one, so row position 1 reads vipList
				// index 0.
				String groupId = vipList.get(position-1).getGroupId();
				intent.putExtra("groupId", groupId);
				startActivity(intent);
			}
		});
	}
	

	
	/**
	 * 获取全部会员卡信息
	 */
	private void getVipCard(int what){
		// The request body is this map turned into JSON: the logged-in user's id under memberId
		// and a fixed appId; the what argument is passed through so the reply message carries it
		// back.
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("memberId", getInfo().getUserId());
		maps.put("appId", "10737631");
		WebServicePool VoWebServicePool = new WebServicePool(what, mHandler, "json", map2Json(maps), "http://ws.service.example", YYGYContants.BUY_SUBURL_MEMBER, "vipCard");
		VoWebServicePool.doRequest(VoWebServicePool);
	}

	
	private class MyHandler extends Handler{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = msg.getData().getString("soresult");
			switch (msg.what) {
			case GET_VIPLIST:
				// Either failure marker from WebServiceRequest shows the load-failed view, and its
				// reload hook repeats the same request with what 1.
				if (WebServiceRequest.NO_DATA.equals(json)||WebServiceRequest.WEB_ERROR.equals(json)) {
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress()
					{
						@Override
						public void reloadData()
						{
							getVipCard(1);
						}
					});
				}else{
					load.hidden();
					Type type=new TypeToken<ArrayList<BuyVipListVo>>(){}.getType();
					// Only the "itemList" node of the reply is parsed into BuyVipListVo records.
					ArrayList<BuyVipListVo> _temp = JsonParserBuy.parseToListByNode(json, type, "itemList");
					// An empty list only shows the empty hint; vipList and the adapter are left as
					// they were.
					if (_temp.size() != 0) {// 表明有数据
						emp_view.setVisibility(View.GONE);
						vipList.addAll(_temp);
						refreshData();
					} else {
						emp_view.setVisibility(View.VISIBLE);
					}
					
				}
				
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * The adapter is created and attached on the first non-empty reply; later replies only notify
	 * it that the data changed.
	 */
	private void refreshData(){
		if (adapter == null) {
			adapter = new BuyVipListAdapter(vipList, this);
			lv.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.activity_vip_back:
			finish();
			break;
		default:
			break;
		}
		
	}
	
}
