/*
 * Shows the signed-in user's friend roster as a letter-sorted RecyclerView, with a side letter
 * index, a new-friend request banner, and links to the new-friend, search and blacklist screens.
 * onResume empties the shared static rosterList and sends a roster request through WebServicePool.
 * MyHandler receives the reply, drops entries that have no first letter, sorts the rest with
 * PinyinComparator, saves each friend to the local RoasterMessageDao table and refreshes the
 * adapter. The isFrash flag blocks a second request while one is pending, and each exit of the
 * GET_ROSTERLIST branch clears it. An "xf_add_friend" broadcast repeats the banner update and the
 * whole onResume refresh.
 */
package cn.cyrenia.vertify.activity.xmpp.xf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.util.DividerItemDecoration;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.StickyDecoration;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.vo.xmpp.RosterListVo;
import cn.cyrenia.mcd.widget.CircleTextView;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.MySlideView;
import cn.cyrenia.vertify.activity.xmpp.XfChatAct;
import cn.cyrenia.vertify.activity.xmpp.adapter.FriendFragmentAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.ecity.android.tinypinyin.Pinyin;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用于展现好友列表的页面
 *
 */
public class FriendFragment extends Fragment implements View.OnClickListener,MySlideView.onTouchListener,FriendFragmentAdapter.onItemClickListener{

	private View view;
	private LinearLayout ll_newfriend;//新朋友
	private LinearLayout ll_search;//搜索
	private TextView tv_num;//新朋友请求数
	private TextView tv_msg,tv_search;//提示内容
	private MySlideView mySlideView;//自定义右按钮排序
	private CircleTextView circleTxt;//右按钮显示内容
	
	private final int GET_ROSTERLIST = 1;//好友列表
	private MyHandler handler;
	private LoadDataProgress load; //进度条
	
	/**
	 * Static, so it outlives this fragment instance; the adapter holds this same list object,
	 * which is why the code refills it with clear/addAll and never reassigns it.
	 */
	public static List<RosterListVo> rosterList = new ArrayList<RosterListVo>();//好友列表
	/**
	 * Filled in initView from firstPinYin, giving 27 entries in insertion order: "A" through "Z",
	 * then "#".
	 */
	public static List<String> pinyinList = new ArrayList<String>();//首字母序列集合
	
