/*
 * Shows one publishing member's profile header (name, signature, round avatar) above a paged list
 * of that member's release items, fetched from the web service 20 at a time. getDetail sends the
 * request with currentPage and the member id taken from the launching intent. MyHandler receives
 * the reply and either shows a retryable error or parses the reply and hands the page's items to
 * setData. setData fills the shared itemList and advances the page, and checkResult then reports
 * the server total and the loaded size to the list footer. A foot refresh on the list calls
 * getDetail again for the next page.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.inforelease.InfoListBaseVo;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseMemberVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.infoRelease.adapter.InfoNineAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoReleaseMemberDetail extends BaseAct implements View.OnClickListener{
	
	private RelativeLayout rel_root;
	private RemoteImageView iv_head;
	private TextView tv_name;
	private TextView tv_sign;
	
	private ImageView btn_back;
	private ImageView btn_more;
	
	private PullDownListView listView;
	private InfoNineAdapter adapter;
	
	private MyHandler handler;
	private LoadDataProgress load;

	private final String METHOD_GETDETAIL = "memberReleaseInfoList";
	private final int GETDETAIL_WHAT = 1;
	
	/**
	 * Read once in onCreate from the intent extra of the same name and put into every request map;
	 * a missing extra goes into the map as null.
	 */
	private String infoReleaseMemberId;
	
	/**
	 * Total item count from the last successful reply's "count" field, kept as a string; a reply
	 * without a readable count leaves the previous value.
	 */
	private String count;
	/**
	 * 1-based page to request next. It only advances in setData after a non-empty page, so a
	 * failed or empty reply makes the next request fetch the same page again.
	 */
	private int currentPage = 1;
	
	private InfoReleaseMemberVo memberVo;

	/**
	 * Accumulates items across pages and is the list the adapter is built on, so it is cleared and
	 * appended in place rather than replaced.
	 */
	private ArrayList<InfoListBaseVo> itemList = new ArrayList<InfoListBaseVo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//获取上个界面传递过来的id值
		infoReleaseMemberId = getIntent().getStringExtra("infoReleaseMemberId");
		
		// The layout must be set before initWidget, which looks up its views and starts the first
		// request.
		this.setContentView(R.layout.info_member_detail);
		initWidget();
	}
	
	private void initWidget()
	{
		iv_head = (RemoteImageView)this.findViewById(R.id.info_member_detail_head);
		tv_name= (TextView)this.findViewById(R.id.info_member_detail_name);
		tv_sign= (TextView)this.findViewById(R.id.info_member_detail_sign);
		
		btn_back = (ImageView)this.findViewById(R.id.info_member_btn_back);
		btn_more= (ImageView)this.findViewById(R.id.info_member_btn_more);
		
		listView = (PullDownListView)this.findViewById(R.id.info_member_detail_listview);
		
		rel_root = (RelativeLayout)this.findViewById(R.id.info_member_rel_root);
		
		load = (LoadDataProgress) this.findViewById(R.id.wid_loaddata);
		
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_root);
		
		btn_back.setOnClickListener(this);
		// The handler must exist before getDetail below, because the request is given this handler
		// to deliver its reply.
		handler = new MyHandler();
		
		// Loads page 1 right away, since currentPage is still 1 here.
		this.getDetail(GETDETAIL_WHAT);
		
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
			
			@Override
			public void onFootRefresh()
			{
				// Requests currentPage, which already points past the last non-empty page loaded.
				getDetail(GETDETAIL_WHAT);
			}
		});
		
		
	}
	
	/**
	 * 异步拉取详情
	 * 
	 * @param what
	 */
	private void getDetail(int what)
	{
		// Builds the request for currentPage with a fixed page size of 20; memberId is the current
		// user from getInfo() and infoReleaseMemberId is the member being shown.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "10737631");
		paramMap.put("memberId", this.getInfo().getUserId());
		paramMap.put("infoReleaseMemberId", infoReleaseMemberId);
		paramMap.put("currPage", currentPage);
		paramMap.put("pageSize", 20);
		
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(paramMap), "http://ws.service.example",
				YYGYContants.INFO_RELEASE_BASE, METHOD_GETDETAIL);
		pool.doRequest(pool);

	}
	

	
	
	private class MyHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			msg.getData();
			// The reply text arrives in the message bundle under "soresult" and is compared with
			// the request's marker values before any parsing.
			String result = msg.getData().getString("soresult");
			if (msg.what == GETDETAIL_WHAT)
			{
				// Ends the footer loading state on every reply, success or failure.
				listView.onFootRefreshComplete();
				if (WebServiceRequest.NO_DATA.equals(result)
						|| WebServiceRequest.WEB_ERROR.equals(result))
				{
					// The retry re-requests currentPage unchanged, which is the page that failed.
					load.showError(R.string.loadfail, true, false,
							"255");
					load.setInterfaceRef(new IReloadDataProgress() {// 设置reload接口
								@Override
								public void reloadData() {
									load.show(R.string.loaddata, true, true,
											"255");
									getDetail(GETDETAIL_WHAT);
								}
							});
				}
				else if (!YYGYContants.checkResult(result))
				{
					load.showError(R.string.loadfail, true, false,
							"255");
					load.setInterfaceRef(new IReloadDataProgress() {// 设置reload接口
								@Override
								public void reloadData() {
									load.show(R.string.loaddata, true, true,
											"255");
									getDetail(GETDETAIL_WHAT);
								}
							});
				}
				else
				{
					load.hidden();
					try
					{
						JSONObject obj = new JSONObject(result);
						// count is read separately with org.json; if the field is absent, the
						// exception is printed and count keeps its old value.
						count = obj.getString("count");

					}
					catch (JSONException e1)
					{
						e1.printStackTrace();
					}
					JsonParserDyn.parseItem2Vo(result,	new TypeToken<ArrayList<InfoListBaseVo>>(){}.getType(),"sortListItem");
					// The member header fields and this page's items both come from the same reply
					// object.
					memberVo = JsonParserUtil.parseJson2Vo(result, InfoReleaseMemberVo.class);
					setData(memberVo.getInfoReleaseItem());
					checkResult();
				}
			}
		}
	}
	
	// 判断返回的json是否为空对象
	private void checkResult()
	{
		// Runs only when an empty page leaves the list with no items, so reaching the end of a
		// longer list shows no "no content" toast.
		if ((memberVo.getInfoReleaseItem() == null || memberVo.getInfoReleaseItem().size() == 0) && itemList.size() == 0)
		{
			HQCHApplication.instance.initToast("暂无内容", 0);
		}
		// For example, with count "45" and pages of 20, 20 and 5 items, this passes (45,20),
		// (45,40) and (45,45), and currentPage ends at 4.
		if (memberVo.getInfoReleaseItem() != null&& memberVo.getInfoReleaseItem().size() > 0)
		{
			// Passes the server total and the number of items loaded so far.
			listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
		}
		else
		{
			// An empty page reports 0 and 0 here, even when earlier pages are already in itemList.
			listView.onFootNodata(0, 0);
		}
	}
	
	/**
	 * Refreshes the header from memberVo on every page, then merges the page into itemList; the
	 * signature is only overwritten when non-empty, so a blank one leaves the old text.
	 */
	private void setData(ArrayList<InfoListBaseVo> array)
	{
		if (memberVo != null)
		{
			tv_name.setText(""+memberVo.getMemberName());
			if(StringUtil.isNotNull(memberVo.getMemberSign())){
				tv_sign.setText(""+memberVo.getMemberSign());
			}
			
			iv_head.setImageUrlRound(memberVo.getMemberHeadUrl(), 100);
			
			if (currentPage == 1)
			{
				// A page-1 reply replaces the list, so a reload from the start does not duplicate
				// items.
				itemList.clear();
			}
			
			if (array!=null&&array.size()>0)
			{
				itemList.addAll(array);
				// Only a non-empty page moves on to the next page number.
				currentPage++;
			}
			
			// The adapter is created once over itemList; later pages only need a notify because
			// the adapter holds the same list.
			if(adapter==null){
				adapter = new InfoNineAdapter(this, itemList);
				listView.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}
		
	}


	@Override
	public void onClick(View v) {
		// The back button closes the screen; any other id does nothing.
		switch (v.getId()) {
		case R.id.info_member_btn_back:
			finish();
			break;

		default:
			break;
		}
	}

}
