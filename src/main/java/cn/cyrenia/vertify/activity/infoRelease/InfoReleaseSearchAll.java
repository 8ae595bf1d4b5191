/*
 * Searches release items for a source id given in the intent: pressing Enter in the search box
 * starts a new keyword search, and results show in a pull-down list paged 20 at a time. getDetail
 * guards against overlapping requests with isComplete and tags each request's message code with
 * searchGen. MyHandler drops replies whose code no longer matches, shows a retryable error, or
 * parses the items and passes them to setData and then checkResult. Pull-down refresh reloads page
 * 1, foot refresh loads currPage, and tapping a row opens InfoReleaseDetail for that item.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.inforelease.InfoListBaseVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.infoRelease.adapter.InfoListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoReleaseSearchAll extends BaseAct
{
	private MyHandler handler;
	private RelativeLayout ll_background;

	private EditText et_search; // 搜索输入栏
	private Button btn_cancle; // 取消

	/**
	 * Taken from the intent in onCreate and sent unchanged with every search request.
	 */
	private String sourceId;

	private LoadDataProgress load;
	private final String METHOD_GETDETAIL = "getInfoSearchResult";
	private final int GETDETAIL_WHAT = 1;
	/**
	 * Next page to request, 1-based. It is reset to 1 by a new keyword, a pull-down refresh or an
	 * error retry, and advanced only by a non-empty page in setData.
	 */
	private int currPage = 1;

	/**
	 * Shared with the adapter, so it is cleared and appended in place.
	 */
	private ArrayList<InfoListBaseVo> itemList = new ArrayList<InfoListBaseVo>();
	private PullDownListView listView;
	private InfoListAdapter adapter;
	/**
	 * True while no request is in flight. getDetail drops calls while it is false. setData, both
	 * error branches and a new keyword set it back to true; any other path that skips that stops
	 * paging and refreshing until the next keyword.
	 */
	private boolean isComplete = true;
	// Bumped for each new keyword; responses sent under an earlier value are ignored.
	private int searchGen = 0;
	private String keyWord; // 输入框的中的内容
    private String count; // 总条数

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_release_search_layout);

		sourceId = this.getIntent().getStringExtra("sourceId");

		initWidget();
	}

	private void initWidget()
	{
		load = (LoadDataProgress) this.findViewById(R.id.wid_loaddata);
		load.hidden();
		ll_background = (RelativeLayout) this
				.findViewById(R.id.info_base_search_bg);
		et_search = (EditText) this.findViewById(R.id.info_base_search_et);
		listView = (PullDownListView) this
				.findViewById(R.id.info_base_search_listview);
		// The list stays hidden until the first search submits a keyword.
		listView.setVisibility(View.GONE);

		FunctionPublic.setBackgroundColor(
				HQCHApplication.PERSIONCENTER_TOP_COLOR, ll_background);
		handler = new MyHandler();
		btn_cancle = (Button) this.findViewById(R.id.info_base_search_cancel);

		et_search.requestFocus();
		// Shows the soft keyboard once after a one-second delay; the task cancels its own timer on
		// its first run, so it fires a single time.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) et_search
						.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_search, 0);
			}
		}, 1000);
		et_search.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// 点击搜索时，进行搜索
				if (keyCode == KeyEvent.KEYCODE_ENTER)
				{
					listView.setVisibility(View.VISIBLE);
					// The trimmed text becomes the keyword for this request and for every later
					// page and refresh until the next Enter.
					keyWord = et_search.getText().toString().trim();
					
					load.show(R.string.loaddata, true, true,
							"255");
					
					PublicUtil.closeKeyBoard(InfoReleaseSearchAll.this);
					currPage=1;
					// Bumping searchGen makes any reply still pending for the previous keyword
					// fail the code check in MyHandler; isComplete is then forced true so that
					// pending request cannot block this new one.
					searchGen++;
					isComplete = true;
					getDetail(GETDETAIL_WHAT);
					
					// Returning true consumes the Enter key so the EditText does not also handle
					// it.
					return true;

				}
				return false;
			}
		});

		listView.setonRefreshListener(new PullDownListView.OnRefreshListener()
		{
			public void onRefresh()
			{
				// Refresh restarts from page 1; the reply then clears itemList in setData.
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
			}
		}, true);

		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener()
		{

			@Override
			public void onFootRefresh()
			{
				getDetail(GETDETAIL_WHAT);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{

				Intent intent = new Intent(InfoReleaseSearchAll.this,
						InfoReleaseDetail.class);
				// Row positions are one ahead of itemList indices, so row position 1 reads
				// itemList.get(0).
				intent.putExtra("infoReleaseId",
						itemList.get(position - 1)
								.getInfoReleaseId());

				startActivity(intent);
			}

		});

		// 点击取消时，结束掉搜索页面
		btn_cancle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
	}

	/**
	 * 获取搜索结果
	 */
	private void getDetail(int what)
	{
		if (!isComplete)
		{
			return;
		}
		
		// Marks a request in flight before sending; only a reply carrying the current searchGen or
		// a new keyword clears it.
		isComplete = false;
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "10737631");
		paramMap.put("memberId", this.getInfo().getUserId());
		paramMap.put("sourceId", sourceId);
		paramMap.put("keyword", keyWord);
		paramMap.put("currPage", currPage);
		paramMap.put("pageSize", 20);

		// The message code is what plus searchGen, e.g. 1 + 3 = 4 after the third Enter; MyHandler
		// accepts only the code for the current searchGen, so replies from an earlier keyword are
		// ignored.
		WebServicePool pool = new WebServicePool(what + searchGen, handler, "json",
				map2Json(paramMap), "http://ws.service.example",
				YYGYContants.INFO_RELEASE_BASE, METHOD_GETDETAIL);
		pool.doRequest(pool);
	}

	/**
	 * 设置数据
	 * 
	 * @param array
	 */
	private void setData(ArrayList<InfoListBaseVo> array)
	{
		// A page-1 reply replaces the list, which is how a new keyword or a refresh discards old
		// results.
		if (currPage == 1)
		{
			itemList.clear();
		}
		if (array != null && array.size() > 0)
		{
			itemList.addAll(array);
			// An empty page leaves currPage as is, so the next foot refresh asks for the same page
			// again.
			currPage++;
		}

		if (adapter == null)
		{
			adapter = new InfoListAdapter(this, itemList);
			listView.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}

		isComplete = true;
	}

	// 判断返回的json是否为空对象
	private void checkResult()
	{
		// Tests the whole accumulated list, so the toast shows only when nothing at all was found,
		// not when a later page comes back empty.
		if (itemList.size() == 0)
		{
			HQCHApplication.instance.initToast("暂无内容", 0);
		}

		// With count "25", page 1 (20 items) gives (25,20) and page 2 (5 items) gives (25,25); an
		// empty result gives (0,0).
		if (itemList != null && itemList.size() > 0)
                listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
        else
            listView.onFootNodata(0, 0);
	}

	private class MyHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			msg.getData();
			String result = msg.getData().getString("soresult");
			if (msg.what == GETDETAIL_WHAT + searchGen)
			{
				// 停止刷新数据
				listView.onHeadRefreshComplete();
				listView.onFootRefreshComplete();
				if (WebServiceRequest.NO_DATA.equals(result)
						|| WebServiceRequest.WEB_ERROR.equals(result))
				{
					// 请求已结束，允许重新加载
					isComplete = true;
					load.showError(R.string.loadfail, true, false,
							"255");
					load.setInterfaceRef(new IReloadDataProgress()
					{// 设置reload接口
								@Override
								public void reloadData()
								{
									load.show(R.string.loaddata, true, true,
											"255");
									// Unlike the member detail screen, a retry here starts over at
									// page 1 rather than re-requesting the failed page.
									currPage = 1;
									getDetail(GETDETAIL_WHAT);
								}
							});
				}
				else if (!YYGYContants.checkResult(result))
				{
					// 请求已结束，允许重新加载
					isComplete = true;
					load.showError(R.string.loadfail, true, false,
							"255");
					load.setInterfaceRef(new IReloadDataProgress()
					{// 设置reload接口
								@Override
								public void reloadData()
								{
									load.show(R.string.loaddata, true, true,
											"255");
									currPage = 1;
									getDetail(GETDETAIL_WHAT);
								}
							});
				}
				else
				{
					load.hidden();
					// Items are read from the reply's "searchListItem" array; count is read
					// separately and keeps its old value if it is missing.
					ArrayList<InfoListBaseVo> memberArray = (ArrayList<InfoListBaseVo>) JsonParserDyn
							.parseItem2Vo(result,
									new TypeToken<ArrayList<InfoListBaseVo>>()
									{
									}.getType(), "searchListItem");
		            try
		            {
		                JSONObject obj = new JSONObject(result);
		                count = obj.getString("count");
		            }
		            catch (JSONException e)
		            {
		                e.printStackTrace();
		            }
					setData(memberArray);
					checkResult();
				}
			}
		}
	}
}
