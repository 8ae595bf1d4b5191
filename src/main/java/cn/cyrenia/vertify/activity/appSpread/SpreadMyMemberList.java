/*
 * Shows a distributor's downline members in up to three swipeable lists, one per member level,
 * with pull-to-refresh and load-more paging on each. The number of pages follows
 * YYGYContants.MemberType. Each fetch goes through getDetail, which sends the shared memberLevel
 * field and a page number. Replies come back to MyHandler, keyed by level 1–3, which parses them
 * and then calls setData and checkResult in that order. Callers must set memberLevel before each
 * getDetail, because the request reads the field and not its own argument.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.appSpread.adapter.SpreadMemberAdapter;
import cn.cyrenia.vertify.adapter.ViewPagerAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分销我的会员管理
 *
 */
public class SpreadMyMemberList extends BaseAct implements View.OnClickListener{

	private ViewPager viewPager;
	private Button btn_back;
	private RelativeLayout rel_topMenu;
	private View line1,line2,line3,line_hide;
	private LinearLayout ll_member1,ll_member2,ll_member3,ll_unactive,ll_memberRoot;
	private TextView tv_unactive;
	
	private ArrayList<View> viewList = new ArrayList<View>();
	private ViewPagerAdapter adapter;
	private PullDownListView listView1,listView2,listView3;
	
	/**
	 * Last parsed reply per level; only the level-one reply also supplies the inactive-member
	 * count and day threshold kept in unactNum and unactTime.
	 */
	private SpreadMemberDetailVo detailVo,detailVo2,detailVo3;
	
	private SpreadMemberAdapter listAdapter1,listAdapter2,listAdapter3;
	/**
	 * Backing lists handed to the adapters; setData mutates these same instances in place, so
	 * adapters created once keep seeing new rows.
	 */
	private ArrayList<SpreadMemberVo> itemList1 = new ArrayList<SpreadMemberVo>(),itemList2 = new ArrayList<SpreadMemberVo>(),itemList3 = new ArrayList<SpreadMemberVo>();
	
	private LinearLayout ll_empty;
	private LoadDataProgress load;
	
	private MyHandler handler;
	/**
	 * Equal to the what argument getDetail is called with (1, 2, 3), so the handler can tell which
	 * level's list a reply belongs to.
	 */
	private final int GETDETAIL_WHAT_PAGE1 =1, GETDETAIL_WHAT_PAGE2 =2, GETDETAIL_WHAT_PAGE3 =3; 
	
