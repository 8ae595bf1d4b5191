/*
 * Shows one hotel review that the signed-in member wrote for an order. onCreate reads the orderId
 * extra, and initWidget binds the views and calls getDetail. The web-service reply comes back
 * through MyHandler, which parses it into singleCommVo and calls setData to fill the scores,
 * rating label, progress bars, picture rows and reply line. Tapping a thumbnail runs MyClick,
 * which gathers every picture URL into the shared urls list and opens the photo viewer at the
 * tapped index. The back button finishes the activity.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelSingleCommVo;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 查看单个评论页
 *
 */
public class HotelCheckSingleComm extends BaseAct implements View.OnClickListener{
	/**
	 * Message what code; handleMessage matches the detail reply to its case by this value.
	 */
	private final int GETDETAIL_WHAT = 1;
	/**
	 * Remote method name passed to WebServicePool for the review detail request.
	 */
	private final String METHOD_GETDETAIL = "getMySingleCommDetail";
	
	/**
	 * Receives request results; it has to exist before getDetail runs, because it is handed to the
	 * request as the place to post the reply.
	 */
	private MyHandler handler;
	private RelativeLayout rel_topMenu;
	
	private TextView tv_score;
	private TextView tv_commType;//评论类型
	private TextView tv_healthy;
	private TextView tv_location;
	private TextView tv_service;
	private TextView tv_price;
	
	private ProgressBar pb_healthy;
	private ProgressBar pb_location;
	private ProgressBar pb_service;
	private ProgressBar pb_price;
	
	private TextView tv_name;
	private TextView tv_reply;
	private TextView tv_time;
	private TextView tv_scores;
	private TextView tv_content;
	private RemoteImageView iv_head;
	private LinearLayout ll_root;
	