	private Set<String> firstPinYin = new LinkedHashSet<String>();//26个字母和#，用set去重
	/**
	 * Replaced by each parsed reply; only entries that have a first letter are copied into
	 * rosterList.
	 */
	public List<RosterListVo> tempVoList = new ArrayList<RosterListVo>(); //临时的集合
 	private LinearLayoutManager layoutManager;
	private FriendFragmentAdapter adapter;
	private RecyclerView recyclerView;
	private PinyinComparator pinyinComparator;
	private RoasterInfoVo rInfoVo;
	private RosterListVo rosterListVo;
	private String from;
	private String selfJid;//自己的jid拆分为id
	/**
	 * True while a roster request is in flight; getFriendList returns early while it is set.
	 */
	private boolean isFrash = false;
	protected BroadcastReceiver msgBroadCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Calling onResume here also clears the list and asks for a new roster, unless a
			// request is still pending.
			setUI();//更新界面
			onResume();//更新数据
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.xf_myfriendlist, container, false);
		findView();
		initView();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Uses getActivity(), so the fragment must already be attached; onDestroy unregisters it
		// from the same activity.
		regisMsgBroadcast();
	}
	
	@Override
	@Deprecated
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * 查找各个view
	 */
	private void findView(){
		ll_newfriend = (LinearLayout)view.findViewById(R.id.xf_ll_newfriend);
		ll_search = (LinearLayout)view.findViewById(R.id.xf_ll_search);
		ll_newfriend.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		view.findViewById(R.id.xf_myfriendlist_tv_blacklist).setOnClickListener(this);
		tv_num = (TextView)view.findViewById(R.id.xf_tv_msgnum);
		tv_msg = (TextView)view.findViewById(R.id.xf_msg_content);
		mySlideView = (MySlideView)view.findViewById(R.id.xf_mySlideView);
		circleTxt = (CircleTextView)view.findViewById(R.id.xf_myCircleView);
		recyclerView = (RecyclerView)view.findViewById(R.id.rv_sticky_example);
		tv_search = (TextView)view.findViewById(R.id.xf_tv_search);
		
		handler = new MyHandler();
		
		load = (LoadDataProgress) view.findViewById(R.id.wid_loaddata);
		
		rInfoVo  =  new RoasterInfoVo();
		
		if(HQCHApplication.selfJid != null){
			// Keeps only the part before "@", e.g. "user@server" becomes "user", because the
			// roster request expects the bare id.
			selfJid = HQCHApplication.selfJid.split("@")[0];
		}
		
		//繁体处理
		if("1".equals(HQCHApplication.isMacao)){
			FunctionPublic.convertToFantiWithTextView(tv_search);
		}
	}
	
	/**
	 * 初始化可以公用的View
	 */
	private void initView(){
		// The static lists keep their contents across views, so they are cleared first; otherwise
		// a recreated view would add 27 more index entries.
		rosterList.clear();
		firstPinYin.clear();
		pinyinList.clear();
		pinyinComparator = new PinyinComparator();
		
		for(char i = 'A'; i <= 'Z'; i++){
			firstPinYin.add(""+i);
		}
		firstPinYin.add("#");
		
		for (String s : firstPinYin) {
			pinyinList.add(s);
		}
		//设置事件监听
		mySlideView.setListener(this);
		
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		
		adapter = new FriendFragmentAdapter(getActivity(),rosterList);
		//设置条目点击监听
		adapter.setListener(this);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),1));
		recyclerView.addItemDecoration(new StickyDecoration(getActivity().getApplicationContext()));
	}
	
	/**
	 * 设置UI
	 */
	private void setUI(){
		//设置新朋友的请求信息
		
		if(RoasterMessageDao.getInstance(getActivity()).queryFirstInfoVo()!=null){
			// Queries the DAO a second time to get the name of the first pending requester for the
			// banner text.
			tv_msg.setText(RoasterMessageDao.getInstance(getActivity())
					.queryFirstInfoVo().getRoasterName()+"申请添加你为好友！");
		}else{
			tv_msg.setText("您有新的好友请求消息");
		}
		
		
		// A count of zero hides the new-friend banner; any other count shows it with the number.
		if(RoasterMessageDao.getInstance(getActivity()).getAddFriendCount()==0){
			ll_newfriend.setVisibility(View.GONE);
		}else{
			ll_newfriend.setVisibility(View.VISIBLE);
			tv_num.setText(RoasterMessageDao.getInstance(getActivity())
					.getAddFriendCount()+"");
		}
	}
	
	/**
	 * 请求好友列表，已有请求进行中时不再发起
	 */
	private void getFriendList(int requestCode){
		if(isFrash){
			return;
		}
		// Set before the request is sent; MyHandler clears it on error, on an empty result and on
		// success.
		isFrash = true;
		//获取好友列表
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("jid", selfJid);
		// MyHandler only acts on messages whose what equals GET_ROSTERLIST, the code passed in
		// here.
		WebServicePool webServicePool = new WebServicePool(requestCode,handler, "json", map2Json(params),"http://api.example",  YYGYContants.XMPP_MEG,"rosterList");
		webServicePool.doRequest(webServicePool);
	}
		

	@Override
	public void onResume() {
		super.onResume();
		
		mySlideView.setListener(this);
		
		mySlideView.onWindowVisibilityChanged(View.VISIBLE);
		
		// Emptied before fetching, so if the reply fails or is empty the list stays empty instead
		// of showing old entries.
		rosterList.clear();
		adapter.notifyDataSetChanged();
		
		getFriendList(GET_ROSTERLIST);//拉取网络好友列表接口
		
		setUI();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xf_ll_newfriend://新的朋友
			Intent it = new Intent(getActivity(),XfHandleNewFriend.class);
			it.putExtra("fromJid", from);
			startActivity(it);
			
			break;

		case R.id.xf_ll_search://搜索
			startActivity(new Intent(getActivity(),XfSearchFriend.class));
			break;

		case R.id.xf_myfriendlist_tv_blacklist://黑名单
			startActivity(new Intent(getActivity(),XfBlackList.class));
			break;
			
		default:
			break;
		}
		
	}

	
	
	
	private void regisMsgBroadcast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("xf_add_friend");
		getActivity().registerReceiver(msgBroadCastReceiver, filter);
	}
	

	@Override
	public void onDestroy() {
		if(msgBroadCastReceiver!=null){
			// The field is set to null afterwards, so a second onDestroy skips unregistering.
			getActivity().unregisterReceiver(msgBroadCastReceiver);
			msgBroadCastReceiver = null;
		}
		super.onDestroy();
	}
	
	
	private void scrollPosition(int position) {//position为当前要跳转到的条目的位置
		// Three cases, e.g. with items 10 to 20 visible: target 5 is scrolled to the top directly;
		// target 15 is child 5 on screen, and scrolling by that child's top pixel offset puts it
		// at the top; target 30 is scrolled only until it becomes visible.
		int firstPos = layoutManager.findFirstVisibleItemPosition();
		int lastPos = layoutManager.findLastVisibleItemPosition();
		if(position<=firstPos){
			//当其在置顶项之上时，直接将item滚动到顶部
            recyclerView.scrollToPosition(position);
		}else if(position<=lastPos){//当其在显示项之间时，取出该项在屏幕中的位置，将其滚动top个像素
			int movePosition = position - firstPos;
            int top = recyclerView.getChildAt(movePosition).getTop();
            recyclerView.scrollBy(0, top);
		}else{
			//当其在底项之下时，直接将item滚动到该项
			recyclerView.scrollToPosition(position);
		}
	}

	@Override
	public void showTextView(String s,boolean hidden) {
		// The circle overlay shows the letter under the finger and hides when the index reports
		// hidden.
		if(hidden){
			circleTxt.setVisibility(View.GONE);
		}else{
			circleTxt.setVisibility(View.VISIBLE);
			circleTxt.setText(s);
		}
		
		//要跳转到的条目位置，找不到时为0
		int id = 0;
		for (int i = 0; i < rosterList.size(); i++) {
			// Entries with a null first letter were removed in MyHandler, so the call on this
			// value does not meet null from that source.
			String sortString = rosterList.get(i).getFirstLetter();
			//按字母索引定位
			if (sortString.toUpperCase().equals(s) ) {
				id = i;
				
				break;
			}
		}
		
		scrollPosition(id);
	}

	/**
	 * 将字符串逐字转换成大写的汉语拼音
	 * @param str
	 * @return
	 */
	public String transformPinYin(String str) {
		// Converts one character at a time and joins the results without separators, then
		// uppercases them, e.g. a two-character Chinese name becomes two run-together uppercase
		// syllables.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			sb.append(Pinyin.toPinyin(str.charAt(i)));
		}
		return sb.toString().toUpperCase();
	}

	@Override
	public void itemClick(int position) {
		//我和人家对话时拿人家的信息
		RoasterInfoVo roasterInfoVo = new RoasterInfoVo();
		// Takes the full self jid including the server part, while the friend's jid is passed on
		// as the list stores it.
		roasterInfoVo.setId(HQCHApplication.selfJid);
		roasterInfoVo.setRoasterHeadFace(rosterList.get(position).getHeadUrl());
		roasterInfoVo.setRoasterJid(rosterList.get(position).getJid());
		roasterInfoVo.setRoasterName(rosterList.get(position).getNickName());
		roasterInfoVo.setRoasterRemark(rosterList.get(position).getRemark());
		
		Intent it = new Intent(getActivity(), XfChatAct.class);
		it.putExtra(XfChatAct.REQUEST_FROM_PARAM, XfChatAct.REQUEST_FORM_CHATLIST);
		it.putExtra(XfChatAct.SERVER_INFO_PARAM, roasterInfoVo);
		startActivity(it);
	}

	// 按首字母排列好友列表，非字母开头的排在后面
	public class PinyinComparator implements Comparator<RosterListVo> {

		@Override
		public int compare(RosterListVo o1, RosterListVo o2) {
			
			
			// Zero stays in place when getFirstLetter is null or empty and the lookup throws. A
			// value read before the exception is kept, so such entries are treated as non-letters.
			char value1 =0;
			char value2 =0;
			try {
				value1 = o1.getFirstLetter().toUpperCase().charAt(0);
				value2 = o2.getFirstLetter().toUpperCase().charAt(0);
			} catch (Exception e) {
			}
			
			// A first letter in A–Z sorts before anything else, and two letters compare by their
			// whole first-letter strings. Two non-letter first letters compare as equal.
			if(value1 >= 'A' && value1 <= 'Z'){
				if(value2 >= 'A' && value2 <= 'Z'){
					// Both are letters, so the whole first-letter strings are compared with
					// String.compareTo, which is case-sensitive.
					return o1.getFirstLetter().compareTo(o2.getFirstLetter());
				}else{
					return -1;
				}
			}else if(value2 >= 'A' && value2 <= 'Z'){
				return 1;
			}else{
				return 0;
			}
		}
	}
	
	/**
	 * 接口请求handler
	 *
     */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// The request result arrives as a string under the "soresult" key of the message
			// bundle.
			String result = data.getString("soresult");
			switch(msg.what){
			case GET_ROSTERLIST:
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
					// Cleared before the retry hook is set, so the reload callback's getFriendList
					// call is not blocked.
					isFrash = false;
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {
						
						@Override
						public void reloadData() {
							getFriendList(GET_ROSTERLIST);
						}
					});
					return;
				}
				load.hidden();
				
				Type type = new TypeToken<ArrayList<RosterListVo>>() {
				}.getType();
				// Parses the array under the "rosterList" node of the reply into list entries.
				tempVoList = JsonParserBuy.parseToListByNode(result, type, "rosterList");
				
				//去除Vo中FirstLetter为null的记录
				if(tempVoList!=null){
					for (int i = 0; i < tempVoList.size(); i++) {
						if(tempVoList.get(i).getFirstLetter()==null){
							// Removing shifts the next element into index i, so i is decremented
							// to recheck it, e.g. after removing index 2 the old index 3 is
							// checked next.
							tempVoList.remove(i);//首字母为空就删掉当前记录
							i--;
						}
					}
				}
				
				// An empty or unparsable result returns without touching rosterList, which
				// onResume has already emptied.
				if(tempVoList == null || tempVoList.size()==0) {
					isFrash = false;
					return;
				}
				rosterList.clear();
				rosterList.addAll(tempVoList);
				
				Log.e("FriendFragment", "rosterList==" + rosterList +"---");
				
				// 根据a-z进行排序源数据
				Collections.sort(rosterList, pinyinComparator);
				
				//把好友信息存入本地好友表
				for(int i = 0;i<rosterList.size();i++){
					// The single rInfoVo object is overwritten and saved again for each friend, so
					// every DAO call sees the current friend's fields.
					rosterListVo = rosterList.get(i);
					rInfoVo.setAppId("YOUR_APP_ID");
					// The roster entry stores a bare id, so the XMPP server name is appended to
					// build the full jid stored locally.
					rInfoVo.setRoasterJid(rosterListVo.getJid()+"@" + HQCHApplication.XMPP_SERVER_NAME);
					rInfoVo.setUserJid(HQCHApplication.selfJid);
					rInfoVo.setRoasterHeadFace(rosterListVo.getHeadUrl());
					rInfoVo.setRoasterName(rosterListVo.getNickName());
					rInfoVo.setRoasterRemark(rosterListVo.getRemark());
					RoasterMessageDao.getInstance(getActivity()).saveOrUpdateRosterInfo(rInfoVo);
				}
				// Called once after the sort and all saves, so the adapter redraws the final
				// sorted list in one pass.
				adapter.notifyDataSetChanged();
				
				isFrash = false;
				break;
			
			}
		}
		
	}
	
	/**
	 * 将map转换成json格式的串
	 *
	 * @param params
	 * @return s
	 */
	private String map2Json(Map<String, Object> params) {
		// Serializes the request parameters with PublicUtil, producing the JSON body that
		// getFriendList passes to WebServicePool.
		return PublicUtil.map2Json(params);
	}
	
}
