/*
 * Shows a scrolling headline strip. The constructor inflates a layout, applies side margins from
 * the item settings and requests headline data for flipperSourceId. The web request reports back
 * through MyHandler, which parses the JSON into selfViewFlipperVo and calls setData. setData fills
 * the head icon and the background, then adds one flipper page per gallery entry. Each page's text
 * view carries a selfFlipperClick that holds its index; a tap reads that entry's type and ids into
 * shared fields and starts the matching activity. The ISelfView lifecycle methods do nothing here.
 */
package cn.cyrenia.vertify.activity.free.self;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;
import cn.cyrenia.mcd.vo.free.SelfViewBannerVo;
import cn.cyrenia.mcd.vo.free.selfViewBannerItemVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.ISelfView;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgSubmit3011Act;
import cn.cyrenia.vertify.activity.free.dyn.DynPaySourceBase;
import cn.cyrenia.vertify.activity.free.dyn.NewShopAct;
import cn.cyrenia.vertify.activity.infoRelease.InfoReleaseDetail;
import cn.cyrenia.vertify.activity.infoRelease.InfoSubCategorySourceList;
import cn.cyrenia.vertify.activity.reserve.hotel.HotelDetail;
import cn.cyrenia.vertify.activity.reserve.liveService.FreeShopDetail;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceBase;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceDetailHome;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceShopBase;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

/**
 * 头条滚动
 *
 */
public class SelfViewFlipper extends RelativeLayout implements ISelfView {
	/**
	 * The constructor's context, used for inflating views and for starting every activity launched
	 * from a click.
	 */
	private Context context;

	private ViewFlipper flipper;
	private LinearLayout ll_root;
	private RemoteImageView iv_head;
	private RemoteImageView iv_background;

	/**
	 * Sent as the "sourceId" request parameter, so it selects which headline set the server
	 * returns. It stays null when the constructor gets a null item.
	 */
	private String flipperSourceId;//滚动的sourceId
	private final String METHOD_GETDETAIL = "getDynamicHeadline";
	/**
	 * Used both as the request's what code and as the case handled in MyHandler, so the two must
	 * stay equal.
	 */
	private final int GETDETAIL_WHAT = 1;
	/**
	 * Stays null until a response passes checkResult. Clicks read it, but click listeners are only
	 * attached in setData after it is set.
	 */
	private SelfViewBannerVo selfViewFlipperVo;
	private MyHandler handler;

	/**
	 * Overwritten on every click with the tapped entry's values, so these three fields only hold
	 * the most recent selection.
	 */
	private String detailId;//业务ID
	private int    type;//点击对应的类型
	private String sourceId;//数据SourceId

	private String paddingLeft;
	private String paddingRight;

	/**
	 * The padding values and flipperSourceId must be copied before init runs, because init reads
	 * them for the margins and the request.
	 */
	public SelfViewFlipper(Context context, SelfDefineItemVo selfItemVo)
	{
		super(context);
		this.context = context;
		if (selfItemVo != null)
		{
			this.flipperSourceId = selfItemVo.getSourceId();
			this.paddingLeft = selfItemVo.getPaddingLeft();
			this.paddingRight = selfItemVo.getPaddingRight();
		}
		init();
	}

	@Override
	public void init() {
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dyn_flipper, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		flipper = (ViewFlipper) view.findViewById(R.id.dyn_flipper_vf);
		ll_root = (LinearLayout) view.findViewById(R.id.dyn_flipper_item_ll_root);
		//设置左右间距
		FrameLayout.LayoutParams params            = (FrameLayout.LayoutParams) ll_root.getLayoutParams();
		// Both padding strings go through str2int and dip2px before being used as the left and
		// right margins; the top and bottom margins stay 0.
		params.setMargins(PublicUtil.dip2px(FunctionPublic.str2int(paddingLeft)), 0, PublicUtil.dip2px(FunctionPublic.str2int(paddingRight)), 0);
		ll_root.setLayoutParams(params);

		iv_head = (RemoteImageView) view.findViewById(R.id.dyn_flipper_item_iv);
		iv_background = (RemoteImageView) view.findViewById(R.id.dyn_flipper_item_iv_back);
		// The handler has to exist before getDetail, because the request is handed this handler to
		// post its result to. Handler() binds to the looper of the thread that builds the view.
		handler = new MyHandler();
		// The request is sent as soon as the view is built. Nothing is shown in the flipper until
		// the reply arrives.
		getDetail(GETDETAIL_WHAT);
	}