	private final String METHOD_GETDETAIL = "getMyMemberList";
	/**
	 * Each currPageN is the next page to request for that level: reset to 1 on refresh or page
	 * selection, and advanced only after a non-empty reply. memberLevel is the level sent by the
	 * next getDetail call.
	 */
	private int currPage1=1,currPage2=1,currPage3=1,memberLevel=1;
	/**
	 * countN is the server's total for that level, passed to the list footer; unactNum and
	 * unactTime come only from level-one replies.
	 */
	private String unactNum,unactTime,count1,count2,count3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spread_member_list_layout);
		initWidget();
	}

	private void initWidget(){
		viewPager = (ViewPager) this.findViewById(R.id.spread_member_list_viewpager);
		btn_back = (Button) this.findViewById(R.id.spread_member_list_btn_back);
		rel_topMenu = (RelativeLayout) this.findViewById(R.id.spread_member_list_topmenubg);
		line1 = this.findViewById(R.id.spread_member_list_line1);
		line2 = this.findViewById(R.id.spread_member_list_line2);
		line3 = this.findViewById(R.id.spread_member_list_line3);
		line_hide = this.findViewById(R.id.spread_member_list_line_hide);
		line1.setVisibility(View.VISIBLE);
		
		ll_member1 = (LinearLayout) this.findViewById(R.id.spread_member_list_ll_member1);
		ll_member2 = (LinearLayout) this.findViewById(R.id.spread_member_list_ll_member2);
		ll_member3 = (LinearLayout) this.findViewById(R.id.spread_member_list_ll_member3);
		ll_unactive = (LinearLayout) this.findViewById(R.id.spread_member_list_ll_unactive);
		tv_unactive = (TextView) this.findViewById(R.id.spread_member_list_tv_unactive);
		ll_memberRoot = (LinearLayout) this.findViewById(R.id.spread_member_list_ll_memberroot);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,rel_topMenu);
		
		// List views must exist before the pages are added to viewList below.
		getListView();
		
		ll_empty = (LinearLayout) this.findViewById(R.id.spread_member_list_ll_empty);
		ll_empty.setVisibility(View.GONE);
		load = (LoadDataProgress) this.findViewById(R.id.wid_loaddata);
		load.hidden();
		
		handler = new MyHandler();
		
		ll_member1.setOnClickListener(this);
		ll_member2.setOnClickListener(this);
		ll_member3.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		ll_unactive.setOnClickListener(this);
		
		// viewList is filled before viewPager.setAdapter, so the pager sees the final page count
		// when it attaches.
		adapter = new ViewPagerAdapter(viewList);
		
		//0非会员，1一级分销商，2二级分销商，3三级分销商
		if(YYGYContants.MemberType!=0){
			// Type 1 gets one page and hides the whole tab bar. Type 2 gets two pages and hides
			// the third tab and its divider. Type 3 gets all three. Type 0 gets no pages, though
			// the first-level request below still runs.
			if(YYGYContants.MemberType==1){
				viewList.add(listView1);
				ll_memberRoot.setVisibility(View.GONE);
			}else if(YYGYContants.MemberType==2){
				viewList.add(listView1);
				viewList.add(listView2);
				ll_member3.setVisibility(View.GONE);
				line_hide.setVisibility(View.GONE);
			}else if(YYGYContants.MemberType==3){
				viewList.add(listView1);
				viewList.add(listView2);
				viewList.add(listView3);
			}
		}
		
		
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				//设置viewpager中item下的线条
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
				
				//设置对应线条显示,并执行查询该页数据
				if(position==0){
					// Selecting a page always reloads it from page 1, so returning to a tab
					// discards rows loaded earlier.
					memberLevel = 1;
					currPage1=1;
					getDetail(1,currPage1);
					line1.setVisibility(View.VISIBLE);
					
					// Uses the inactive count from the last level-one reply. It is shown only when
					// that count was received and is not "0".
					if(unactNum!=null && !"0".equals(unactNum)){
						ll_unactive.setVisibility(View.VISIBLE);
						tv_unactive.setText(unactNum+"名一级会员已超过"+unactTime+"日未登录，被标记为非活跃会员。");
					}else{
						ll_unactive.setVisibility(View.GONE);
					}
					
				}else if(position==1){
					memberLevel = 2;
					currPage2=1;
					getDetail(2,currPage2);		//查询当前页
					line2.setVisibility(View.VISIBLE);
					
					ll_unactive.setVisibility(View.GONE);
				}else if(position==2){
					memberLevel = 3;
					currPage3=1;
					getDetail(3,currPage3);		//查询当前页
					line3.setVisibility(View.VISIBLE);
					
					ll_unactive.setVisibility(View.GONE);
				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		//初始化第一页
		getDetail(1,currPage1);
		
	}
	
	/**
	 * Builds the three identically styled lists. Pull-down resets a level to page 1, which setData
	 * treats as a full replace. Footer refresh reuses currPageN, which already points past the
	 * last loaded page.
	 */
	private void getListView(){
		listView1 = new PullDownListView(this);
		listView1.setHeaderDividersEnabled(false);
		listView1.setFooterDividersEnabled(false);
		listView1.setDivider(getResources().getDrawable(R.drawable.line1)); 
		listView1.setVerticalScrollBarEnabled(false);
		listView1.setFadingEdgeLength(0);
		
		listView2 = new PullDownListView(this);
		listView2.setHeaderDividersEnabled(false);
		listView2.setFooterDividersEnabled(false);
		listView2.setDivider(getResources().getDrawable(R.drawable.line1)); 
		listView2.setVerticalScrollBarEnabled(false);
		listView2.setFadingEdgeLength(0);
		
		listView3 = new PullDownListView(this);
		listView3.setHeaderDividersEnabled(false);
		listView3.setFooterDividersEnabled(false);
		listView3.setDivider(getResources().getDrawable(R.drawable.line1)); 
		listView3.setVerticalScrollBarEnabled(false);
		listView3.setFadingEdgeLength(0);
		
		//设置刷新及下载监听
		listView1.setonRefreshListener(new PullDownListView.OnRefreshListener()
		{
			public void onRefresh()
			{	memberLevel = 1;
				currPage1=1;
				getDetail(1,currPage1);
			}
		}, true);
		listView1.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
			public void onFootRefresh() {	//页脚刷新监听
				// No page reset here: after a 20-row first page currPage1 is 2, so this asks for
				// page 2 and setData appends.
				memberLevel = 1;
				getDetail(1,currPage1);
			}
		});
		
		listView2.setonRefreshListener(new PullDownListView.OnRefreshListener()
		{
			public void onRefresh()
			{	memberLevel = 2;
				currPage2=1;
				getDetail(2,currPage2);
			}
		}, true);
		listView2.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
			public void onFootRefresh() {	//页脚刷新监听
				memberLevel = 2;
				getDetail(2,currPage2);
			}
		});
		
		listView3.setonRefreshListener(new PullDownListView.OnRefreshListener()
		{
			public void onRefresh()
			{	memberLevel = 3;
				currPage3=1;
				getDetail(3,currPage3);
			}
		}, true);
		listView3.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
			public void onFootRefresh() {	//页脚刷新监听
				memberLevel = 3;
				getDetail(3,currPage3);
			}
		});
	}
	
	/**
	 * what selects the reply's handler case, but the level sent to the server comes from
	 * memberLevel. getDetail(2, …) with memberLevel still 1 would fill list 2 with level-one data.
	 * Each page requests 20 rows.
	 */
	private void getDetail(int what, int currPage){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("memberLevel", ""+memberLevel);
		map.put("currPage", currPage);	//当前页
		map.put("pageSize", 20);//当前页数据数
		
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.service.example", YYGYContants.APP_SPREAD_BASE, METHOD_GETDETAIL);
		pool.doRequest(pool);
	}
	
	//获取到数据列表并设置adapter
	private void setData(ArrayList<SpreadMemberVo> vos,ArrayList<SpreadMemberVo> list, int type, PullDownListView listView,SpreadMemberAdapter listAdapter){
		if(type ==1){
			if(currPage1==1){
				list.clear();
			}
			if(vos!=null&&vos.size()>0){
				list.addAll(vos);
				currPage1++;
			}
			
		}else if(type==2){
			if(currPage2==1){
				list.clear();
			}
			if(vos!=null && vos.size()>0){
				list.addAll(vos);
				currPage2++;
			}
		}else if(type==3){
			if(currPage3==1){
				list.clear();
			}
			if(vos!=null&&vos.size()>0){
				list.addAll(vos);
				currPage3++;
			}
		}
		
		// The adapter argument is a copy of the field, so a newly created adapter must be written
		// back to listAdapterN. Otherwise every later reply would build another adapter.
		if(listAdapter==null){
			listAdapter = new SpreadMemberAdapter(SpreadMyMemberList.this,list);
			// Any type other than 1 or 2 is stored as the level-three adapter.
			if(type==1) listAdapter1 = listAdapter; else if(type==2) listAdapter2 = listAdapter; else listAdapter3 = listAdapter;
			listView.setAdapter(listAdapter);
		}else{
			listAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Runs after setData, so it judges the accumulated list, not just the latest page.
	 */
	private void checkResult(ArrayList<SpreadMemberVo> list,String count,PullDownListView listView){

		//校验数据
		if(list.size() == 0){
			HQCHApplication.instance.initToast("暂无内容", 0);
		}
		if(list!=null&&list.size()>0){
			
			// Gives the footer the server total (parsed from the count string) and the rows loaded
			// so far, e.g. 45 and 40.
			listView.onFootNodata(FunctionPublic.str2int(count), list.size());
		}else{
			listView.onFootNodata(0,0);
		}
		
		// The inactive banner is tied to the level being shown. It is hidden for levels 2 and 3
		// even though unactNum still holds the last level-one value.
		if(unactNum==null || "0".equals(unactNum) || memberLevel!=1){
			ll_unactive.setVisibility(View.GONE);
		}else{
			ll_unactive.setVisibility(View.VISIBLE);
			tv_unactive.setText(unactNum+"名一级会员已超过"+unactTime+"日未登录，被标记为非活跃会员。");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Tab taps only move the pager; the reload happens in onPageSelected.
		case R.id.spread_member_list_ll_member1:
			viewPager.setCurrentItem(0,true);
			break;
		case R.id.spread_member_list_ll_member2:
			viewPager.setCurrentItem(1,true);
			break;
		case R.id.spread_member_list_ll_member3:
			viewPager.setCurrentItem(2,true);
			break;
		case R.id.spread_member_list_btn_back:
			this.finish();
			break;
		case R.id.spread_member_list_ll_unactive:
			startActivity(new Intent(SpreadMyMemberList.this,SpreadUnActMemberList.class));
			break;
		default:
			break;
		}		
	}

	/**
	 * Runs on the thread that created it in initWidget. Reads the reply text from the message
	 * bundle under "soresult" and dispatches on msg.what.
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle dataBundle = msg.getData();
			String resultStr = msg.getData().getString("soresult");
			switch (msg.what) {
			case GETDETAIL_WHAT_PAGE1:
				// Head and foot spinners are stopped before the error check, so they end on
				// failure as well.
				listView1.onHeadRefreshComplete();
				listView1.onFootRefreshComplete();
				
				if (WebServiceRequest.NO_DATA.equals(resultStr)
						|| WebServiceRequest.WEB_ERROR.equals(resultStr)
						|| !YYGYContants.checkResult(resultStr)) {
					// 获取网络数据出错
					load.showError(R.string.loadfail, true, false, "255");
					// Retry refetches the same level at its current page. On failure the early
					// return skips parsing, so the list keeps its previous rows.
					load.setInterfaceRef(new IReloadDataProgress() {
						public void reloadData() {
							load.show(R.string.loaddata, true, true, "255");
							memberLevel = 1;
							getDetail(1,currPage1);
						}
					});
					return;
				}
				load.hidden();

				detailVo = JsonParserUtil.parseJson2Vo(resultStr,SpreadMemberDetailVo.class);	
				ArrayList<SpreadMemberVo>  vos1 = detailVo.getMemberList();
				count1 = detailVo.getCount();
				// Only the level-one reply updates the inactive-member count and day threshold
				// used by the banner.
				unactNum = detailVo.getUnActiveMemberNum();
				unactTime = detailVo.getActiveRequestTime();
			    setData(vos1, itemList1, 1, listView1,listAdapter1);
		    	checkResult(itemList1,count1,listView1);
		    	
			    break;
			case GETDETAIL_WHAT_PAGE2:
				listView2.onHeadRefreshComplete();
				listView2.onFootRefreshComplete();

				if (WebServiceRequest.NO_DATA.equals(resultStr)
						|| WebServiceRequest.WEB_ERROR.equals(resultStr)
						|| !YYGYContants.checkResult(resultStr)) {
					// 获取网络数据出错
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {
						public void reloadData() {
							load.show(R.string.loaddata, true, true, "255");
							memberLevel = 2;
							getDetail(2,currPage2);
						}
					});
					return;
				}
				load.hidden();

				detailVo2 = JsonParserUtil.parseJson2Vo(resultStr,SpreadMemberDetailVo.class);	
				ArrayList<SpreadMemberVo>  vos2 = detailVo2.getMemberList();
				count2 = detailVo2.getCount();
			    setData(vos2, itemList2, 2, listView2,listAdapter2);
		    	checkResult(itemList2,count2,listView2);
				
				break;
			case GETDETAIL_WHAT_PAGE3:
				listView3.onHeadRefreshComplete();
				listView3.onFootRefreshComplete();

				if (WebServiceRequest.NO_DATA.equals(resultStr)
						|| WebServiceRequest.WEB_ERROR.equals(resultStr)
						|| !YYGYContants.checkResult(resultStr)) {
					// 获取网络数据出错
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {
						public void reloadData() {
							load.show(R.string.loaddata, true, true, "255");
							memberLevel = 3;
							getDetail(3,currPage3);
						}
					});
					return;
				}
				load.hidden();

				detailVo3 = JsonParserUtil.parseJson2Vo(resultStr,SpreadMemberDetailVo.class);	
				ArrayList<SpreadMemberVo>  vos3 = detailVo3.getMemberList();
				count3 = detailVo3.getCount();
			    setData(vos3, itemList3, 3, listView3,listAdapter3);
		    	checkResult(itemList3,count3,listView3);
		    	
				break;
			}
		}

	}
}
