/*
 * Shows a paged list of members fetched with memberLevel "-1", together with a notice giving the
 * inactivity limit in days that the server returns. Each getDetail call requests the page in
 * currenPage, and the reply comes back to MyHandler. MyHandler parses the whole reply into
 * detailVo, setData copies count and requestActTime from it, updates the notice text and merges
 * the member list, and checkResult updates the list footer. A pull-down refresh starts again from
 * page 1, and a pull-up loads the page that setData last moved to.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.content.DialogInterface;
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
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.appSpread.SpreadMemberDetailVo;
import cn.cyrenia.mcd.vo.appSpread.SpreadMemberVo;
import cn.cyrenia.mcd.widget.DialogWithClose;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.appSpread.adapter.SpreadMemberAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 非活跃一级会员列表
 * @ClassName: SpreadUnActMemberList 
 */
public class SpreadUnActMemberList extends BaseAct{
	
	private Button btn_back;
	private PullDownListView listView;
	private RelativeLayout rel_topMenu;
	private MyHandler handler;
	private LoadDataProgress load;
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL = "getMyMemberList";
	private SpreadMemberAdapter adapter;
	/**
	 * Next page to request; the pull-down refresh resets it to 1, and setData moves it forward
	 * after any non-empty page.
	 */
	private int currenPage = 1;
	private ArrayList<SpreadMemberVo> itemList = new ArrayList<SpreadMemberVo>();
	/**
	 * Last parsed reply; setData reads count and requestActTime from it before it builds the
	 * notice text.
	 */
	private SpreadMemberDetailVo detailVo;
	/**
	 * Both values are null until the first successful reply, and string concatenation renders a
	 * null requestActTime as "null" in the notice and in the dialog.
	 */
	private String requestActTime,count;
	private TextView tv_msg;
	private LinearLayout ll_unact;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spread_unact_member_list);
		initWidget();
	}
	
	private void initWidget(){
		
		rel_topMenu = (RelativeLayout)findViewById(R.id.spread_member_unact_list_topmenubg);
		btn_back = (Button)findViewById(R.id.spread_member_unact_list_btn_back);
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		listView = (PullDownListView)findViewById(R.id.spread_member_unact_listview);
		tv_msg = (TextView)findViewById(R.id.spread_unactmember_list_tv_unactive);
		ll_unact = (LinearLayout)findViewById(R.id.spread_unactmember_list_ll_unactive);
		
		// The handler is created before the first getDetail call so that the request has a target
		// to reply to.
		handler = new MyHandler();

		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,rel_topMenu);
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		ll_unact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The dialog repeats the notice text with the requestActTime value current at the
				// moment of the tap, and the positive button's listener does nothing itself.
				new DialogWithClose.Builder(SpreadUnActMemberList.this)
				.setTitle(R.string.alertTitle)
				.setMessage("非活跃一级会员超过"+requestActTime+"天未登录，即不再获得此用户之后的贡献佣金。")
				.setPositiveButton(R.string.alertYES, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create().show();
			}
		});
		
		//下拉刷新 上拉加载
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener(){
			public void onRefresh(){
				// Resetting to page 1 makes setData clear the old rows when the refreshed first
				// page arrives.
				currenPage = 1;
				getDetail(GETDETAIL_WHAT);
			}
		},true);
		
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
			public void onFootRefresh() {
				// No reset is needed here, because setData already advanced currenPage past the
				// last page that had rows.
				getDetail(GETDETAIL_WHAT);
			}
		});
		
		getDetail(GETDETAIL_WHAT);
	}
	
	private void getDetail(int what){
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("appId", "APP_ID_PLACEHOLDER");
		paramsMap.put("memberId", getInfo().getUserId());
		// The member level is always sent as the string "-1", while the paging values are sent as
		// integers.
		paramsMap.put("memberLevel", "-1");
		// The page size is always 20, so each pull-up asks for the next 20 members.
		paramsMap.put("currPage", currenPage);
		paramsMap.put("pageSize", 20);
	
		WebServicePool wsp = new WebServicePool(what,handler,"json",map2Json(paramsMap),"http://ws.provider.example",YYGYContants.APP_SPREAD_BASE,METHOD_GETDETAIL);
		wsp.doRequest(wsp);
	}
	
	private void setData(ArrayList<SpreadMemberVo> volist){
		
		if(detailVo!=null)
		{
			count = detailVo.getCount();
			requestActTime = detailVo.getActiveRequestTime();
		}
		// The notice is rewritten on every successful reply, so it follows the latest
		// activeRequestTime from the server.
		tv_msg.setText("非活跃一级会员超过"+requestActTime+"天未登录，即不再获得此用户之后的贡献佣金。");
		
		// On page 1 the list is replaced, and later pages append: two pages of 20 give 40 rows and
		// set currenPage to 3.
		if(currenPage == 1)
			itemList.clear();
		
		if(volist!=null && volist.size()>0)
		{
			itemList.addAll(volist);
			currenPage++;
		}
		
		// The adapter is built once over itemList, and later replies only notify it of changes.
		if(adapter == null)
		{
			adapter = new SpreadMemberAdapter(SpreadUnActMemberList.this, itemList);
			listView.setAdapter(adapter);
		}else
		{
			adapter.notifyDataSetChanged();
		}
	}
	
	//检查显示listview刷新后的状态
	private void checkResult(){
		
		if(itemList.size() == 0)
		{
			// An empty result only shows a toast; no empty-state layout is shown.
			HQCHApplication.instance.initToast("暂无内容", 0);
		}
		
		if(itemList != null && itemList.size() > 0)
		{
			// Passes the server total from detailVo and the loaded row count to the list footer.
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
			String result = msg.getData().getString("soresult");
			switch(msg.what){
				
				case GETDETAIL_WHAT:
					// Both refresh indicators are ended before the result is checked, so they stop
					// on failure too.
					listView.onHeadRefreshComplete();
					listView.onFootRefreshComplete();
					if(!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)&&YYGYContants.checkResult(result))
					{
						load.hidden();
						// The entire reply is mapped onto SpreadMemberDetailVo, which carries the
						// count, the inactivity days and the member list.
						detailVo = JsonParserUtil.parseJson2Vo(result, SpreadMemberDetailVo.class);
						
						ArrayList<SpreadMemberVo> volist = detailVo.getMemberList();
						setData(volist);
						
						checkResult();
					}else
					{
						// On failure the error view's reload button shows the loading state again
						// and requests the same currenPage.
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
	

}