	/**
	 * 获取头条滚动信息
	 *
	 * @param what 消息类型
	 */
	private void getDetail(int what) {
		// The parameters are serialized to JSON by map2Json and sent in the request's json format.
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("appId", "10737631");
		parameters.put("sourceId", flipperSourceId);

		// The what code and the handler travel with the request, so the reply comes back as a
		// Message whose what equals GETDETAIL_WHAT.
		WebServicePool clientAccess = new WebServicePool(what, handler, "json", PublicUtil.map2Json(parameters), "http://ws.app.example", YYGYContants.BUY_SUBURL_PRODUCT, METHOD_GETDETAIL);
		clientAccess.doRequest(clientAccess);
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// On a null VO nothing is drawn: the head icon, background and pages are all left empty.
		if (selfViewFlipperVo != null) {
			//设置头条图片
			iv_head.setImageUrl(selfViewFlipperVo.getHeadLineIcon());
			//判断设置背景图片
			if ("1".equals(selfViewFlipperVo.getBackgroundType())) {
				// Background type "1" paints the color from getRgb, type "2" loads an image URL,
				// and any other value leaves the background untouched.
				FunctionPublic.setBackgroundColor(selfViewFlipperVo.getRgb(), iv_background);
			} else if ("2".equals(selfViewFlipperVo.getBackgroundType())) {
				iv_background.setImageUrl(selfViewFlipperVo.getBackgroundpicUrl());
			}

			// Builds one inflated page per gallery entry, in list order, so the flipper's child
			// index matches the list index used by the click handler.
			for (int i = 0; i < selfViewFlipperVo.getGalleryList().size(); i++) {
				LayoutInflater inflater2 = LayoutInflater.from(context);
				View vItem = inflater2.inflate(R.layout.dyn_flipper_item_layout, null);
				TextView tv = (TextView) vItem.findViewById(R.id.dyn_flipper_item_tv);
				// Appending "" turns a null name into the text "null" rather than passing null to
				// setText.
				tv.setText(selfViewFlipperVo.getGalleryList().get(i).getName() + "");

				ImageView iv = (ImageView) vItem.findViewById(R.id.dyn_flipper_item_iv_label);
				//设置标签样式
				if ("1".equals(selfViewFlipperVo.getGalleryList().get(i).getLabel())) {
					//讨论
					iv.setImageResource(R.drawable.icon_discuss);
				} else if ("2".equals(selfViewFlipperVo.getGalleryList().get(i).getLabel())) {
					//围观
					iv.setImageResource(R.drawable.icon_onlookers);
				} else if ("3".equals(selfViewFlipperVo.getGalleryList().get(i).getLabel())) {
					//热门
					iv.setImageResource(R.drawable.icon_hot);
				} else if ("4".equals(selfViewFlipperVo.getGalleryList().get(i).getLabel())) {
					//推荐
					iv.setImageResource(R.drawable.icon_recommand);
				} else if ("5".equals(selfViewFlipperVo.getGalleryList().get(i).getLabel())) {
					//新的
					iv.setImageResource(R.drawable.icon_new);
				}

				// The listener is on the text view only, so taps on the label icon or the
				// background launch nothing. Index i lets the listener look up the entry later.
				tv.setOnClickListener(new selfFlipperClick(i));
				flipper.addView(vItem);
			}

			// Pages change every 2500 ms.
			flipper.setFlipInterval(2500);
		}
	}

	/**
	 * 动态点击事件回调结果
	 *
	 * @param i 位置
	 */
	protected void setClick(int i) {
		// Reads the entry at index i, with the same type-to-activity mapping as selfFlipperClick.
		// It has a case for type 20 (info release detail) but none for type 13.
		type = selfViewFlipperVo.getGalleryList().get(i).getDynamicType();
		detailId = selfViewFlipperVo.getGalleryList().get(i).getDynamincId();
		sourceId = selfViewFlipperVo.getGalleryList().get(i).getSourceId();
		Intent intent;
		// Types without a case fall through silently and start nothing.
		switch (type) {
			case 2://文章预览页面
				intent = new Intent(context, DynMsgDetail.class);
				DynMsgListReturnVo messageInfoVo = new DynMsgListReturnVo();
				messageInfoVo.setId(detailId);
				intent.putExtra("type", 2);
				Bundle bun = new Bundle();
				bun.putSerializable("vo", messageInfoVo);
				intent.putExtra("bund", bun);
				context.startActivity(intent);
				break;
			case 5://商品预览详情页
				intent = new Intent(context, BuyProductDetail.class);
				intent.putExtra("id", detailId);
				context.startActivity(intent);
				break;
			case 8://新店铺
				intent = new Intent(context, NewShopAct.class);
				intent.putExtra("groupId", detailId);
				context.startActivity(intent);
				break;
			case 10://表单
				intent = new Intent(context, DynMsgSubmit3011Act.class);
				intent.putExtra("jumpType", 1);
				intent.putExtra("formId", detailId);
				context.startActivity(intent);
				break;
			case 20://信息发布详情
				intent = new Intent(context, InfoReleaseDetail.class);
				intent.putExtra("infoReleaseId", detailId);
				context.startActivity(intent);
				break;
			case 16: //生活服务首页
				intent = new Intent(context, LiveServiceDetailHome.class);
				intent.putExtra("shopId", detailId);
				context.startActivity(intent);
				break;
			case 18: //生活服务分类页
				intent = new Intent(context, LiveServiceBase.class);
				intent.putExtra("liveServiceSortSourceId", detailId);
				context.startActivity(intent);
				break;
			case 19: //生活服务列表页
				intent = new Intent(context, LiveServiceShopBase.class);
				intent.putExtra("liveServiceSortSourceId", detailId);
				context.startActivity(intent);
				break;
			case 17: //生活服务详情页
				intent = new Intent(context, FreeShopDetail.class);
				intent.putExtra("serviceId", detailId);
				context.startActivity(intent);
				break;
			case 14:          //酒店首页
				intent = new Intent(context, HotelDetail.class);
				intent.putExtra("hotelId", detailId);
				context.startActivity(intent);
				break;
			case 12://自由支付
				intent = new Intent(context, DynPaySourceBase.class);
				intent.putExtra("sourceId", detailId);
				context.startActivity(intent);
				break;
		}
	}

