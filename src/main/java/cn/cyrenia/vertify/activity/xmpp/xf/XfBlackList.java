/*
 * Lists the users on the current user's blacklist, fetched from a web service, and opens a detail
 * screen for a tapped entry. initView derives the user name from the global JID, starts the
 * request and binds an adapter to the still-empty data list. MyHandler later parses the reply's
 * "blackList" node and appends the entries to that same list. A no-data or error reply shows an
 * error with a retry that repeats the request, and an empty parsed list shows the empty view
 * instead.
 */
package cn.cyrenia.vertify.activity.xmpp.xf;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.xmpp.BlackListVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListViewAutoLoad;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.xmpp.adapter.BlackListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XfBlackList extends BaseAct implements View.OnClickListener{
	
	private Button btn_back;
	/**
	 * This is the adapter's backing list. It only grows through addAll and is never replaced, so
	 * refreshData needs nothing more than notifyDataSetChanged.
	 */
	private List<BlackListVo> data = new ArrayList<BlackListVo>();
	private List<BlackListVo> tempVo = new ArrayList<BlackListVo>();
	private PullDownListViewAutoLoad lv;
	private LoadDataProgress load;
	private BlackListAdapter adapter;
	private View emp_view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xf_blacklist);
		initView();
	}
	
	private void initView(){
		btn_back = (Button)findViewById(R.id.xf_blacklist_btn_back);
		lv = (PullDownListViewAutoLoad)findViewById(R.id.xf_blacklist_lv);
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		emp_view = findViewById(R.id.xf_blacklist_empty);
		// The request sends only the part of the JID before "@": "u1@host" becomes "u1". With no
		// JID, an empty name is sent.
		if(StringUtil.isNotNull(HQCHApplication.selfJid)){
			userJid = HQCHApplication.selfJid.substring(0, HQCHApplication.selfJid.indexOf("@"));

		}else{
			userJid = "";
		}
		mHandler = new MyHandler();
		getBlackList(GET_BLACKLIST);
		// The adapter is bound to the empty list right away, and the request result fills it
		// later.
		refreshData();
		btn_back.setOnClickListener(this);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
			{
				//position是从1开始算的，所以矫正一下
				position = position-1;
				Intent intent_search = new Intent(XfBlackList.this,
						XfPersonDetail.class);
				intent_search.putExtra("jid", data.get(position).getJid());
				intent_search.putExtra("name", data.get(position).getNickName());
				startActivity(intent_search);
			}
		});
	}
	
	private String userJid;
	private void getBlackList(int what){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userJID", userJid);
		// The request code passed here is the value MyHandler switches on when the reply arrives.
		WebServicePool request = new WebServicePool(what, mHandler, "json", map2Json(paramsMap), "http://ws.app.example",
				YYGYContants.XMPP_MEG, "blackList");
		request.doRequest(request);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()  == R.id.xf_blacklist_btn_back){
			finish();
		}
	}
	
	private void refreshData(){
		if(adapter == null){
			adapter = new BlackListAdapter(data, XfBlackList.this);
			lv.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	private MyHandler mHandler;
	
	private final static int GET_BLACKLIST = 1;
	
	
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// The reply text is read from the "soresult" entry. WebServiceRequest.NO_DATA and
			// WEB_ERROR mark a reply without data and a failed request.
			String result = bundle.getString("soresult");
			switch (msg.what)
			{
				case GET_BLACKLIST :
					if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result))
					{

						// On failure the loader shows an error whose retry calls getBlackList
						// again with the same request code.
						load.showError(R.string.loadfail,true,false,"255");
						load.setInterfaceRef(new IReloadDataProgress()
						{

							@Override
							public void reloadData()
							{
								getBlackList(GET_BLACKLIST);
							}
						});

					}
					else
					{
						load.hidden();
						Type type = new TypeToken<ArrayList<BlackListVo>>(){}.getType();
						tempVo = (List<BlackListVo>) JsonParserBuy.parseToListByNode(result, type, "blackList");
						if (tempVo.size() != 0)
						{
							emp_view.setVisibility(View.GONE);
							// Entries are appended to any already shown, and refreshData then
							// redraws the existing adapter.
							data.addAll(tempVo);
							refreshData();
						}
						else
						{
							emp_view.setVisibility(View.VISIBLE);
						}
					}
					break;
			}
		}
		
	}
}
