/*
 * Shows a hotel's review summary and a paged review list for the shopId extra. Each request goes
 * through getDetail to the web service pool. MyHandler receives the reply on the main thread and
 * parses it into commVo. setData then fills the score widgets and appends the page to itemList,
 * which the adapter displays. currPage, evaluateType and roomTypeId are shared state: filters and
 * pull-down reset currPage to 1 so the next reply replaces the list, while the footer reuses it to
 * fetch the following page. The room-type popup builds one chip per room type and applies a pick
 * only on confirm.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelCommDetailVo;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelCommVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.hotel.adapter.HotelCommListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 酒店点评列表
 */
public class HotelCommList extends BaseAct implements View.OnClickListener {

	private TextView tv_score;//点评分数
	private TextView tv_commType;//点评类型
	private TextView tv_healthy;//卫生
	private TextView tv_location;//位置
	private TextView tv_service;//服务
	private TextView tv_price;//价格
	private TextView tv_all,tv_hasPic,tv_good,tv_recommand,tv_normal,tv_needimprove;//筛选栏
	private TextView tv_allRoomType;//全部房型
	private ProgressBar pb_healthy,pb_location,pb_service,pb_price;
		
	private Button btn_back;
	
	private LinearLayout rootView;
	/**
	 * 信息列表
	 */
	private PullDownListView listView;
	/**
	 * 信息列表数据适配器
	 */
	private HotelCommListAdapter adapter; 
	/**
	 * 顶部栏
	 */
	private RelativeLayout rel_topMenu;
	
	/**
	 * 加载组件
	 */
	private LoadDataProgress load;
	/**
	 * 加载时弹出的进度条
	 */
	private Dialog loadDialog;
	private MyHandler handler;
	
	
	/**
	 * Message code for the review list request; MyHandler only acts on messages carrying it.
	 */
	private final int GETDETAIL_WHAT = 1;
	/**
	 * Service method name passed to WebServicePool for the review list request.
	 */
	private final String METHOD_GETDETAIL = "getHotelCommList";
	/**
	 * 记录当前页
	 */
	private int currPage = 1;
	
	/**房型筛选弹窗**/
	private PopupWindow mPopWindow;
	/**动态添加linear*/
	private LinearLayout ll_dynAdd;
	/**重置*/
	private TextView tv_reset;
	/**确定*/
	private TextView tv_sure;
	/**点击取消*/
	private LinearLayout ll_tran;
	
    /**
     * Pixel sizes computed once from dp values; margin_30 is both the per-chip width allowance and
     * half the side margin used when wrapping room-type rows.
     */
    private int margin_30 = PublicUtil.dip2px(30);
    private int margin_5 = PublicUtil.dip2px(5);
    private int margin_10 = PublicUtil.dip2px(10);
	
	/**
	 * All reviews loaded so far across pages. The adapter holds this same list, so it is cleared
	 * and appended in place rather than replaced.
	 */
	private ArrayList<HotelCommDetailVo> itemList = new ArrayList<HotelCommDetailVo>();
	/**
	 * Replaced by each successful reply, but chips are built from it only the first time the popup
	 * is shown; MyClick indexes into it by chip position.
	 */
	private ArrayList<HotelCommVo.RoomTypeVo> roomTypeList = new ArrayList<HotelCommVo.RoomTypeVo>();
	/**
	 * Rows of chips under construction in showPopupWindow; emptied once they have been added to
	 * ll_dynAdd.
	 */
	private ArrayList<LinearLayout> linArray = new ArrayList<>();
	/**
	 * Every chip created, in room-type order, so selection and reset can repaint them all.
	 */
	private ArrayList<TextView> tv_list = new ArrayList<>();
	
	private HotelCommVo commVo;
	/**
	 * Total review count as a string from the server, read by checkResult to tell the footer how
	 * many items exist.
	 */
	private String count;
	
	/**
	 * 用来计算文字总宽度
	 */
	private float totalWidth = 0;
	/**
	 * 动态生成tab用
	 */
	private int currentLinArrPos = 0;
	
