/*
 * Shows one shop's details and lets the user favourite it. onCreate takes a shop summary and a
 * shop id from the launching Intent, and initWidget binds the views and sends the detail request.
 * The reply arrives on MyHandler under GETDETAIL_WHAT. On success the handler parses it into
 * detailInfoVo and keeps its two picture lists, then setData fills the text, rating label,
 * favourite icon and thumbnail row; on failure the loading widget offers a retry that repeats the
 * request. A favourite click sends a toggle request whose successful reply flips isFav and the
 * icon.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.location.Location;
import cn.cyrenia.mcd.util.location.NativeDialog;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceDetailHomeVo;
import cn.cyrenia.mcd.vo.reserve.liveService.ShopDetaiInfoVo;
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
 * 详情
 * 
 */
public class ShopDetail extends BaseAct implements View.OnClickListener{
	
	private Button imgBut_back; //返回
	private ImageView imgBut_collection; //收藏
	private Button imgBut_share; //分享
	private RemoteImageView imgBut_bg;
	private RemoteImageView imgBut_logo;

	private TextView tv_Name;
	private TextView tv_Score;
	private TextView tv_Expectation;
	private TextView tv_Sell;
	private TextView tv_Introduce;
	private TextView tv_Location;
	private TextView tv_Phone;
	private TextView tv_Notice;
	private TextView tv_Time;
    private TextView tv_scoretxt;  //评分两个字
    private LinearLayout ll_business;
    private LinearLayout ll_location;
    private LinearLayout ll_phone;
	
	private ImageView iv_location;
	private ImageView iv_business;
	private ImageView iv_notice;
	private ImageView iv_phone;
	private ImageView iv_time;
	
	private LinearLayout ll_commRoot;  //整体评论的部分
	
	/**
	 * Built in initWidget before getDetail runs, so the request already has a handler to send its
	 * reply to; a no-argument Handler runs messages on the thread that creates it, here the one
	 * running onCreate.
	 */
	private MyHandler handler;
	
	/**
	 * Passed as the what code to WebServicePool and matched in handleMessage, so replies are
	 * routed by this value; it must stay different from COLLECTION_WHAT.
	 */
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL = "getLiveServiceShopDetail";
	
	private final int COLLECTION_WHAT = 2;
	private final String METHOD_COLLECTION = "liveServiceCollection";
	
	private LoadDataProgress load;
	
	private String shopId;
	
	/**
	 * Filled only from the Intent in onCreate and never from the detail reply, so name, images,
	 * notice, favourite flag, comment flag and score all come from the launching screen.
	 */
	private LiveServiceDetailHomeVo shopInfoVo;  //店铺详情
	private ShopDetaiInfoVo detailInfoVo; //详细信息
	/**
	 * Set from shopInfoVo in setData and flipped only after a successful collection reply; onClick
	 * reads it to choose operateType "0" or "1".
	 */
	private boolean isFav; //是否收藏
	
	/**
	 * The handler replaces both lists with the lists from the parsed reply: the first feeds
	 * StringPci, the second becomes the thumbnail row.
	 */
	ArrayList<PicListVo> tempQualList =new ArrayList<PicListVo>();
	ArrayList<PicListVo> tempShopList = new ArrayList<PicListVo>();
	
	private LinearLayout linearlayout;
	
