/*
 * Shows a carousel whose content and look are fetched from the server when the view is built. init
 * inflates the layout and sends a getDynamicGallery request keyed by the item's sourceId;
 * MyHandler receives the reply, parses it into selfViewBannerVo and calls setData. setData picks
 * one of two banner widgets by the style field, fills it with the gallery list and starts it. Each
 * page's view holder routes taps to setClick, which opens a detail screen chosen by the tapped
 * item's dynamic type, and onResume and onPause start and pause the carousel once it exists.
 */
package cn.cyrenia.vertify.activity.free.self;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;
import cn.cyrenia.mcd.vo.free.SelfViewBannerVo;
import cn.cyrenia.mcd.vo.free.selfViewBannerItemVo;
import cn.cyrenia.mcd.widget.MZBannerView;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.mzbanner.MZHolderCreator;
import cn.cyrenia.mcd.widget.mzbanner.MZViewHolder;
import cn.cyrenia.mcd.widget.photoview.RoundTransform;
import cn.cyrenia.vertify.activity.ISelfView;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgSubmit3011Act;
import cn.cyrenia.vertify.activity.free.dyn.DynPaySourceBase;
import cn.cyrenia.vertify.activity.free.dyn.NewShopAct;
import cn.cyrenia.vertify.activity.infoRelease.InfoReleaseDetail;
import cn.cyrenia.vertify.activity.reserve.hotel.HotelDetail;
import cn.cyrenia.vertify.activity.reserve.liveService.FreeShopDetail;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceBase;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceDetailHome;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceShopBase;
import cn.cyrenia.vertify.network.request.WebServicePool;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelfViewBanner extends RelativeLayout implements ISelfView{

	/**
	 * Type, detail id and source id of the most recently tapped item, overwritten on each
	 * setClick.
	 */
	private int type;
	
	private String detailId;
	
	private String sourceId;
	
	/**
	 * Null until setData runs; after that it refers to whichever of the two banner widgets in the
	 * layout the style selected.
	 */
	private MZBannerView mzBannerView;
	
	private RemoteImageView iv_back;

	/**
	 * True for any style other than "1"; selects the first banner widget and its BannerViewHolder.
	 */
	private boolean isMeizuMode;//是否是魅族模式
	private Context context;
	
	/**
	 * Created in init before the request is sent; a plain Handler binds to the looper of the
	 * thread that constructs this view.
	 */
	private MyHandler handler;
	
	private View convertView;
	private SelfViewBannerVo selfViewBannerVo;

	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL="getDynamicGallery";
	
	/**
	 * Taken from the item passed to the constructor; stays null when that item is null and is sent
	 * as-is in the request.
	 */
	private String bannerSourceId;//查询详情的Id
	
	/**
	 * Replaced by the parsed gallery list in setData; setClick indexes into it by page position.
	 */
	private ArrayList<selfViewBannerItemVo> list = new ArrayList<selfViewBannerItemVo>();
	
	public SelfViewBanner(Context context,SelfDefineItemVo vo) {
		super(context);
		this.context = context;
		if(vo != null){
			this.bannerSourceId = vo.getSourceId();
		}
		
		init();
	}


	public void init(){
		handler=new MyHandler();
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so addView is what gives it match-parent size in both
		// directions.
		convertView=inflater.inflate(R.layout.selfview_banner_layout, null);
		addView(convertView,new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		iv_back=(RemoteImageView)findViewById(R.id.selfview_bannerlayout_iv_back);
		
		// The request carries GETDETAIL_WHAT so that MyHandler can recognise its reply.
		getDetail(GETDETAIL_WHAT);
	}
	
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			// The reply body is read from the message Bundle under the key "soresult".
			String soresult = msg.getData().getString("soresult");
			if (msg.what == GETDETAIL_WHAT) {
				// A reply that fails checkResult is dropped, which leaves the banner unset and
				// mzBannerView null.
				if(!YYGYContants.checkResult(soresult)){
					return;
				}
				selfViewBannerVo=JsonParserUtil.parseJson2Vo(soresult, SelfViewBannerVo.class);
				setData();
			}
			
		}

	}
	
	/**
	 * Called at the end of setData, after mzBannerView has been assigned; each later bind in the
	 * view holders sets the indicator visibility again from isShowTitle.
	 */
	private void initBanner() {
		mzBannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
			@Override
			public void onPageClick(View view, final int position) {
			}
		});

		mzBannerView.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		mzBannerView.setIndicatorVisible(true);
	}
	
	/**
	 * Takes the tapped page's position in list, copies that item's type and ids into the fields,
	 * and starts the matching screen with detailId under the key that screen reads. For example,
	 * type 5 opens BuyProductDetail with extra "id". Type 1 and any type not listed start nothing.
	 */
	protected void setClick(int type2) {
		type=list.get(type2).getDynamicType();
		detailId=list.get(type2).getDynamincId();
		sourceId=list.get(type2).getSourceId();
		
		 switch(type){
	        case 1:
	        	break;
	        case 2://单条图文详情
	        	// The detail screen receives a DynMsgListReturnVo carrying only the id, stored in
	        	// a Bundle under "vo" and passed as the extra "bund".
	        	Intent intent=new Intent(context, DynMsgDetail.class);
                DynMsgListReturnVo vo=new DynMsgListReturnVo();
                vo.setId(detailId);
                intent.putExtra("type", 2);
                
                Bundle bun=new Bundle();
                bun.putSerializable("vo", vo);
                intent.putExtra("bund", bun);
                context.startActivity(intent);
                break;
	        case 5://商品
	        	intent=new Intent(context, BuyProductDetail.class);
	        	intent.putExtra("id", detailId);
	        	context.startActivity(intent);
	        	break;
	        case 8://多店
	        	intent=new Intent(context, NewShopAct.class);
	        	intent.putExtra("groupId", detailId);
	        	context.startActivity(intent);
	        	break;
	        case 10://表单提交
	        	intent=new Intent(context, DynMsgSubmit3011Act.class);
	        	intent.putExtra("jumpType", 1);
                intent.putExtra("formId", detailId);
                context.startActivity(intent);
	        	break;
	        case 12://支付
	        	intent=new Intent(context, DynPaySourceBase.class);
	        	intent.putExtra("sourceId", detailId);
                context.startActivity(intent);
	        	break;
	        case 14://酒店在线
	        	intent=new Intent(context, HotelDetail.class);
	        	intent.putExtra("hotelId", detailId);
                context.startActivity(intent);
	        	break;
	        case 16://多店预约
	        	intent=new Intent(context, LiveServiceDetailHome.class);
                intent.putExtra("shopId", detailId);
                context.startActivity(intent);
	        	break;
	        case 17://单个服务详情
	        	intent = new Intent(context, FreeShopDetail.class);
				intent.putExtra("serviceId", detailId);
				context.startActivity(intent);
				break;
	        case 18://服务类型列表
	        	intent = new Intent(context, LiveServiceBase.class);//跳转到分类
				intent.putExtra("liveServiceSortSourceId", detailId);
				context.startActivity(intent);
	        	break;
	        case 19://单商家全部服务项目列表
	        	// Types 18 and 19 both pass detailId as "liveServiceSortSourceId", but to
	        	// different screens.
	        	intent = new Intent(context, LiveServiceShopBase.class);
				intent.putExtra("liveServiceSortSourceId", detailId);
				context.startActivity(intent);
	        	break;
	        case 20://信息发布
	        	intent=new Intent(context, InfoReleaseDetail.class);
        		intent.putExtra("infoReleaseId", detailId);
        		context.startActivity(intent);
        		break;
		 }
	}
	
	/**
	 * Sends appId and bannerSourceId as JSON to the gallery method; the reply is expected back in
	 * handler as a message with the given what code.
	 */
	private void getDetail(int what){
     	Map<String, Object> paramsMap = new HashMap<String, Object>();
     	paramsMap.put("appId", "YOUR_APP_ID");
      	paramsMap.put("sourceId", this.bannerSourceId);
      	
      	WebServicePool webServicePool = new WebServicePool(what, handler,
				"json", PublicUtil.map2Json(paramsMap),
				"http://ws.appserver.example", YYGYContants.BUY_SUBURL_PRODUCT,
				METHOD_GETDETAIL);
      	
      	webServicePool.doRequest(webServicePool);
	}
	
	/**
	 * Does nothing when parsing produced null. Otherwise it applies the background, picks the
	 * banner widget, loads the pages and starts auto-play.
	 */
	private void setData(){
		if(selfViewBannerVo!=null){
			// Background type "1" paints a solid colour from rgb, and "2" loads backgroundpicUrl
			// into iv_back; any other value leaves the background unchanged.
			if("1".equals(selfViewBannerVo.getBackgroundType())){//纯色背景
				FunctionPublic.setBackgroundColor(selfViewBannerVo.getRgb(), iv_back);
			}else if("2".equals(selfViewBannerVo.getBackgroundType())){//图片背景
				iv_back.setImageUrl(selfViewBannerVo.getBackgroundpicUrl());
			}
			
			// Only style "1" uses the second widget with BannerViewHolderType2; any other value,
			// null included, uses the first widget with rounded-corner pages.
			if("1".equals(selfViewBannerVo.getStyle())){
				isMeizuMode = false;
			}else{
				isMeizuMode = true;
			}
		
			list = selfViewBannerVo.getGalleryList();
			
			if(isMeizuMode){
				// Each branch makes only its own widget visible; the other widget keeps the
				// visibility the layout declares.
				mzBannerView =   (MZBannerView)convertView.findViewById(R.id.selfview_bannerlayout_banner);
				mzBannerView.setVisibility(VISIBLE);
	            mzBannerView.setPages(list, new MZHolderCreator<BannerViewHolder>() {
	            	            	
	            	@Override
	            	public BannerViewHolder createViewHolder() {
	                    return new BannerViewHolder();
	            	}
	            });
			}else{
				mzBannerView =   (MZBannerView)convertView.findViewById(R.id.selfview_bannerlayout_banner2);
				mzBannerView.setVisibility(VISIBLE);
				mzBannerView.setPages(list, new MZHolderCreator<BannerViewHolderType2>() {
	            	@Override
	            	public BannerViewHolderType2 createViewHolder() {
	                    return new BannerViewHolderType2();
	            	}
	            });
				
				
			}
			// Play starts before the delay and the listeners are set; the delay comes from
			// playSpeed converted with str2int.
			mzBannerView.start();
			mzBannerView.setDelayedTime(FunctionPublic.str2int(selfViewBannerVo.getPlaySpeed()));//滚动速度
			initBanner();
		}
	}
	
	/**
	 * Page holder for style "1": a full image loaded as-is, with a title strip over it.
	 */
	public class BannerViewHolderType2 implements MZViewHolder<selfViewBannerItemVo> {
        private RemoteImageView mImageView;
        private TextView tv_title;
        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.selfview_banner_item2, null);
            mImageView = (RemoteImageView) view.findViewById(R.id.selfview_banner_image2);
            tv_title=(TextView)view.findViewById(R.id.selfview_banner_tv_title2);
            mImageView.setVisibility(View.VISIBLE);
            return view;
        }

        @Override
        public void onBind(Context context, final int position, selfViewBannerItemVo data) {
            
        	// No placeholder is set, so def_images_100 appears only if loading fails.
        	Picasso.with(SelfViewBanner.this.context).load(data.getPicUrl()).error(R.drawable.def_images_100)
			.into(mImageView);
        	tv_title.setBackgroundResource(R.drawable.gradient_shape_tran);
        	//根据详情来决定是否显示标题
    		if("0".equals(selfViewBannerVo.getIsShowTitle())){
    			// Title display follows the shared detail, not the item. If isShowTitle is "0",
    			// the title is hidden and the page indicator shown; any other value shows the item
    			// name and hides the indicator. This is applied again on every bind.
    			mzBannerView.setIndicatorVisible(true);
    			tv_title.setVisibility(View.GONE);
    		}else{
    			mzBannerView.setIndicatorVisible(false);
    			tv_title.setVisibility(View.VISIBLE);
    			tv_title.setText(data.getName());
    		}
    		// The captured position is passed to setClick, which looks up the item in list.
    		mImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
							SelfViewBanner.this.setClick(position);
				}
			});
            
        }
    }
	
    /**
     * Page holder for every style other than "1": the image is fitted, center-cropped and drawn
     * with corners rounded by 5 dp converted to pixels.
     */
    public class BannerViewHolder implements MZViewHolder<selfViewBannerItemVo> {
        private ImageView mImageView;
        private TextView tv_title;
        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.selfview_banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.selfview_banner_image);
            tv_title=(TextView)view.findViewById(R.id.selfview_banner_tv_title);
            return view;
        }
        
        
        @Override
        public void onBind(Context context, final int position, selfViewBannerItemVo data) {
            
        	// def_images_100 is shown both while the image loads and if loading fails.
        	Picasso.with(SelfViewBanner.this.context).load(data.getPicUrl()).error(R.drawable.def_images_100)
			.placeholder(R.drawable.def_images_100).fit().centerCrop().transform(new RoundTransform(PublicUtil.dip2px(5))).into(mImageView);
        	tv_title.setBackgroundResource(R.drawable.gradient_shape_trans);
        	//根据详情来决定是否显示标题
    		if("0".equals(selfViewBannerVo.getIsShowTitle())){
    			mzBannerView.setIndicatorVisible(true);
    			tv_title.setVisibility(View.GONE);
    		}else{
    			mzBannerView.setIndicatorVisible(false);
    			tv_title.setVisibility(View.VISIBLE);
    			tv_title.setText(data.getName());
    		}
    		mImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
							SelfViewBanner.this.setClick(position);
				}
			});
            
        }
    }
	@Override
	public void onResume() {
		//数据加载前轮播控件尚未创建
		if(mzBannerView != null){
			mzBannerView.start();
		}

	}

	@Override
	public void onPause() {
		// Pauses auto-play only once setData has created the widget; onResume restarts it with
		// start.
		if(mzBannerView != null){
			mzBannerView.pause();
		}
	}
	
	@Override
	public boolean isOnMethod(){
		return false;
	}

	@Override
	public void onDestroy() {
		
	}
	
}
