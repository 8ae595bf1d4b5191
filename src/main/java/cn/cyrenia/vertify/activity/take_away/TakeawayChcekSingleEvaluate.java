/*
 * Shows a single review left on a takeaway order. onCreate reads the orderId and shopId extras,
 * and initWidget binds the views and calls getDetail, which sends them with the member id.
 * MyHandler parses a successful reply into tempVo and calls setData. setData lays out up to nine
 * pictures in rows of three, fills the time, score, content and merchant reply, and lists the
 * liked and disliked dishes through dynAddView, which wraps dish tags into rows. Tapping a picture
 * goes through MyClick, which opens a full-screen viewer over all picture URLs at the tapped
 * index. A failed reply shows an error with a reload callback that repeats getDetail.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.CommListInfoVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayDishnameVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 外卖订单下的单条评论查看界面
 */
public class TakeawayChcekSingleEvaluate extends BaseAct {

	/**
	 * The request code sent by getDetail and matched in handleMessage.
	 */
	final private int GETDETAIL_WHAT = 1;
	final private String METHOD_GETDETAIL = "getTakeawayOrderSingleComm";
	
	private LinearLayout ll_root;
	private LinearLayout ll_goodandbad;
	private LinearLayout ll_dynBad;
	private LinearLayout ll_dynGood;
	private LinearLayout ll_good;
	private LinearLayout ll_bad;
	private ImageView iv_score;	
	private TextView tv_content;	
	private TextView tv_score;	
	private TextView tv_reply;	
	private TextView tv_time;	
	private	LoadDataProgress load;//进度条
	private MyHandler handler;//控制器
	private String orderId;
	private String shopId;
	/**
	 * Null until the first successful reply; setData and MyClick both read it.
	 */
	private CommListInfoVo tempVo;//存放单条评论vo数据
	/**
	 * These pixel sizes feed the row-wrapping arithmetic in dynAddView: margin_5 is the tag
	 * padding on each side and the bottom margin, and margin_30 sets the right-hand reserve.
	 */
	private int margin_5 = PublicUtil.dip2px(5);//间距，固定值，5
	private int margin_30 = PublicUtil.dip2px(30);//间距，固定值，30
	private int margin_20 = PublicUtil.dip2px(20);//距离右边的距离
	private int picPos;//点击图片的下标
	private DisplayMetrics displayMetrics;
	/**
	 * Row containers built by dynAddView; cleared at the start of each call, so the liked and
	 * disliked lists each get their own rows.
	 */
	private ArrayList<LinearLayout> linArray = new ArrayList<LinearLayout>();
	private ArrayList<String> urls = new ArrayList<String>();//查看大图传参
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeaway_checksingleevaluate);
		// Read before initWidget, because getDetail sends both values to the server.
		orderId = getIntent().getStringExtra("orderId");
		shopId = getIntent().getStringExtra("shopId");
		initWidget();
	}
	
	/**
   	 * 初始化组件
   	 */
	private void initWidget(){
		tv_content = (TextView)findViewById(R.id.reserve_liveservice_comm_item_tv_content);
		tv_score = (TextView) findViewById(R.id.reserve_liveservice_comm_item_tv_score);
		tv_reply = (TextView) findViewById(R.id.reserve_liveservice_comm_item_tv_reply);
		tv_time = (TextView) findViewById(R.id.reserve_liveservice_comm_item_tv_time);
		ll_root = (LinearLayout) findViewById(R.id.reserve_liveservice_comm_item_dyn_add_root);
		ll_goodandbad = (LinearLayout) findViewById(R.id.reserve_liveservice_comm_item_ll_goodandbad);
		ll_dynBad = (LinearLayout) findViewById(R.id.reserve_liveservice_comm_item_ll_dynbad);
		ll_dynGood = (LinearLayout) findViewById(R.id.reserve_liveservice_comm_item_ll_dyngood);
		ll_good = (LinearLayout) findViewById(R.id.reserve_liveservice_comm_item_ll_good);
		ll_bad = (LinearLayout) findViewById(R.id.reserve_liveservice_comm_item_ll_bad);
		iv_score = (ImageView) findViewById(R.id.reserve_liveservice_comm_item_iv_score);
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_score);
		
		handler = new MyHandler();
		// Its widthPixels is the screen width that dynAddView wraps dish tags against.
		displayMetrics = getResources().getDisplayMetrics();
		getDetail(GETDETAIL_WHAT);
	}
	
	/**
	 * 请求服务端获取vo
	 */
	private void getDetail(int what){
		Map<String, Object> paramMap = new HashMap();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("memberId",getInfo().getUserId());
		paramMap.put("shopId",shopId);
		paramMap.put("orderId",orderId);
		WebServicePool wsp = new WebServicePool(what, handler, "json", map2Json(paramMap), "http://ws.service.example", YYGYContants.TAKE_AWAY,METHOD_GETDETAIL);
		wsp.doRequest(wsp);
	}
	
	/**
	 * 绘制界面
	 */
	private void setData(){
		//图片
		if (tempVo.getPicList()!=null) {
			// The first row takes pictures 0 to 2; ll_root is cleared only here, so the second and
			// third rows are appended after it.
			if (tempVo.getPicList().size()>0) {
				LinearLayout ll_pic = new LinearLayout(this);
				ll_pic.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ll_root.removeAllViews();
				for (int ii = 0; ii < tempVo.getPicList().size(); ii++) {
					// The loop runs over the whole list but makes views only for indices below 3;
					// with 7 pictures the rows are [0,1,2], [3,4,5] and [6], and any index from 9
					// up is never shown.
					if (ii < 3) {
						RemoteImageView iv_home_horlistview = new RemoteImageView(this);
						ViewGroup.LayoutParams imgParams = new ViewGroup.LayoutParams(PublicUtil.dip2px(80),PublicUtil.dip2px(80));
						iv_home_horlistview.setImageUrl(tempVo.getPicList().get(ii).getPicUrl());
						iv_home_horlistview.setScaleType(ImageView.ScaleType.FIT_XY);
						// addView with a plain ViewGroup.LayoutParams makes LinearLayout convert
						// it to LinearLayout.LayoutParams, which is why the cast and setMargins
						// come after addView.
						ll_pic.addView(iv_home_horlistview, imgParams);
						((LinearLayout.LayoutParams)iv_home_horlistview.getLayoutParams()).setMargins(
								PublicUtil.dip2px(4),
								PublicUtil.dip2px(4), 
								PublicUtil.dip2px(4), 
								PublicUtil.dip2px(4));
						// The absolute index ii is kept so the viewer opens on this picture.
						iv_home_horlistview.setOnClickListener(new MyClick(ii));
					}
				}
				ll_root.addView(ll_pic, lp);
			}
			// Row two exists only with more than three pictures and holds indices 3 to 5.
			if (tempVo.getPicList().size()>3) {
				LinearLayout ll_pic = new LinearLayout(this);
				ll_pic.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				for (int ii = 0; ii < tempVo.getPicList().size(); ii++) {
					if (ii >= 3 && ii < 6) {
						RemoteImageView iv_home_horlistview = new RemoteImageView(this);
						ViewGroup.LayoutParams imgParams = new ViewGroup.LayoutParams(PublicUtil.dip2px(80),PublicUtil.dip2px(80));
						iv_home_horlistview.setImageUrl(tempVo.getPicList().get(ii).getPicUrl());
						iv_home_horlistview.setScaleType(ImageView.ScaleType.FIT_XY);
						ll_pic.addView(iv_home_horlistview, imgParams);
						((LinearLayout.LayoutParams)iv_home_horlistview.getLayoutParams()).setMargins(
								PublicUtil.dip2px(4),
								PublicUtil.dip2px(4), 
								PublicUtil.dip2px(4), 
								PublicUtil.dip2px(4));
						iv_home_horlistview.setOnClickListener(new MyClick(ii));
					}
				}
				ll_root.addView(ll_pic, lp);
			}
			// Row three exists only with more than six pictures and holds indices 6 to 8.
			if (tempVo.getPicList().size()>6) {
				LinearLayout ll_pic = new LinearLayout(this);
				ll_pic.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				for (int ii = 0; ii < tempVo.getPicList().size(); ii++) {
					if (ii >= 6 && ii < 9) {
						RemoteImageView iv_home_horlistview = new RemoteImageView(this);
						ViewGroup.LayoutParams imgParams = new ViewGroup.LayoutParams(PublicUtil.dip2px(80),PublicUtil.dip2px(80));
						iv_home_horlistview.setImageUrl(tempVo.getPicList().get(ii).getPicUrl());
						iv_home_horlistview.setScaleType(ImageView.ScaleType.FIT_XY);
						ll_pic.addView(iv_home_horlistview, imgParams);
						((LinearLayout.LayoutParams)iv_home_horlistview.getLayoutParams()).setMargins(
								PublicUtil.dip2px(4),
								PublicUtil.dip2px(4), 
								PublicUtil.dip2px(4), 
								PublicUtil.dip2px(4));
						iv_home_horlistview.setOnClickListener(new MyClick(ii));
					}
				}
				ll_root.addView(ll_pic, lp);
			}
		}
		//时间
		tv_time.setText(tempVo.getCommTime()+"\t");
		//评分
		if (StringUtil.isNotNull(tempVo.getTotalScore())) {
			// The integer score is turned into a float for display, so a score of 4 shows as
			// "4.0".
			tv_score.setText(FunctionPublic.str2int(tempVo.getTotalScore())*1.0f+"");
		}
		//评论内容
		if (StringUtil.isNotNull(tempVo.getCommContent())) {
			tv_content.setText(tempVo.getCommContent());
			tv_content.setVisibility(View.VISIBLE);
		}else{
			tv_content.setVisibility(View.GONE);
		}
		// A reply gets the merchant-reply prefix; with no reply the view is hidden.
		if (StringUtil.isNotNull(tempVo.getReplyContent())) {
			tv_reply.setText("商家回复："+tempVo.getReplyContent());
		}else{
			tv_reply.setVisibility(View.GONE);
		}
		//喜欢和不喜欢的菜品
		if (tempVo.getLikeDish()!=null) {
			if (tempVo.getLikeDish().size()>0 || (tempVo.getUnLikeDish()!=null && tempVo.getUnLikeDish().size()>0)) {
				ll_goodandbad.setVisibility(View.VISIBLE);
				if (tempVo.getLikeDish().size()>0) {
					ll_good.setVisibility(View.VISIBLE);
					dynAddView(ll_dynGood, tempVo.getLikeDish());
				}
				if (tempVo.getUnLikeDish()!=null && tempVo.getUnLikeDish().size()>0) {
					ll_bad.setVisibility(View.VISIBLE);
					dynAddView(ll_dynBad, tempVo.getUnLikeDish());
				}
			}else{
				ll_goodandbad.setVisibility(View.GONE);	
			}
		}else{
			ll_goodandbad.setVisibility(View.GONE);		
		}
	}
	
	/**
	 * 动态添加tv
	 */
	private void dynAddView(LinearLayout linear,ArrayList<TakeawayDishnameVo> lists){
		// Clears the target so that repeated calls do not stack tags.
		linear.removeAllViews();
		linArray.clear();
		if (lists.size()>0) {
			linArray.clear();
			int ii = 0 ;
			float allLeng = 0;
			int linearPos = 0 ;
			for (int jj = 0; jj < lists.size(); jj++) {
				float leng = FunctionPublic.getTextWidth(this, lists.get(jj).getDishName(),10);
				// Each tag adds its measured text width plus padding on both sides to the running
				// row width.
				allLeng = allLeng+leng+margin_5*2 ;
				// Starts a new row once the running width reaches the screen width minus three
				// margin_30. With margin_5 at 15 px, margin_30 at 90 px, a 1080 px screen (limit
				// 810) and 300 px tags: tag 1 gives 330 and creates row 0, tag 2 gives 660 and
				// stays on row 0, tag 3 gives 990 and opens row 1 with the width reset to 390, and
				// tag 4 gives 720 and stays on row 1.
				if (allLeng>=displayMetrics.widthPixels-margin_30*3) {
					linearPos=linArray.size();
					final LinearLayout ll = new LinearLayout(this);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					linArray.add(ll);
					allLeng =leng+margin_30;//换行后重新计算当前行宽度
				}else{
					// Creates the first row only when nothing exists yet; later items in the else
					// branch reuse the row at linearPos.
					if (linearPos==0&&linArray.size()==0) {
						final LinearLayout ll = new LinearLayout(this);
						ll.setOrientation(LinearLayout.HORIZONTAL);
						linArray.add(ll);
					}
				}
				TextView textView = new TextView(this);
				textView.setPadding(margin_5,0, margin_5, 0);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, PublicUtil.dip2px(16));
				textView.setLayoutParams(layoutParams);
				textView.setGravity(Gravity.CENTER);
				textView.setBackgroundResource(R.drawable.shape_grayd9_2cornor);
				FunctionPublic.setTextStyle(textView, lists.get(jj).getDishName(), "12","#999999", "0");
				// Margins are set after addView for the same layout-params conversion reason;
				// margin_20 spaces the tags horizontally.
				linArray.get(linearPos).addView(textView);
				 ((LinearLayout.LayoutParams)textView.getLayoutParams()).setMargins(0,0, margin_20,margin_5);
			}
			// Rows are attached only after every tag has been placed.
			for (ii = 0; ii < linArray.size(); ii++) {
				linear.addView(linArray.get(ii));
			}
		}
	}
	
	/**
	 * Keeps the index of the tapped picture for the viewer's starting position.
	 */
	private class MyClick implements View.OnClickListener{
		int picPos;
		public MyClick(int pos){
			picPos = pos;
		}
		@Override
		public void onClick(View arg0) {
			// Rebuilt on each tap from every picture, not only the nine displayed, so picPos lines
			// up with the list index.
			urls.clear();
			for (int ii = 0; ii < tempVo.getPicList().size(); ii++) {
				if (tempVo!=null&&tempVo.getPicList().size()>0) {
					urls.add(tempVo.getPicList().get(ii).getPicUrl());
				}
			}
			Intent it=new Intent(TakeawayChcekSingleEvaluate.this, PhotoViewPagerActivity.class);
			it.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, urls);
			it.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, picPos);
			startActivity(it);
		}
		
	}
	
	/**
	 * 控制器
	 */
	private class MyHandler extends Handler {
		/**
		 * Runs on the main thread because the handler is created in initWidget during onCreate.
		 */
		@Override
		public void handleMessage(Message msg) {
			// 取出bundle
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("soresult");
			if(msg.what == GETDETAIL_WHAT ){
				// NO_DATA, WEB_ERROR or a failed checkResult all count as failure; the reload
				// callback shows the loading state again and repeats getDetail.
				if(WebServiceRequest.NO_DATA.equals(result)||WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)){
					load.showError(R.string.loadfail, true,false,"255");
					load.setInterfaceRef(new IReloadDataProgress(){
						public void reloadData() {
							load.show(R.string.loaddata, true, true, "255");
							getDetail(GETDETAIL_WHAT);
						}
					});
				}else{
					load.hidden();
					// tempVo is assigned before setData, which reads it without a null check.
					tempVo = JsonParserUtil.parseJson2Vo(result, CommListInfoVo.class);
					setData();
				}
			}
		}
	}
}