	/**
	 * Stores the page index at creation, so each page resolves its own gallery entry when clicked.
	 */
	private class selfFlipperClick implements OnClickListener {
		private int pos;

		public selfFlipperClick(int position) {
			this.pos = position;
		}

		@Override
		public void onClick(View v) {
			// Type, id and sourceId are re-read from the current VO at click time, so they reflect
			// whatever list is held then.
			type = selfViewFlipperVo.getGalleryList().get(pos).getDynamicType();
			detailId = selfViewFlipperVo.getGalleryList().get(pos).getDynamincId();
			sourceId = selfViewFlipperVo.getGalleryList().get(pos).getSourceId();
			Intent intent;
			// The id is passed under a different extra key for each target activity, such as "id",
			// "groupId", "shopId" or "hotelId". Unknown types do nothing.
			switch (type) {
				case 2://文章预览页面
					intent = new Intent(context, DynMsgDetail.class);
					DynMsgListReturnVo messageInfoVo = new DynMsgListReturnVo();
					messageInfoVo.setId(detailId);
					intent.putExtra("type", 2);
					Bundle bun = new Bundle();
					bun.putSerializable("vo", messageInfoVo);
					intent.putExtra("bund", bun);
					context.startActivity(intent);
					break;
				case 5://商品预览详情页
					intent = new Intent(context, BuyProductDetail.class);
					intent.putExtra("id", detailId);
					context.startActivity(intent);
					break;
				case 8://新店铺
					intent = new Intent(context, NewShopAct.class);
					intent.putExtra("groupId", detailId);
					context.startActivity(intent);
					break;
				case 10://表单
					intent = new Intent(context, DynMsgSubmit3011Act.class);
					intent.putExtra("jumpType", 1);
					intent.putExtra("formId", detailId);
					context.startActivity(intent);
					break;
				// Type 13 is the only case that also passes the entry's own sourceId and its name
				// as the title.
				case 13://信息发布列表
					intent = new Intent(context, InfoSubCategorySourceList.class);
					intent.putExtra("categoryAppSub", detailId);
					intent.putExtra("sourceId", sourceId);
					intent.putExtra("title", selfViewFlipperVo.getGalleryList().get(pos).getName());
					context.startActivity(intent);
					break;
				case 16: //生活服务首页
					intent = new Intent(context, LiveServiceDetailHome.class);
					intent.putExtra("shopId", detailId);
					context.startActivity(intent);
					break;
				case 18: //生活服务分类页
					intent = new Intent(context, LiveServiceBase.class);
					intent.putExtra("liveServiceSortSourceId", detailId);
					context.startActivity(intent);
					break;
				case 19: //生活服务列表页
					intent = new Intent(context, LiveServiceShopBase.class);
					intent.putExtra("liveServiceSortSourceId", detailId);
					context.startActivity(intent);
					break;
				case 17: //生活服务详情页
					intent = new Intent(context, FreeShopDetail.class);
					intent.putExtra("serviceId", detailId);
					context.startActivity(intent);
					break;
				case 14:          //酒店首页
					intent = new Intent(context, HotelDetail.class);
					intent.putExtra("hotelId", detailId);
					context.startActivity(intent);
					break;
				case 12://自由支付
					intent = new Intent(context, DynPaySourceBase.class);
					intent.putExtra("sourceId", detailId);
					context.startActivity(intent);
					break;
			}
		}
	}

	/**
	 * Receives the web reply. It reads the "soresult" string from the message bundle and, for
	 * GETDETAIL_WHAT, builds the view content.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle  = msg.getData();
			String soresult = bundle.getString("soresult");
			switch (msg.what) {
				case GETDETAIL_WHAT:
					// A result that fails checkResult is dropped, and selfViewFlipperVo keeps its
					// previous value.
					if (!YYGYContants.checkResult(soresult)) return;
					// setData runs inside handleMessage, so its view updates happen on the
					// handler's looper thread.
					selfViewFlipperVo = JsonParserUtil.parseJson2Vo(soresult, SelfViewBannerVo.class);
					setData();
					break;
			}
		}
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public boolean isOnMethod() {
		// Returns false in every case.
		return false;
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}
}
