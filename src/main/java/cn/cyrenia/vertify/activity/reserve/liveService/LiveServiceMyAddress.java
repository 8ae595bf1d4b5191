/*
 * Lists the member's saved service addresses and lets the user pick, add, edit or delete one.
 * onCreate binds the views, wires the pull-down list and sends the list request. Replies reach
 * MyHandler tagged with a what code, with the raw result under "soresult". A list reply is parsed
 * from "addressList" and replaces the adapter's data, and a delete reply reloads the list when
 * checkResult passes. Tapping a row returns that address to the caller with result code 4; the add
 * and edit screens open for result, and any return from them reloads the list.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.MyAddressAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveServiceMyAddress extends BaseAct implements View.OnClickListener{
	private Button btn_Back; // 返回按钮
	private Button btn_addlocation;//添加收货地址
	private TextView tv_Addlocation; //标题栏 管理栏
	
	private PullDownListView listView;
	
	private MyAddressAdapter adapter;
	private LoadDataProgress load;
	private MyHandler handler;
	private RelativeLayout rel_topMenu ;
	/**
	 * Shown when a delete is sent and hidden when the delete reply arrives.
	 */
	protected Dialog loadDialog; // 进度dialog
	
	/**
	 * Request codes passed to WebServicePool and matched in MyHandler: 1 for the list and 2 for a
	 * delete.
	 */
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL = "getMyServiceAddressList";
	private final int DELADDRESS_WHAT = 2;
	private final String METHOD_DELADDRESS = "deleteServiceAddress";
	/**
	 * Backing list shared with the adapter; it is cleared and refilled on each successful load,
	 * and the row and adapter listeners index into it.
	 */
	private ArrayList<MyAddressListInfroVo> addressList = new ArrayList<MyAddressListInfroVo>();
	
	/**
	 * Flipped by the manage label, which copies its new value into every entry's edit flag.
	 */
	private boolean isShowEdit = false;//是否显示编辑，默认不显示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_myaddress);
		HQCHApplication.addActivity(this);
		initWidget();
		
	}
	
	private void initWidget() {
		btn_Back = (Button) findViewById(R.id.liveservice_address_list_btn_back);
		tv_Addlocation= (TextView) findViewById(R.id.liveservice_address_list_tv_manager);
		listView = (PullDownListView)findViewById(R.id.liveservice_myaddress_listview);
		load = (LoadDataProgress) findViewById(R.id.liveservice_myaddress_loaddata);
		btn_addlocation = (Button) findViewById(R.id.liveservice_myaddress_addlocation);
		rel_topMenu = (RelativeLayout) findViewById(R.id.liveservice_address_list_rel_topmenu);
		
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, btn_addlocation);
		
		
		// Must exist before getDetail is called below, because the request is given this handler
		// to deliver its reply.
		handler = new MyHandler();
		
		initListView();
		
		// Created here, before any delete can be triggered, because the delete listener shows it.
		loadDialog = createLoadingDialog(R.string.loaddata);
		
		getDetail(GETDETAIL_WHAT);
		btn_Back.setOnClickListener(this);
		btn_addlocation.setOnClickListener(this);
		tv_Addlocation.setOnClickListener(this);		
		
		
		
		
	}
	
	@SuppressLint("SimpleDateFormat")
	private void initListView() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,	int position, long arg3) {
					// Sends the tapped address's name, contact person, phone and location back to
					// the caller.
					Intent intent = new Intent();
					//这里个position减1，原因是pullDownListView增加的listview的head所以position多一个数量，要减1
					//百度定位的地址名称
					intent.putExtra("baiduAddress", addressList.get(position-1).getAddressName());
					intent.putExtra("contactPerson", addressList.get(position-1).getContactPerson());
					intent.putExtra("contactPhone", addressList.get(position-1).getContactPhone());
					intent.putExtra("location", addressList.get(position-1).getLocation());
					//设置确定 4
					LiveServiceMyAddress.this.setResult(4, intent);
					LiveServiceMyAddress.this.finish();
			}
		});
		//设置下拉刷新和更多
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
					getDetail(GETDETAIL_WHAT);
			}
		}, true);
		//设置footView显示
		listView.onFootNodata(0, 0);
		
	}
	
	 /**
     * 获取详情
     */
    private void getDetail(int what){
        // Fetches every address of the current member; no paging parameters are sent.
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("appId","10737631");
        paramsMap.put("memberId",this.getInfo().getUserId());

        
        WebServicePool webService = new WebServicePool(what, handler, "json", map2Json(paramsMap), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, METHOD_GETDETAIL);
        webService.doRequest(webService);
    }
    
    /**
     * Deletes one address by its id; the reply is routed to the handler by DELADDRESS_WHAT.
     */
    private void delAddress(int what,String addressId){
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("appId","10737631");
        paramsMap.put("memberId",this.getInfo().getUserId());
        paramsMap.put("addressId",addressId);

        
        WebServicePool webService = new WebServicePool(what, handler, "json", map2Json(paramsMap), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, METHOD_DELADDRESS);
        webService.doRequest(webService);
    }
    
    private void setData(ArrayList<MyAddressListInfroVo> tempList){
    	// Fills the existing list in place, so the row click listener, which reads this field,
    	// sees the fresh data.
    	addressList.clear();
    	addressList.addAll(tempList);
		// A new adapter is built on every load and given the list and its size.
		adapter = new MyAddressAdapter(this,addressList,addressList.size());
		listView.setAdapter(adapter);
		
		// Edit opens the address form with the entry passed as the Serializable extra "addressVo".
		// Delete shows the loading dialog and sends that entry's id.
		adapter.setListener(new MyAddressAdapter.LiveServiceAddressListener() {
			
			@Override
			public void setLiveServiceEditClick(int position) {
				Intent intent = new Intent(LiveServiceMyAddress.this,NewAddMyAddress.class);
	           	 intent.putExtra("addressVo",(Serializable) addressList.get(position));
	           	// Request code 6 is also used by the add button; both kinds of return lead to the
	           	// reload in onActivityResult.
	           	startActivityForResult(intent, 6);
			}
			
			@Override
			public void setLiveServiceDelClick(int position) {
				LiveServiceMyAddress.this.loadDialog.show();
				delAddress(DELADDRESS_WHAT, addressList.get(position).getAddressId());
			}
		});
		
		
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		// Reloads after any returning activity, whatever its request or result code, so added or
		// edited addresses appear.
		getDetail(GETDETAIL_WHAT);
    }

	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.liveservice_address_list_btn_back) {
			LiveServiceMyAddress.this.finish();
		} else if (id == R.id.liveservice_address_list_tv_manager) {
			// Each tap of the manage label flips edit mode: it sets every entry's edit flag to the
			// new state, then refreshes the adapter if one has been built.
			if(isShowEdit){//显示编辑按钮
				isShowEdit = false;
				for(int i=0;i<addressList.size();i++){
					addressList.get(i).setEdit(false);
				}
				if(adapter != null) adapter.notifyDataSetChanged();
			}
			else {
				isShowEdit = true;
				for(int i=0;i<addressList.size();i++){
					addressList.get(i).setEdit(true);
				}
				if(adapter != null) adapter.notifyDataSetChanged();
			}
		}
		else if (id == R.id.liveservice_myaddress_addlocation) {//新增收货地址
	           	 Intent intent = new Intent(LiveServiceMyAddress.this,NewAddMyAddress.class);
	          	startActivityForResult(intent, 6);
		}
	}
	 /**
	  * Created during onCreate, so replies are handled on the main thread's looper and the handler
	  * may touch views.
	  */
	 private class MyHandler extends Handler {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				msg.getData();

				String result = msg.getData().getString("soresult");
				ArrayList<MyAddressListInfroVo> itemList;
				switch (msg.what) {
				case GETDETAIL_WHAT://获取详情
					//如果是分页情况下，停止上拉
					listView.onHeadRefreshComplete();//固定写法
					// Both spinners are stopped before the result is checked, so a refresh also
					// ends when the request fails.
					listView.onFootRefreshComplete();
					if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)
							|| !YYGYContants.checkResult(result)) {// 请求失败处理
						load.showError(R.string.loadfail, true,false, "255");
						load.setInterfaceRef(new IReloadDataProgress() {
							@Override
							public void reloadData() {
								load.show(R.string.loaddata, true, true, "255");
								getDetail(GETDETAIL_WHAT);
							}
						});

					} else {
						load.hidden();
						// Parses the array under "addressList"; the TypeToken supplies the generic
						// list type.
						itemList = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<MyAddressListInfroVo>>(){}.getType(),"addressList");
						
						setData(itemList);
					}
					break;
				case DELADDRESS_WHAT://删除地址
					// The dialog is hidden whatever the outcome of the delete.
					loadDialog.hide();
					// checkResult is given a failure text and a success text; the list is reloaded
					// only when it returns true.
					if(checkResult(result, "删除失败", "删除成功"))
					{
						getDetail(GETDETAIL_WHAT);
					}
					break;
				default:
					break;
				}
			}
	 }
	
	
}