	private String shopId;
	private String evaluateType;//点评类型
	private String roomTypeId;//房型id(全部房型传空)
	private String tempRoomTypeId;//tempid 是临时的房型id，点击确定后，再赋值给roomtypeid
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotelcommlist_layout);
		Intent intent = getIntent();
		
		// This is the only extra read here; it is sent as shopId on every request.
		shopId = intent.getStringExtra("shopId");

		
		initWidget();
	}
	

	
	/**
	 * 初始化控件、赋值变量
	 */
	private void initWidget(){
		tv_score = (TextView)findViewById(R.id.reserve_hotel_comm_score);;
		tv_commType = (TextView)findViewById(R.id.reserve_hotel_comm_type);
		tv_healthy = (TextView)findViewById(R.id.reserve_hotel_comm_score_healthy);
		tv_location = (TextView)findViewById(R.id.reserve_hotel_comm_score_location);
		tv_service =  (TextView)findViewById(R.id.reserve_hotel_comm_score_service);
		tv_price =  (TextView)findViewById(R.id.reserve_hotel_comm_score_price);
		
		tv_all = (TextView)findViewById(R.id.reserve_hotel_comm_tv_all);
		tv_hasPic = (TextView)findViewById(R.id.reserve_hotel_comm_tv_have_pic);
		tv_good = (TextView)findViewById(R.id.reserve_hotel_comm_tv_good);
		tv_recommand = (TextView)findViewById(R.id.reserve_hotel_comm_tv_recommand);
		tv_normal = (TextView)findViewById(R.id.reserve_hotel_comm_tv_normal);
		tv_needimprove = (TextView)findViewById(R.id.reserve_hotel_comm_tv_needimprove);
		
		pb_healthy = (ProgressBar)findViewById(R.id.reserve_hotel_comm_progressbar_healthy);
		pb_location = (ProgressBar)findViewById(R.id.reserve_hotel_comm_progressbar_location);
		pb_service = (ProgressBar)findViewById(R.id.reserve_hotel_comm_progressbar_service);
		pb_price = (ProgressBar)findViewById(R.id.reserve_hotel_comm_progressbar_price);
		
		listView = (PullDownListView) findViewById(R.id.reserve_hotel_comm_listview);
		rel_topMenu=(RelativeLayout)findViewById(R.id.reserve_hotel_comm_topmenu);
		tv_allRoomType = (TextView)findViewById(R.id.reserve_hotel_comm_tv_allroom);
		
		//设置头部背景色
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		loadDialog = createLoadingDialog(R.string.loaddata);
		
		btn_back = (Button)findViewById(R.id.reserve_hotel_comm_btn_back);
		rootView = (LinearLayout)findViewById(R.id.reserve_hotel_comm_ll_root);
		
		tv_all.setOnClickListener(this);
		tv_hasPic.setOnClickListener(this);
		tv_recommand.setOnClickListener(this);
		tv_normal.setOnClickListener(this);
		tv_needimprove.setOnClickListener(this);
		
		tv_allRoomType.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		
		// Created on the UI thread during onCreate, so handleMessage runs there and may touch
		// views.
		handler = new MyHandler();
	
		//下拉刷新
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Back to page 1 so setData clears itemList before adding the fresh page.
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
			}
		},true);
		
		//添加翻页功能
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
			@Override
			public void onFootRefresh() {
				// Keeps currPage as setData left it, so this fetches the next page.
				getDetail(GETDETAIL_WHAT);
			}
		});
		
		// The first load has no filter: null evaluateType and roomTypeId are sent as empty
		// strings.
		getDetail(GETDETAIL_WHAT);
		
		
	}
	
	
	/**
	 * 获取酒店点评列表 0全部 2推荐 3一般 4待改善 5有图
	 * @param what 消息类型
	 */
	private void getDetail(int what){
		// Builds the request from the current filter and paging state. Callers set currPage first,
		// and the reply is handled later in MyHandler.
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		
		map.put("shopId", shopId);
		map.put("evaluateType", evaluateType == null ? "" : evaluateType);
		map.put("roomTypeId", roomTypeId == null ? "" : roomTypeId);
		
		map.put("currPage", currPage);
		// Page size is fixed at 20; currPage only advances when a non-empty page arrives.
		map.put("pageSize", 20);
		
		// The reply is posted to handler with what as the message code, so the result is handled
		// asynchronously.
		WebServicePool webServicePool = new WebServicePool(what, handler,"json", map2Json(map) , "http://ws.service.example",YYGYContants.RESERVE_HOTEL_BASE,METHOD_GETDETAIL);
		webServicePool.doRequest(webServicePool);
	}
	
	/**
	 * Fills the summary widgets from commVo, which must already be parsed, then merges the page
	 * into itemList.
	 */
	private void setData(ArrayList<HotelCommDetailVo> list){
		tv_score.setText(""+commVo.getTotalScore());
		tv_healthy.setText(""+ commVo.getHealthScore());
		tv_service.setText(""+ commVo.getServiceScore());
		tv_location.setText(""+commVo.getLocationScore());
		tv_price.setText(""+ commVo.getPerformanceScore());
		tv_all.setText("全部("+commVo.getCommentCount()+")"); 
		tv_hasPic.setText("有图("+commVo.getPicCount()+")");
		tv_recommand.setText("推荐("+commVo.getRecommendedCount()+")");
		tv_normal.setText("一般("+commVo.getNormalCount()+")");
		tv_needimprove.setText("待改善("+commVo.getToBeImprovedCount()+")");
		// Labels by threshold. This first branch sets the lowest label, and each later if that
		// passes overwrites it, so the last passing threshold wins. For example, 4.6 passes >4 and
		// >4.5 but not >4.8, so it ends as 极好.
		if (commVo.getTotalScore()>1 || commVo.getTotalScore()<=1)
		{
			tv_commType.setText("很差");
		}
		if (commVo.getTotalScore()>2)
		{
			tv_commType.setText("较差");
		}
		if (commVo.getTotalScore()>3)
		{
			tv_commType.setText("一般");
		}
		if (commVo.getTotalScore()>4)
		{
			tv_commType.setText("不错");
		}
		if (commVo.getTotalScore()>4.5)
		{
			tv_commType.setText("极好");
		}
		if (commVo.getTotalScore()>4.8f)
		{
			tv_commType.setText("超出预期");
		}
	
		// Scores are on a 5-point scale mapped to percent; for example, 4.2 gives 4.2/5.0*100 =
		// 84, truncated by the int cast.
		pb_healthy.setProgress((int)((commVo.getHealthScore()/5.0)*100.0));
		pb_location.setProgress((int)((commVo.getLocationScore()/5.0)*100.0));
		pb_price.setProgress((int)((commVo.getPerformanceScore()/5.0)*100.0));
		pb_service.setProgress((int)((commVo.getServiceScore()/5.0)*100.0));
		
		// Page 1 means a fresh query, so earlier results are dropped before appending.
		if (currPage==1) {
			itemList.clear();
		}
		
	    // An empty page leaves currPage unchanged, so a later footer pull asks for the same page
	    // again.
	    if(list != null && list.size()>0){
	    	itemList.addAll(list);
	    	currPage++;
	    }
		
	    // The adapter is created once around itemList; later pages only need a change
	    // notification.
	    if (adapter==null) {
	    	adapter = new HotelCommListAdapter(this,itemList);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();  
		}
		 
	}
	
	/**
	 * 检测数据加载结果
	 */
	private void checkResult(){
		//检查提醒
		if (itemList.size()==0) {
			// Shows a toast when no review is loaded at all, whether on the first page or after a
			// filter.
			HQCHApplication.instance.initToast("暂无内容", 0);
		} 
		
		if (itemList!=null && itemList.size()>0)
		{
			// Gives the footer the server's total, converted with str2int, and the count loaded so
			// far.
			listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
		}else {
			//总页数为0
			listView.onFootNodata(0, 0);
		}
	}
	
	
	/**
	 * Builds the room-type popup on first use and shows it under the top bar. Later calls show the
	 * same window, keeping its chips and highlighted choice.
	 */
	private void showPopupWindow(){
		
		if (mPopWindow == null) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.hotel_comm_list_filterroom, null);
			mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			mPopWindow.setContentView(contentView);
			ll_dynAdd = (LinearLayout)contentView.findViewById(R.id.hotel_comm_filter_ll_root);
			tv_reset = (TextView)contentView.findViewById(R.id.hotel_comm_filter_tv_reset);
			tv_sure = (TextView)contentView.findViewById(R.id.hotel_comm_filter_tv_sure);
			ll_tran = (LinearLayout)contentView.findViewById(R.id.hotel_comm_filter_ll_tran);
			
			// With no room types, only the reset, confirm and backdrop handlers are set.
			if (roomTypeList.size()!=0)
			{
				 // 添加tab
		         for (int i = 0; i < roomTypeList.size(); i++) {
		        	 //在大于屏幕宽度的时候需要换行
		        	 float typeWidth = getTextWidth(mContext, roomTypeList.get(i).getName(), 12);
		        	 // Running width of the current row: each chip's text width plus margin_30 for
		        	 // padding and spacing.
		        	 totalWidth += typeWidth + margin_30; 
		        	 // Wraps when the row reaches the screen width less two margin_30. For
		        	 // example, with a 1080 px screen, margin_30 of 90 and chips 200 px wide,
		        	 // totals run 290, 580, 870, then 1160 ≥ 900 starts a new row whose total
		        	 // restarts at 290. The linArray.size()>0 check keeps the first chip from
		        	 // opening an extra row.
		        	 if (totalWidth>=YYGYContants.screenWidth-margin_30*2&&linArray.size()>0) {
						//如果宽度超过大小则需要换行重新开始计算
		        		//重新赋值
		        		currentLinArrPos++;
		        		LinearLayout newItemLv = new LinearLayout(mContext);
		        		newItemLv.setOrientation(LinearLayout.HORIZONTAL);
		    	 		linArray.add(newItemLv);
		    	 		//重置一下宽度 为当前宽度
		    	 		totalWidth = typeWidth + margin_30;
					}else {
						// Only the very first chip creates row 0; other chips that do not wrap
						// join the current row.
						if (currentLinArrPos==0&&linArray.size()==0) {
							//首次
							LinearLayout itemLv = new LinearLayout(mContext);
							itemLv.setOrientation(LinearLayout.HORIZONTAL);
			    	 		linArray.add(itemLv);
						}
					}
					 
					//如果换行则生成新布局 否则从原本布局往下追加
		    		TextView nameTv = new TextView(mContext);
		    		nameTv.setPadding(margin_10, margin_10, margin_10, margin_10);
		    		nameTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		    		nameTv.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
		    		FunctionPublic.setTextStyle(nameTv, roomTypeList.get(i).getName(), "12", "#666666", "0");
		    		// Added before the margins are set, so that getLayoutParams returns the
		    		// LinearLayout params the parent converts them to, which the cast below needs.
		    		linArray.get(currentLinArrPos).addView(nameTv);
		    		
		    		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)nameTv.getLayoutParams();  
		    		layoutParams.setMargins(0, margin_10, margin_10, 0);
		    	 	
		    		tv_list.add(nameTv);
		    		// Each listener keeps its chip's index into roomTypeList and the chip itself
		    		// for highlighting.
		    		nameTv.setOnClickListener(new MyClick(i, nameTv));
				}
		         
				//循环外添加布局
				for (int i = 0; i < linArray.size(); i++) {
					ll_dynAdd.addView(linArray.get(i));
				}
				//布局完毕清空
				linArray.clear();
			}

			tv_reset.setOnClickListener(this);
			tv_sure.setOnClickListener(this);
			ll_tran.setOnClickListener(this);
			
			// Anchored directly below the top bar.
			mPopWindow.showAsDropDown(rel_topMenu);
		} else {
			mPopWindow.showAsDropDown(rel_topMenu);
		}

	}
	
	
	
	
	@Override
	public void onClick(View v)
	{
		// Filter tabs set evaluateType to the service code (0 all, 5 with pictures, 2 recommended,
		// 3 normal, 4 needs improvement). Each one resets to page 1 and shows the loading dialog,
		// which MyHandler hides when the reply arrives.
		switch (v.getId())
		{
			case R.id.reserve_hotel_comm_btn_back:
				finish();
				break;
			case R.id.reserve_hotel_comm_tv_all:
				evaluateType="0";
				currPage = 1;
				loadDialog.show();
				getDetail(GETDETAIL_WHAT);
				break;
			case R.id.reserve_hotel_comm_tv_have_pic:
				evaluateType="5";
				currPage = 1;
				loadDialog.show();
				getDetail(GETDETAIL_WHAT);
				break;
			case R.id.reserve_hotel_comm_tv_recommand:
				evaluateType="2";
				currPage = 1;
				loadDialog.show();
				getDetail(GETDETAIL_WHAT);
				break;
			case R.id.reserve_hotel_comm_tv_normal:
				evaluateType="3";
				currPage = 1;
				loadDialog.show();
				getDetail(GETDETAIL_WHAT);
				break;
			case R.id.reserve_hotel_comm_tv_needimprove:
				evaluateType="4";
				currPage = 1;
				loadDialog.show();
				getDetail(GETDETAIL_WHAT);
				break;
			case R.id.reserve_hotel_comm_tv_allroom:
				showPopupWindow();
				break;
			// Reset clears both the applied and the pending room type, repaints every chip gray
			// and reloads page 1 with no room filter.
			case R.id.hotel_comm_filter_tv_reset:
				mPopWindow.dismiss();
				 roomTypeId="";
				 tempRoomTypeId="";
				 for (int i = 0; i < tv_list.size(); i++) {
					 tv_list.get(i).setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
					 tv_list.get(i).setTextColor(FunctionPublic.convertColor("#666666"));
				 }
				 currPage = 1;
				 getDetail(GETDETAIL_WHAT);
				break;
			case R.id.hotel_comm_filter_tv_sure:
				mPopWindow.dismiss();
				 // Only confirm copies the pending chip choice into the applied filter that
				 // getDetail sends.
				 roomTypeId=tempRoomTypeId;
				 currPage = 1;
				 getDetail(GETDETAIL_WHAT);
				 break;
			// Tapping the backdrop closes the popup without applying; the pending choice and
			// highlight remain.
			case R.id.hotel_comm_filter_ll_tran:
				mPopWindow.dismiss();
				break;
			
			default:
				break;
		}
		
	}

	
	  /**
	   * Estimates chip text width for row wrapping, measured with a paint sized by
	   * FunctionPublic.scaleNumber(14).
	   */
	  public float getTextWidth(Context context, String text, int textSize) {
		  TextPaint paint = new TextPaint();
		// 字体大小
		  paint.setTextSize(FunctionPublic.scaleNumber(14));
		  return	paint.measureText(text);
	   } 
	 
	 
	/**
	 * handler类接收数据
	 * 
	 */
	private class MyHandler extends Handler {
		public MyHandler() {
		}

		// 子类必须重写此函数，接收数据
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The web service result string arrives under the soresult key in the message bundle.
			Bundle data = msg.getData();
			String result = data.getString("soresult");
			ArrayList<HotelCommDetailVo> list;
			if (msg.what == GETDETAIL_WHAT) { // 获取详情
				// Loading indicators are cleared on both success and failure, before the result is
				// checked.
				loadDialog.hide();
				listView.onHeadRefreshComplete();
				listView.onFootRefreshComplete();
				
				
				// Empty, network-error or failed-check replies show the error view; its retry
				// reloads with the same currPage and filters.
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)
						|| !YYGYContants.checkResult(result)) {
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							load.show(R.string.loaddata, true, true, "255");
							getDetail(GETDETAIL_WHAT);
						}
					});
				}else {
					load.hidden();
					// commVo is replaced on every successful reply and then read by setData.
					commVo = JsonParserUtil.parseJson2Vo(result, HotelCommVo.class);
					list = commVo.getCommonList();
					// Updates the room types, but a popup that has already been built keeps its
					// earlier chips.
					roomTypeList = commVo.getRoomTypeList();
					count = commVo.getCount();
					setData(list);	
					//检查提醒
					checkResult();
				}
				
				
			} 
		}
	}



	/**
	 * Click handler for one room-type chip. It stores the choice in tempRoomTypeId and moves the
	 * highlight, leaving the query unchanged until confirm.
	 */
	private class MyClick implements View.OnClickListener {

		int position;
		TextView tv;
		/**
		 * 
		 * @param position 数据position
		 * @param tv  当前tv
		 */
		public MyClick(int position,TextView tv) {
			this.position = position;
			this.tv = tv;
		}

		@Override
		public void onClick(View v) {
			tempRoomTypeId = roomTypeList.get(position).getId();
			for (int i = 0; i < tv_list.size(); i++) {
				tv_list.get(i).setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
				tv_list.get(i).setTextColor(FunctionPublic.convertColor("#666666"));
			}
			tv.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
			tv.setTextColor(FunctionPublic.convertColor("ffffff"));
		}
	}

}