	/**
	 * Filled only by handleMessage from the parsed reply; setData and MyClick both read it.
	 */
	private HotelSingleCommVo singleCommVo;
	private String orderId;
	private Button btn_back;
	/**
	 * Reused by MyClick on each tap: it is cleared, then refilled with all picture URLs before
	 * being passed to the viewer.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_singlecomm);
		// Order id supplied by the starting intent; it is sent with the request to pick which
		// review is loaded.
		orderId = getIntent().getStringExtra("orderId");
		initWidget();
	}

	private void initWidget() {
		this.tv_score = (TextView)findViewById(R.id.reserve_hotel_comm_single_score);
		this.tv_commType = (TextView)findViewById(R.id.reserve_hotel_comm_single_type);
		this.tv_healthy = (TextView)findViewById(R.id.reserve_hotel_comm_single_score_healthy);
		this.tv_location = (TextView)findViewById(R.id.reserve_hotel_comm_single_score_location);
		this.tv_service = (TextView)findViewById(R.id.reserve_hotel_comm_single_score_service);
		this.tv_price = (TextView)findViewById(R.id.reserve_hotel_comm_single_score_price);
		
		this.pb_healthy = (ProgressBar)findViewById(R.id.reserve_hotel_comm_single_progressbar_healthy);
		this.pb_location = (ProgressBar)findViewById(R.id.reserve_hotel_comm_single_progressbar_location);
		this.pb_service= (ProgressBar)findViewById(R.id.reserve_hotel_comm_single_progressbar_service);
		this.pb_price = (ProgressBar)findViewById(R.id.reserve_hotel_comm_single_progressbar_price);
		
		this.rel_topMenu = (RelativeLayout)findViewById(R.id.reserve_hotel_comm_single_topmenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		// Created here, before getDetail below, so the request is given a non-null handler; it is
		// created on the main thread, so handleMessage and therefore setData run on the UI thread.
		handler = new MyHandler();
		
		
		this.iv_head = (RemoteImageView)findViewById(R.id.reserve_hotel_comm_single_item_head);
		this.tv_content = (TextView)findViewById(R.id.reserve_hotel_comm_single_item_tv_content);
		this.tv_name = (TextView)findViewById(R.id.reserve_hotel_comm_single_item_tv_name);
		this.tv_scores = (TextView)findViewById(R.id.reserve_hotel_comm_single_item_tv_score);
		this.tv_reply = (TextView)findViewById(R.id.reserve_hotel_comm_single_item_tv_reply);
		this.tv_time = (TextView)findViewById(R.id.reserve_hotel_comm_single_item_tv_time);
		this.ll_root = (LinearLayout)findViewById(R.id.reserve_hotel_comm_single_item_dyn_add_root);
		this.btn_back = (Button)findViewById(R.id.reserve_hotel_comm_single_btn_back);
		btn_back.setOnClickListener(this);
		// Loading starts as soon as the views are bound; the review fields stay unfilled until the
		// reply arrives.
		getDetail(GETDETAIL_WHAT);
	}
    
    /**
	 * 获取评论详情
	 */
	private void getDetail(int what){
		// Parameters are serialised to JSON by map2Json and sent with METHOD_GETDETAIL; the reply
		// is posted to handler with what as its message code.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("orderId",orderId);
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.hotel-service.example",
				YYGYContants.RESERVE_HOTEL_BASE, METHOD_GETDETAIL);
		pool.doRequest(pool);
	}
	
	/**
	 * Fills the bound views from singleCommVo; it does nothing while that is still null, for
	 * example when parsing produced no object.
	 */
	private void setData(){
		if(singleCommVo != null){
			// Prefixing "" turns the numeric score into its string form for the text view.
			this.tv_score.setText(""+singleCommVo.getTotalScore());
			tv_healthy.setText(""+singleCommVo.getHealthScore());
			tv_service.setText(""+singleCommVo.getServiceScore());
			tv_location.setText(""+singleCommVo.getLocationScore());
			tv_price.setText(""+singleCommVo.getPerformanceScore());
			// The label starts at 很差, and each following threshold the total exceeds overwrites
			// it, so the highest one passed wins: 3.5 passes >2 and >3 and ends as 一般; 4.9 ends as
			// 超出预期; 2.0 fails >2 and stays 很差.
			if(singleCommVo.getTotalScore() > 1.0f || singleCommVo.getTotalScore() <= 1.0f){
				tv_commType.setText("很差");
			}
			if(singleCommVo.getTotalScore()> 2.0f ){
				tv_commType.setText("较差");
			}
			if(singleCommVo.getTotalScore()> 3.0f ){
				tv_commType.setText("一般");
			}
			if(singleCommVo.getTotalScore()> 4.0f ){
				tv_commType.setText("不错");
			}
			if(singleCommVo.getTotalScore()> 4.5 ){
				tv_commType.setText("极好");
			}
			if(singleCommVo.getTotalScore()> 4.8f ){
				tv_commType.setText("超出预期");
			}
			
			// Each bar shows its sub-score as a percent of 5, truncated to int: 4.2/5.0*100 = 84.
			this.pb_healthy.setProgress((int)(singleCommVo.getHealthScore()/5.0*100));
			pb_location.setProgress((int)(singleCommVo.getLocationScore()/5.0*100));
			pb_price.setProgress((int)(singleCommVo.getPerformanceScore()/5.0*100));
			pb_service.setProgress((int)(singleCommVo.getServiceScore()/5.0*100));
			
			// Pictures go into up to three horizontal rows of three 80dp images: row one holds
			// indexes 0–2, row two 3–5 and row three 6–8. With 7 pictures the rows hold 3, 3 and
			// 1; indexes from 9 up get no thumbnail.
			if(singleCommVo.getPicList().size() > 0){
				LinearLayout llone = new LinearLayout(this);
				llone.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			     //先删除
				ll_root.removeAllViews();
				 for(int k=0;k<singleCommVo.getPicList().size();k++){
					 if(k<3){
						 RemoteImageView img = new RemoteImageView(this);
						 ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(PublicUtil.dip2px(80),PublicUtil.dip2px(80));
						 img.setImageUrl(singleCommVo.getPicList().get(k).getPicUrl());
						 img.setScaleType(ImageView.ScaleType.FIT_XY);
						 llone.addView(img, lp);
						 // After addView the image carries LinearLayout params that the row
						 // generated from lp, which is why this cast holds and the 4dp margins can
						 // be set.
						 LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) img.getLayoutParams();
						 llp.setMargins(PublicUtil.dip2px(4),PublicUtil.dip2px(4),
								 PublicUtil.dip2px(4),PublicUtil.dip2px(4));
						 // k is the index into the whole picture list, so the viewer opens on the
						 // tapped picture.
						 img.setOnClickListener(new MyClick(0, k));
					 }

				 }
				 ll_root.addView(llone, lllp);
			}
			// Row two is added only when there is a fourth picture; ll_root was already cleared by
			// the first block, so this row lands below row one.
			if(singleCommVo.getPicList().size() > 3){
				LinearLayout lltwo = new LinearLayout(this);
				lltwo.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				 for(int k=0;k<singleCommVo.getPicList().size();k++){
					 if(k>=3&&k<6){
						 RemoteImageView img = new RemoteImageView(this);
						 ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(PublicUtil.dip2px(80),PublicUtil.dip2px(80));
						 img.setImageUrl(singleCommVo.getPicList().get(k).getPicUrl());
						 img.setScaleType(ImageView.ScaleType.FIT_XY);
						 lltwo.addView(img, lp);
						 LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) img.getLayoutParams();
						 llp.setMargins(PublicUtil.dip2px(4),PublicUtil.dip2px(4),
								 PublicUtil.dip2px(4),PublicUtil.dip2px(4));
						 img.setOnClickListener(new MyClick(0, k));
					 }

				 }
				 ll_root.addView(lltwo, lllp);
			}
			// Row three is built the same way, for indexes 6–8.
			if(singleCommVo.getPicList().size() > 6){
				LinearLayout llthree = new LinearLayout(this);
				llthree.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				 for(int k=0;k<singleCommVo.getPicList().size();k++){
					 if(k>=6&&k<9){
						 RemoteImageView img = new RemoteImageView(this);
						 ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(PublicUtil.dip2px(80),PublicUtil.dip2px(80));
						 img.setImageUrl(singleCommVo.getPicList().get(k).getPicUrl());
						 img.setScaleType(ImageView.ScaleType.FIT_XY);
						 llthree.addView(img, lp);
						 LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) img.getLayoutParams();
						 llp.setMargins(PublicUtil.dip2px(4),PublicUtil.dip2px(4),
								 PublicUtil.dip2px(4),PublicUtil.dip2px(4));
						 img.setOnClickListener(new MyClick(0, k));
					 }

				 }
				 ll_root.addView(llthree, lllp);
			}
			this.iv_head.setImageUrlRound(singleCommVo.getMemberHeadUrl(),PublicUtil.dip2px(12));
			this.tv_name.setText(singleCommVo.getMemberName());
			// Review time and room type share one line, separated by a tab.
			this.tv_time.setText(singleCommVo.getCommTime()+"\t"+singleCommVo.getRoomTypeName());
			this.tv_scores.setText(""+singleCommVo.getTotalScore());
			this.tv_content.setText(singleCommVo.getCommContent());
			// The merchant-reply line is shown with its prefix only when a reply exists; otherwise
			// GONE removes it from the layout so it takes no space.
			if(StringUtil.isNotNull(singleCommVo.getReplyContent())){
			  this.tv_reply.setText("商家回复："+singleCommVo.getReplyContent());	
			}else{
			  this.tv_reply.setVisibility(View.GONE);
			}

		}

	}
	/**
	 * Click handler for one thumbnail; picPos is the picture's index in the whole list and becomes
	 * the viewer's starting position.
	 */
	private class MyClick implements View.OnClickListener{
		int position;
		int picPos;
		public MyClick(int position, int picPos) {
			this.position = position;
			this.picPos = picPos;
		}

		@Override
		public void onClick(View view) {
			// Clearing first keeps repeated taps from appending the same URLs again.
			urls.clear();
			// Every picture URL is added, including any beyond the nine thumbnails, so the viewer
			// can page through all of them.
			for(int i= 0;i<singleCommVo.getPicList().size();i++){
				if(singleCommVo != null && singleCommVo.getPicList().size() > 0){
					urls.add(singleCommVo.getPicList().get(i).getPicUrl());
				}
			}
			Intent intent = new Intent(HotelCheckSingleComm.this, PhotoViewPagerActivity.class);
			intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, urls);//url图片路径集合
			intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, picPos);//默认开始的位置
			startActivity(intent);
		}
	}
	/**
	 * Handles results for the request started in getDetail; the raw reply text is read from the
	 * "soresult" bundle entry.
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String result = bundle.getString("soresult");
			switch (msg.what) {
			case GETDETAIL_WHAT:
				// Replies equal to NO_DATA or WEB_ERROR, and replies rejected by checkResult,
				// change nothing on the page; only an accepted reply is parsed.
				if (WebServiceRequest.NO_DATA.equals(result)||WebServiceRequest.WEB_ERROR.equals(result)
						 ) {
		    	}else if(YYGYContants.checkResult(result)){
		    		// Replaces singleCommVo, then redraws every field from it.
		    		singleCommVo = JsonParserUtil.parseJson2Vo(result,HotelSingleCommVo.class);
		    		setData();
		    	}

				break;
			default:
				break;
			}

		}

	}
	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener; a tap on it closes the page.
		if(v.getId() == R.id.reserve_hotel_comm_single_btn_back){
			this.finish();
		}
	}
}
