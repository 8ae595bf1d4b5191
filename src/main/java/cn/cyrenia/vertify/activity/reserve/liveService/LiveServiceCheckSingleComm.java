/*
 * Shows one comment for an order. onCreate reads the order id from the launching intent, binds the
 * views and sends one request for the first page of comments. The reply reaches MyHandler as a
 * Message tagged with GETDETAIL_WHAT, with the raw result under "soresult" in its data bundle. On
 * failure the load widget shows an error whose retry sends the request again. Otherwise the list
 * under "serviceShopList" is parsed into itemList, and setData shows its first entry: pictures
 * three per row, then avatar, name, time, score, text and any shop reply. Tapping a picture opens
 * a pager over all of that entry's pictures, starting at the one tapped.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.CommListInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveServiceCheckSingleComm extends BaseAct implements View.OnClickListener{
	
	
	private RelativeLayout rel_topMenu;
	private Button btn_back; // 返回按钮
	private RemoteImageView iv_head;
	private TextView tv_name;
	private TextView tv_time;
	private TextView tv_score;
	private TextView tv_content;
	private LinearLayout ll_dynRoot;
	private TextView tv_reply;
	
	/**
	 * Read once in onCreate from the "orderId" extra and sent with each detail request.
	 */
	private String orderId;
	/**
	 * First entry of itemList and the only one displayed; the picture click listeners read its
	 * picture list when tapped.
	 */
	private CommListInfoVo tempVo;
	
	/**
	 * Passed to WebServicePool with the request and matched in MyHandler to route the reply.
	 */
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL = "getServiceShopCommList";

	/**
	 * Shared buffer that is rebuilt on every picture tap and passed to the pager as its picture
	 * list.
	 */
	private ArrayList<String> urls = new ArrayList<String>();

	
	/**
	 * Stays null until the first successful reply has been parsed.
	 */
	private ArrayList<CommListInfoVo> itemList ;
	

	private LoadDataProgress load;
	private MyHandler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_check_singlecomm);
		orderId = this.getIntent().getStringExtra("orderId");
		initWidget();
	}
	
	/**
	 * 初始化控件
	 */
	private void initWidget() {
		rel_topMenu =  (RelativeLayout) findViewById(R.id.liveservice_comm_single_topmenu);
		btn_back = (Button) findViewById(R.id.liveservice_comm_single_btn_back);
		iv_head = (RemoteImageView) findViewById(R.id.liveservice_comm_single_head);
		tv_name = (TextView) findViewById(R.id.liveservice_comm_single_tv_name);
		tv_time = (TextView) findViewById(R.id.liveservice_comm_single_tv_time);
		tv_score = (TextView) findViewById(R.id.liveservice_comm_single_tv_score);
		tv_content = (TextView) findViewById(R.id.liveservice_comm_single_tv_content);
		ll_dynRoot = (LinearLayout) findViewById(R.id.liveservice_comm_single_dyn_add_root);
		tv_reply = (TextView) findViewById(R.id.liveservice_comm_single_tv_reply);
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		
		
		// Must exist before getDetail runs, because the request is given this handler as the place
		// to deliver its reply.
		handler = new MyHandler();
		
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		
		btn_back.setOnClickListener(this);
		
		getDetail(GETDETAIL_WHAT);
	}
	
	 /**
     * 获取详情
     */
    private void getDetail(int what){
        Map<String,Object> paramsMap = new HashMap<>();
        // Asks for page 1 with 20 entries, although only the first parsed entry is shown.
        paramsMap.put("appId","10737631");
        paramsMap.put("memberId",this.getInfo().getUserId());
        paramsMap.put("orderId",orderId);
        paramsMap.put("currPage", 1);
        paramsMap.put("pageSize", 20);
        // The what code comes back on the reply Message, which is how MyHandler tells this reply
        // apart.
        WebServicePool webService = new WebServicePool(what, handler, "json", map2Json(paramsMap), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, METHOD_GETDETAIL);
        webService.doRequest(webService);
    }
    
   
    private void setData(){
    	// Does nothing when the reply parsed to null, to an empty list or to a null first entry,
    	// so the views keep their layout defaults.
    	if(itemList!=null && !itemList.isEmpty() && itemList.get(0)!=null){
    		tempVo = itemList.get(0);
    		
    		
		    // Pictures are split into rows of three: indices 0-2 here, 3-5 in the next block when
		    // there are more than 3, and 6-8 in the last block when there are more than 6.
		    // Pictures from index 9 on are not shown. For example, 7 pictures give rows of 3, 3
		    // and 1.
		    if(tempVo.getPicList().size()>0){
		    	//单条动态容器
				LinearLayout ll_dyn = new LinearLayout(this);
				ll_dyn.setOrientation(LinearLayout.HORIZONTAL);
		    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    	// Only this first row block clears the container, so the later row blocks append
		    	// below it.
		    	ll_dynRoot.removeAllViews();
		    	
				for(int i=0;i<tempVo.getPicList().size();i++){
					if(i<3){//第一组容器
						// Copied into a final local so that each click listener keeps its own
						// picture position.
						final int index = i;
						final RemoteImageView iv = new RemoteImageView(this);
						// Each picture is an 80dp square cell.
						ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(PublicUtil.dip2px(80), PublicUtil.dip2px(80));
						iv.setImageUrl(tempVo.getPicList().get(i).getPicUrl());
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						ll_dyn.addView(iv, l);
						// addView turns the plain ViewGroup params into LinearLayout.LayoutParams,
						// which is why this cast holds and the 4dp margins can be set after
						// adding.
						LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) iv.getLayoutParams();//iv的Params
						ll.setMargins(PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4));
						
						iv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
									// Every URL of the entry is collected, not just this row's, so
									// the pager can swipe through all pictures; index picks the
									// starting page.
									urls.clear();
									for(int j = 0;j<tempVo.getPicList().size(); j++){
										if(itemList!=null&&tempVo.getPicList().size()>0){
											urls.add(tempVo.getPicList().get(j).getPicUrl());
										}
									}
								Intent intent = new Intent(LiveServiceCheckSingleComm.this,PhotoViewPagerActivity.class);
		                		intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, urls);
		                		intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, index);
		                		LiveServiceCheckSingleComm.this.startActivity(intent);
							}
						});
					}
				}
				ll_dynRoot.addView(ll_dyn, params);
		    }
		    // Second row, built only when there are more than three pictures.
		    if(tempVo.getPicList().size()>3){
		    	//单条动态容器
				LinearLayout ll_dyn = new LinearLayout(this);
				ll_dyn.setOrientation(LinearLayout.HORIZONTAL);
		    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    	
				// The loop runs over every picture, but only indices 3 to 5 go into this row.
				for(int i=0;i<tempVo.getPicList().size();i++){
					if(i>=3 && i<6){
						final int index = i;
						final RemoteImageView iv = new RemoteImageView(this);
						ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(PublicUtil.dip2px(80), PublicUtil.dip2px(80));
						iv.setImageUrl(tempVo.getPicList().get(i).getPicUrl());
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						ll_dyn.addView(iv, l);
						LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) iv.getLayoutParams();//iv的Params
						ll.setMargins(PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4));
						
						iv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								
									urls.clear();
									for(int j = 0;j<tempVo.getPicList().size(); j++){
										if(itemList!=null&&tempVo.getPicList().size()>0){
											urls.add(tempVo.getPicList().get(j).getPicUrl());
										}
									}
								
								Intent intent = new Intent(LiveServiceCheckSingleComm.this,PhotoViewPagerActivity.class);
		                		intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, urls);
		                		intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, index);
		                		LiveServiceCheckSingleComm.this.startActivity(intent);
							}
						});
					}
				}
				ll_dynRoot.addView(ll_dyn, params);
		    }
		    // Third row, built only when there are more than six pictures; it holds indices 6 to
		    // 8.
		    if(tempVo.getPicList().size()>6){
		    	//单条动态容器
				LinearLayout ll_dyn = new LinearLayout(this);
				ll_dyn.setOrientation(LinearLayout.HORIZONTAL);
		    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    	
				for(int i=0;i<tempVo.getPicList().size();i++){
					if(i>=6 && i<9){
						final int index = i;
						final RemoteImageView iv = new RemoteImageView(this);
						ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(PublicUtil.dip2px(80), PublicUtil.dip2px(80));
						iv.setImageUrl(tempVo.getPicList().get(i).getPicUrl());
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						ll_dyn.addView(iv, l);
						LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) iv.getLayoutParams();//iv的Params
						ll.setMargins(PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4));
						
						iv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								
									urls.clear();
									for(int j = 0;j<tempVo.getPicList().size(); j++){
										if(itemList!=null&&tempVo.getPicList().size()>0){
											urls.add(tempVo.getPicList().get(j).getPicUrl());
										}
									}
								
								Intent intent = new Intent(LiveServiceCheckSingleComm.this,PhotoViewPagerActivity.class);
		                		intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, urls);
		                		intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, index);
		                		LiveServiceCheckSingleComm.this.startActivity(intent);
							}
						});
					}
				}
				ll_dynRoot.addView(ll_dyn, params);
		    }
		    iv_head.setImageUrlRound(tempVo.getMemberHeadUrl(),PublicUtil.dip2px(12));
			tv_name.setText(tempVo.getMemberName());
			// Comment time and the entry's getRegular value, separated by a tab.
			tv_time.setText(tempVo.getCommTime()+"\t"+tempVo.getRegular());
			tv_score.setText(tempVo.getTotalScore());
			
			tv_content.setText(tempVo.getCommContent());
			// The reply is shown with a shop-reply label only when it is present; otherwise the
			// reply view is hidden.
			if(StringUtil.isNotNull(tempVo.getReplyContent())){
				tv_reply.setText("商家回复："+tempVo.getReplyContent());
			}else{
				tv_reply.setVisibility(View.GONE);
			}
		}
    }
	
	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The back button closes the screen.
		if (id == R.id.liveservice_comm_single_btn_back) {
			this.finish();
		}
	}
	
	/**
	 * Created in initWidget during onCreate, so replies are handled on the main thread's looper
	 * and the handler may touch views.
	 */
	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
			case GETDETAIL_WHAT:
				// A no-data marker, a network error marker or any result that fails checkResult
				// all count as failure.
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)
						|| !YYGYContants.checkResult(result)) {// 请求失败处理
					load.showError(R.string.loadfail, true,false, "255");
					// Retry shows the loading state again and re-sends the same request, whose
					// reply comes back to this handler.
					load.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							load.show(R.string.loaddata, true, true, "255");
							getDetail(GETDETAIL_WHAT);
						}
					});
				} else {
					load.hidden();
					// Parses the array under "serviceShopList" into CommListInfoVo objects; the
					// TypeToken supplies the generic list type that Gson needs.
					itemList = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<CommListInfoVo>>(){}.getType(),"serviceShopList");
					setData();
				}
				break;
			default:
				break;
			}
		}
	}
	
}