	/**
	 * URL strings copied from tempQualList in setData and passed to BusinessActivity; until the
	 * first successful reply it is still empty.
	 */
	ArrayList<String> StringPci = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_shop_detail);
		HQCHApplication.addActivity(this);
		// The extra named "detailInfoVo" holds the summary type LiveServiceDetailHomeVo, not the
		// ShopDetaiInfoVo field that has the same name.
		shopInfoVo = (LiveServiceDetailHomeVo) getIntent().getSerializableExtra("detailInfoVo");
		shopId = getIntent().getStringExtra("shopId");
		
		initWidget();
	}

	private void initWidget(){
		linearlayout =  (LinearLayout) findViewById(R.id.act_send_addimg1);
		
		imgBut_bg = (RemoteImageView) findViewById(R.id.shop_detail_bg);
		imgBut_logo = (RemoteImageView) findViewById(R.id.liveservice_shop_detail_logo);
		imgBut_collection = (ImageView) findViewById(R.id.liveservice_detail_imb_collection);
		imgBut_back = (Button) findViewById(R.id.liveservice_shopdetalis_back);
		
		tv_Name = (TextView) findViewById(R.id.shop_detail_name);
		tv_Score = (TextView) findViewById(R.id.shop_detail_score);
		tv_Expectation = (TextView) findViewById(R.id.shop_detail_expectation);
		tv_Sell = (TextView) findViewById(R.id.shop_detail_sell);
		tv_Introduce = (TextView) findViewById(R.id.shop_detail_introduce);
		tv_Location = (TextView) findViewById(R.id.shop_detail_location);
		tv_Phone = (TextView) findViewById(R.id.shop_detail_phone);
		tv_Notice = (TextView) findViewById(R.id.shop_detail_notice);
		tv_Time = (TextView) findViewById(R.id.shop_detail_time);
		
		ll_business = (LinearLayout) findViewById(R.id.shop_detail_ll_business);
		
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		
		iv_location = (ImageView) findViewById(R.id.shop_detail_iv_location);
		iv_business = (ImageView) findViewById(R.id.shop_detail_iv_business);
		iv_notice = (ImageView) findViewById(R.id.shop_detail_iv_notice);
		iv_phone = (ImageView) findViewById(R.id.shop_detail_iv_phone);
		iv_time = (ImageView) findViewById(R.id.shop_detail_iv_time);
		ll_phone = (LinearLayout) findViewById(R.id.shop_detail_ll_phone);
		ll_location = (LinearLayout) findViewById(R.id.shop_detail_ll_location);
		
		tv_scoretxt = (TextView) findViewById(R.id.shop_detail_scoretxt);
		
		ll_commRoot = (LinearLayout) findViewById(R.id.shop_detail_ll_commroot);
		
		handler = new MyHandler();
		
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_location);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_business);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_notice);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_phone);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_time);
		
		// The reply comes back later through the handler, so clicks that happen before it arrive
		// find detailInfoVo null; the location and phone cases leave early on that.
		getDetail(GETDETAIL_WHAT);
		ll_business.setOnClickListener(this);
		imgBut_back.setOnClickListener(this);
		imgBut_collection.setOnClickListener(this);
		ll_location.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
	}
	/**
	 * 收藏/取消收藏
	 * @param what
	 * @param operateType 0取消  1收藏
	 */
	private void collectionShop(int what,String operateType){
		// The reply returns under the what code given here; only a successful reply changes isFav,
		// so the icon stays as it was if the request fails.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("type", "2");
		map.put("operateType", operateType);
		map.put("shopId", shopId);
		WebServicePool pool = new WebServicePool(what,handler,"json",map2Json(map),"http://ws.service.example",YYGYContants.LIVESERVICE_BASE,METHOD_COLLECTION);
		pool.doRequest(pool);
	}
	//获取散图数组
	ArrayList<String> urls = new ArrayList<String>();

	/**
	 * The list argument is used only for the thumbnails and urls; the business picture URLs come
	 * from the tempQualList field instead, and the text needs both shopInfoVo and detailInfoVo to
	 * be non-null.
	 */
	private void setData(ArrayList<PicListVo> list){
		StringPci.clear();
		for(int i = 0 ; i<tempQualList.size() ; i++){
			StringPci.add(tempQualList.get(i).getPicUrl());
		}
		imgBut_logo.setImageUrlCorner(shopInfoVo.getIconUrl(), 10);
		imgBut_bg.setImageUrl(shopInfoVo.getPicUrl());
		tv_Name.setText(shopInfoVo.getName());
		
		tv_Sell.setText("已售出："+detailInfoVo.getSellCount());
		tv_Introduce.setText(detailInfoVo.getIntroShop());
		tv_Location.setText(detailInfoVo.getAddress());
		tv_Phone.setText(detailInfoVo.getContactPhone());
		tv_Time.setText(detailInfoVo.getShopHour());
		
		// Only null gets the placeholder text; an empty notice string is shown as it is.
		if (shopInfoVo.getNotice()==null) {
			tv_Notice.setText("无任何公告");
		}else {
			tv_Notice.setText(shopInfoVo.getNotice());
		}
		
		//是否收藏
		if ("1".equals(shopInfoVo.getIsCollect())) {
			isFav = true;
			imgBut_collection.setImageResource(R.drawable.icon_fav_checked);
		}else {
			isFav = false;
			imgBut_collection.setImageResource(R.drawable.icon_fav_white);
		}
		
		//是否显示评论
		if ("1".equals(shopInfoVo.getIsShowComment())) {
			ll_commRoot.setVisibility(View.VISIBLE);
		}else {
			ll_commRoot.setVisibility(View.GONE);
		}
		
		//评分
		tv_Score.setText(shopInfoVo.getCommScore()+"");
		// The checks run from top to bottom and the first match wins: 4.6 fails >=4.8 and passes
		// >=4.5, while 3.9 falls through to the >=3.0 branch.
		if(shopInfoVo.getCommScore()>=4.8){
			tv_Expectation.setText("超出预期");
		}else if(shopInfoVo.getCommScore()>=4.5){
			tv_Expectation.setText("极好");
		}else if(shopInfoVo.getCommScore()>=4.0){
			tv_Expectation.setText("不错");
		}else if(shopInfoVo.getCommScore()>=3.0f){
			tv_Expectation.setText("一般");
		}else if(shopInfoVo.getCommScore()>=2.0f){
			tv_Expectation.setText("较差");
		}else{
			tv_Expectation.setText("很差");
		}
		
		// This must run after the rating chain. A score of 0 also matches the lowest branch, and
		// this block overwrites that text and hides the score and its label.
		if(shopInfoVo.getCommScore()==0){
			tv_Expectation.setText("暂无评论");
			tv_scoretxt.setVisibility(View.GONE);
			tv_Score.setVisibility(View.GONE);
		}
		
		// Cleared first so that a retry does not append the same URLs a second time.
		urls.clear();
		for (int j = 0; j < list.size(); j++) {
			if(list!=null && list.size()>0){
				urls.add(list.get(j).getPicUrl());
			}	
		}
		
		// An empty list leaves linearlayout as it is, so any views already in it stay.
		if (list.size() > 0) {
			linearlayout.removeAllViews();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			for (int i = 0; i < list.size(); i++) {
				RemoteImageView imageView = new RemoteImageView(this);
				// The thumbnails are 80dp squares. When addView gets plain ViewGroup params,
				// LinearLayout turns them into LinearLayout.LayoutParams, which is why the cast
				// two lines below works.
				ViewGroup.LayoutParams layu = new ViewGroup.LayoutParams(PublicUtil.dip2px(80), PublicUtil.dip2px(80));
				imageView.setImageUrl(list.get(i).getPicUrl());
				imageView.offsetLeftAndRight(10);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				linearlayout.addView(imageView, layu);
				LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
				params2.setMargins(PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4));
				// Each listener keeps its own index i, so tapping the third thumbnail opens the
				// viewer at position 2.
				imageView.setOnClickListener(new MyClick(i));
			}
		}
	}
	
	/**
	 * 详情
	 */
	private void getDetail(int what){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("shopId", shopId);
		
		WebServicePool pool = new WebServicePool(what,handler,"json",map2Json(map),"http://ws.service.example",YYGYContants.LIVESERVICE_BASE,METHOD_GETDETAIL);
		pool.doRequest(pool);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liveservice_detail_imb_collection:
			// Without a user id the login screen opens and no request is sent.
			if (getInfo().getUserId() == null) {
				startActivity(new Intent(this,YYGYContants.getLoginClass()));
			}else {
				if (isFav) {
					 collectionShop(COLLECTION_WHAT, "0");
				}else {
					collectionShop(COLLECTION_WHAT, "1");
				}
			}
			break;
		
		case R.id.liveservice_shopdetalis_back:
			finish();
			break;		
		case R.id.shop_detail_ll_business: //营业执照		
			Intent intent = new Intent(this,BusinessActivity.class);
			// Before the detail reply this list is still empty.
			intent.putStringArrayListExtra("business",StringPci) ;
			startActivity(intent);
			break;		
		case R.id.shop_detail_ll_location: //定位地址
			
			if (detailInfoVo == null) {
				break;
			}
			// Shown when the shop has no location string or the device's own location is missing.
			if (!StringUtil.isNotNull(detailInfoVo.getLocation())||YYGYContants.LOCATION==null) {
				
				Toast.makeText(ShopDetail.this, "该服务商不支持定位", Toast.LENGTH_LONG).show();
			}else {
				// Both locations are "a,b" strings, and part 1 is passed to Location before part
				// 0; for "x,y" the call is Location(y, x).
				Location pointStart = new Location(Double.parseDouble(YYGYContants.LOCATION.split(",")[1]), Double.parseDouble(YYGYContants.LOCATION.split(",")[0]),"我的位置");
				Location pointEnd = new Location(Double.parseDouble(detailInfoVo.getLocation().split(",")[1]), Double.parseDouble(detailInfoVo.getLocation().split(",")[0]),shopInfoVo.getName()+"");
				NativeDialog dialog = new NativeDialog(ShopDetail.this, pointStart, pointEnd);
				dialog.show();
			}
			break;		
			
		case R.id.shop_detail_ll_phone: //打电话
			if (detailInfoVo == null) {
				break;
			}
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			Intent intent_phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+detailInfoVo.getContactPhone()));
			intent_phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent_phone);
			break;
		
			default:
			    break;		
		}
		
	}
	/**
	 * Keeps the index of the thumbnail it was attached to in setData.
	 */
	private class MyClick implements View.OnClickListener {
		int position;
		
		public MyClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ShopDetail.this,PhotoViewPagerActivity.class);
			intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS,urls);
			intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION,position);
			ShopDetail.this.startActivity(intent);
		}
	}	
	/**
	 * Every reply carries its text in the "soresult" bundle entry, and the switch uses msg.what to
	 * tell the detail reply from the collection reply.
	 */
	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("soresult");
			switch (msg.what) {
			case GETDETAIL_WHAT: //详情
				// The reply is treated as failed if it equals the NO_DATA or WEB_ERROR marker or
				// if YYGYContants.checkResult rejects it.
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
					load.showError(R.string.loadfail, true, false,"255");
					// The retry shows the loading state again and repeats getDetail, whose reply
					// comes back to this same case.
					load.setInterfaceRef(new IReloadDataProgress() {
						
						@Override
						public void reloadData() {
							load.show(R.string.loaddata, true, true,"255");
							getDetail(GETDETAIL_WHAT);
						}
					});
					
				}else {
					load.hidden();
					// If this reply is the first to arrive, detailInfoVo goes from null to set
					// here, and after that the location and phone clicks act on it.
					detailInfoVo = JsonParserUtil.parseJson2Vo(result, ShopDetaiInfoVo.class);
					
					tempQualList = detailInfoVo.getPicList();
					tempShopList = detailInfoVo.getShopPicList();
					setData(tempShopList);
				}
				break;
			case COLLECTION_WHAT://收藏
				// The failure and success messages are chosen from isFav before it is flipped, so
				// they describe the action that was just requested.
				if (checkResult(result, isFav?"取消收藏失败":"收藏失败", isFav?"取消收藏成功":"收藏成功")) {
					if (isFav) {
						isFav = false;
						imgBut_collection.setImageResource(R.drawable.icon_fav_white);
					}else {
						isFav = true;	
						imgBut_collection.setImageResource(R.drawable.icon_fav_checked);
					}
				}
				break;

			default:
				break;
			}
		}
		
	}
	
	
}
