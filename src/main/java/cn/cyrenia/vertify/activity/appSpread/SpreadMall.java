/*
 * Runs the distribution mall home screen: a pull-down product list whose header holds a banner
 * carousel, four shortcut entries and three recommended product slots. On creation it inflates the
 * header, wires the click listeners and fires two web-service requests whose replies come back to
 * MyHandler, tagged by request code. Code 1 parses the recommended products and banners and fills
 * the header through setData. Code 2 parses the look-around products and replaces the list rows
 * through refreshData. The header's refresh entry re-runs only the second request, and clicks on
 * the product slots read from recommandList, so a slot does nothing until the first reply has
 * filled it.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.appSpread.SpreadMallBannerVo;
import cn.cyrenia.mcd.vo.appSpread.SpreadProductVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.MZBannerView;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.mzbanner.MZHolderCreator;
import cn.cyrenia.mcd.widget.mzbanner.MZViewHolder;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.appSpread.adapter.SpreadProductListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分销首页
 */
public class SpreadMall
        extends BaseAct
        implements
        View.OnClickListener
{

	private Button btn_back;

	private PullDownListView listView;
	private LoadDataProgress load;

	/**
	 * Request code sent as Message.what with the mall detail call; MyHandler switches on it to
	 * route the reply.
	 */
	private final int GETDETAIL_WHAT = 1;
	/**
	 * Remote method name handed to WebServicePool for the detail call; the look-around pair below
	 * works the same way.
	 */
	private final String METHOD_GETDETAIL = "spreadMall";

	private final int LOOKAROUND_WHAT = 2;
	private final String METHOD_LOOKAROUND = "spreadLookAroundList";

	/**
	 * Backing list of the row adapter; refreshData clears and refills this same instance, so the
	 * adapter sees the change without being rebuilt.
	 */
	private ArrayList<SpreadProductVo> productList;
	/**
	 * Replaced by the parsed detail reply, which may be null; its first three entries drive the
	 * header slots and their click targets.
	 */
	private ArrayList<SpreadProductVo> recommandList;
	/**
	 * Stays null until the first successful detail reply, and is passed straight to the banner in
	 * setData.
	 */
	private ArrayList<SpreadMallBannerVo> bannerList;
	private MyHandler handler;
	private LayoutInflater lif;
	private SpreadProductListAdapter adapter;

	private MZBannerView mzBannerView;

	private View headView;
	private TextView tv_productName1, tv_productName2, tv_productName3;
	private TextView tv_productMsg1, tv_productMsg2, tv_productMsg3;
	private RemoteImageView iv_product1, iv_product2, iv_product3;
	private LinearLayout ll_product1, ll_product2, ll_product3;
	private LinearLayout ll_new, ll_category, ll_recommand, ll_order;
	private LinearLayout ll_refresh, ll_empty, ll_dayrecommand;
	private Context context;

	private RelativeLayout rel_topMenu;

	/**
	 * Both lists start empty, so the size checks in onClick and refreshData see empty lists rather
	 * than null before any reply arrives.
	 */
	public SpreadMall()
	{
		context = this;
		productList = new ArrayList<SpreadProductVo>();
		recommandList = new ArrayList<SpreadProductVo>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The content view must be set before initWidget, whose findViewById lookups depend on it.
		this.setContentView(R.layout.spread_mall_layout);
		HQCHApplication.addActivity(this);
		this.initWidget();


	}

	private void initWidget()
	{
		listView = (PullDownListView)findViewById(R.id.spread_mall_listview);
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		rel_topMenu = (RelativeLayout)findViewById(R.id.spread_mall_topmenubg);
		btn_back = (Button)findViewById(R.id.spread_mall_btn_back);
		handler = new MyHandler();
		lif = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This dialog is shown only by the refresh entry and hidden when a look-around reply
		// arrives.
		this.loadDialog = this.createLoadingDialog(R.string.loaddata);

		// The header is inflated without a parent and attached to the list below, before
		// refreshData ever sets an adapter.
		headView = lif.inflate(R.layout.spread_mall_head_layout, null);
		mzBannerView = (MZBannerView)headView.findViewById(R.id.spread_mall_head_banner);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		tv_productName1 = (TextView)headView.findViewById(R.id.pread_mall_head_tv_product1_title);
		tv_productName2 = (TextView)headView.findViewById(R.id.pread_mall_head_tv_product2_title);
		tv_productName3 = (TextView)headView.findViewById(R.id.pread_mall_head_tv_product3_title);

		tv_productMsg1 = (TextView)headView.findViewById(R.id.pread_mall_head_tv_product1_msg);
		tv_productMsg2 = (TextView)headView.findViewById(R.id.pread_mall_head_tv_product2_msg);
		tv_productMsg3 = (TextView)headView.findViewById(R.id.pread_mall_head_tv_product3_msg);

		iv_product1 = (RemoteImageView)headView.findViewById(R.id.pread_mall_head_iv_product1);
		iv_product2 = (RemoteImageView)headView.findViewById(R.id.pread_mall_head_iv_product2);
		iv_product3 = (RemoteImageView)headView.findViewById(R.id.pread_mall_head_iv_product3);

		ll_product1 = (LinearLayout)headView.findViewById(R.id.pread_mall_head_ll_product1);
		ll_product2 = (LinearLayout)headView.findViewById(R.id.pread_mall_head_ll_product2);
		ll_product3 = (LinearLayout)headView.findViewById(R.id.pread_mall_head_ll_product3);

		ll_new = (LinearLayout)headView.findViewById(R.id.spread_mall_head_ll_new);
		ll_category = (LinearLayout)headView.findViewById(R.id.spread_mall_head_ll_category);
		ll_recommand = (LinearLayout)headView.findViewById(R.id.spread_mall_head_ll_recommand);
		ll_order = (LinearLayout)headView.findViewById(R.id.spread_mall_head_ll_order);
		ll_refresh = (LinearLayout)headView.findViewById(R.id.pread_mall_head_ll_change);
		ll_empty = (LinearLayout)headView.findViewById(R.id.pread_mall_head_ll_empty);
		ll_dayrecommand = (LinearLayout)headView.findViewById(R.id.pread_mall_head_ll_dayrecommand);
		listView.addHeaderView(headView);

		btn_back.setOnClickListener(this);
		ll_new.setOnClickListener(this);
		ll_recommand.setOnClickListener(this);
		ll_category.setOnClickListener(this);
		ll_order.setOnClickListener(this);

		ll_refresh.setOnClickListener(this);
		ll_product1.setOnClickListener(this);
		ll_product2.setOnClickListener(this);
		ll_product3.setOnClickListener(this);
		// Both requests are sent together and their replies may arrive in either order; each is
		// handled on its own by its request code.
		getDetail(GETDETAIL_WHAT);
		getLookAroundProduct(LOOKAROUND_WHAT);
	}

	/**
	 * Sends the appId and the current member's id, serialised by map2Json, to the detail method;
	 * the reply reaches MyHandler under the same what value. The retry callback in MyHandler also
	 * calls this method.
	 */
	private void getDetail(int what)
	{

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", this.getInfo().getUserId());

		WebServicePool rsPool = new WebServicePool(what, handler, "json", this.map2Json(map), "http://ws.service.example", YYGYContants.APP_SPREAD_BASE, METHOD_GETDETAIL);
		rsPool.doRequest(rsPool);
	}

	/**
	 * Same request shape as getDetail, but for the look-around method; it is called at start-up
	 * and again from the refresh entry.
	 */
	private void getLookAroundProduct(int what)
	{

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", this.getInfo().getUserId());

		WebServicePool rsPool = new WebServicePool(what, handler, "json", this.map2Json(map), "http://ws.service.example", YYGYContants.APP_SPREAD_BASE, METHOD_LOOKAROUND);
		rsPool.doRequest(rsPool);
	}

	/**
	 * Replaces the row contents in place. The adapter is created lazily on the first call, and
	 * later calls only notify it. A null list leaves the rows empty, and the footer is reset with
	 * onFootNodata(0, 0) after every refresh.
	 */
	private void refreshData(ArrayList<SpreadProductVo> list)
	{

		if (productList.size() > 0) productList.clear();
		if (list != null && list.size() >= 0)
		{
			productList.addAll(list);
		}
		if (adapter == null)
		{
			adapter = new SpreadProductListAdapter(this, productList);
			listView.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();

		}
		listView.onFootNodata(0, 0);
	}

	/**
	 * Fills header slot k only when the list holds at least k items. For example, with 2 items,
	 * slots 1 and 2 get a name, image and message, and slot 3 keeps its layout defaults. The empty
	 * view is shown only when the list is null or empty.
	 */
	private void setData()
	{
		if (recommandList != null && recommandList.size() >= 1)
		{
			this.tv_productName1.setText(recommandList.get(0).getProductName());
			this.iv_product1.setImageUrl(recommandList.get(0).getPicUrl());
			this.tv_productMsg1.setText(recommandList.get(0).getProductMsg());
		}
		if (recommandList != null && recommandList.size() >= 2)
		{
			this.tv_productName2.setText(recommandList.get(1).getProductName());
			this.iv_product2.setImageUrl(recommandList.get(1).getPicUrl());
			this.tv_productMsg2.setText(recommandList.get(1).getProductMsg());
		}
		if (recommandList != null && recommandList.size() >= 3)
		{
			this.tv_productName3.setText(recommandList.get(2).getProductName());
			this.iv_product3.setImageUrl(recommandList.get(2).getPicUrl());
			this.tv_productMsg3.setText(recommandList.get(2).getProductMsg());
		}

		if (recommandList == null || recommandList.size() == 0)
		{
			ll_empty.setVisibility(View.VISIBLE);
		}
		//设置banner
		initBanner();
		// The creator returns a fresh holder each time the banner asks for a page view.
		mzBannerView.setPages(bannerList, new MZHolderCreator<BannerViewHolder>() {
			@Override
			public BannerViewHolder createViewHolder() {
				return new BannerViewHolder();
			}
		});
		mzBannerView.start();
	}

	/**
	 * Registers a page click listener and a page change listener with empty bodies, and turns on
	 * the indicator. Navigation on a banner tap is handled in BannerViewHolder.onBind instead.
	 */
	private void initBanner(){
		mzBannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
			@Override
			public void onPageClick(View view, int position) {

			}
		});
		mzBannerView.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mzBannerView.setIndicatorVisible(true);
	}
	/**
	 * Static, so it holds no reference to the activity; it works only with the context the banner
	 * passes in.
	 */
	private static class BannerViewHolder implements MZViewHolder<SpreadMallBannerVo> {
		private RemoteImageView mImageView;
		private ImageView iv_tag;
		private ImageView iv_tag2;
		private TextView tv_title,tv_subTitle;
		private LinearLayout ll_root;

		/**
		 * Inflates one banner page. The title and tag overlay under ll_root is hidden, so only the
		 * image shows.
		 */
		@Override
		public View createView(Context context) {
			// 返回页面布局
			View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
			mImageView = (RemoteImageView) view.findViewById(R.id.banner_image);
			iv_tag = (ImageView) view.findViewById(R.id.dyn_pay_banner_tag1);
			iv_tag2 = (ImageView) view.findViewById(R.id.dyn_pay_banner_tag2);
			tv_title = (TextView) view.findViewById(R.id.dyn_pay_banner_title);
			tv_subTitle = (TextView) view.findViewById(R.id.dyn_pay_banner_content);
			ll_root = (LinearLayout) view.findViewById(R.id.dyn_pay_banner_root);
			ll_root.setVisibility(View.GONE);
			return view;
		}

		/**
		 * Loads the page image and sets its tap action from the banner's type. Type "1" opens the
		 * product list with typeId as the categoryId, type "2" opens the web view with typeId as
		 * the productId, and any other type does nothing.
		 */
		@Override
		public void onBind(final Context context, int position, final SpreadMallBannerVo data) {
			// 数据绑定
			mImageView.setImageUrl(data.getGalleryPicUrl());
			mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if ("1".equals(data.getType())) {
						Intent intent = new Intent(context, SpreadProductList.class);
						intent.putExtra("categoryId", data.getTypeId());
						context.startActivity(intent);
					} else if ("2".equals(data.getType())) {
						Intent intent = new Intent(context, SpreadWebView.class);
						intent.putExtra("title", data.getProductName());
						intent.putExtra("url",  data.getProductUrl());
						intent.putExtra("productId",data.getTypeId());
						intent.putExtra("isProduct", "1");
						context.startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Routes header and back-button clicks. Two entries open the product list with fixed negative
	 * category ids and a display name.
	 */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.spread_mall_btn_back:
				this.finish();
				break;

			case R.id.spread_mall_head_ll_new:
			{
				Intent it = new Intent(SpreadMall.this, SpreadProductList.class);
				it.putExtra("categoryId", "-2");
				it.putExtra("categoryName", "新人专享");
				startActivity(it);
				break;
			}
			case R.id.spread_mall_head_ll_recommand:
			{
				Intent it = new Intent(SpreadMall.this, SpreadProductList.class);
				it.putExtra("categoryId", "-1");
				it.putExtra("categoryName", "新品推荐");
				startActivity(it);
				break;
			}
			case R.id.spread_mall_head_ll_category:
				startActivity(new Intent(SpreadMall.this, SpreadMallCategory.class));
				break;
			case R.id.spread_mall_head_ll_order:
				startActivity(new Intent(SpreadMall.this, SpreadOrderList.class));
				break;
			// Shows the loading dialog, which MyHandler hides on the look-around reply whether it
			// succeeds or fails.
			case R.id.pread_mall_head_ll_change:
				this.loadDialog.show();
				this.getLookAroundProduct(LOOKAROUND_WHAT);
				break;

			// Each slot repeats the size check from setData, so tapping a slot that was never
			// filled does nothing.
			case R.id.pread_mall_head_ll_product1:
				if (recommandList != null && recommandList.size() >= 1)
				{
					Intent it = new Intent(SpreadMall.this, SpreadWebView.class);
					it.putExtra("title", recommandList.get(0).getProductName());
					it.putExtra("url", recommandList.get(0).getProductUrl());
					it.putExtra("productId", recommandList.get(0).getProductId());
					it.putExtra("isProduct", "1");
					startActivity(it);
				}
				break;
			case R.id.pread_mall_head_ll_product2:
				if (recommandList != null && recommandList.size() >= 2)
				{
					Intent it = new Intent(SpreadMall.this, SpreadWebView.class);
					it.putExtra("title", recommandList.get(1).getProductName());
					it.putExtra("url", recommandList.get(1).getProductUrl());
					it.putExtra("productId", recommandList.get(1).getProductId());
					it.putExtra("isProduct", "1");
					startActivity(it);
				}
				break;
			case R.id.pread_mall_head_ll_product3:
				if (recommandList != null && recommandList.size() >= 3)
				{
					Intent it = new Intent(SpreadMall.this, SpreadWebView.class);
					it.putExtra("title", recommandList.get(2).getProductName());
					it.putExtra("url", recommandList.get(2).getProductUrl());
					it.putExtra("productId", recommandList.get(2).getProductId());
					it.putExtra("isProduct", "1");
					startActivity(it);
				}
				break;

		}
	}

	/**
	 * Created in initWidget on the UI thread, so every reply is handled there and may touch views.
	 * Each reply carries its payload as a string under "soresult". A reply counts as failed when
	 * it equals NO_DATA or WEB_ERROR, or when checkResult rejects it.
	 */
	private class MyHandler
			extends Handler
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle b = msg.getData();

			String result = b.getString("soresult");
			switch (msg.what)
			{
				case GETDETAIL_WHAT:
				{
					// On failure, the load widget shows an error with a retry callback that shows
					// the loading state and sends the detail request again.
					if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result))
					{
						load.showError(R.string.loadfail, true, false, "255");
						load.setInterfaceRef(new IReloadDataProgress() {
							@Override
							public void reloadData()
							{
								load.show(R.string.loaddata, true, true, "255");
								getDetail(GETDETAIL_WHAT);
							}
						});
					}
					else
					{
						load.hidden();

						// The recommended products and the banner list come from the same reply,
						// under the keys "goodsRecommendList" and "galleryList".
						recommandList = (ArrayList<SpreadProductVo>)JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<SpreadProductVo>>()
						{
						}.getType(), "goodsRecommendList");
						bannerList = (ArrayList<SpreadMallBannerVo>)JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<SpreadMallBannerVo>>()
						{
						}.getType(), "galleryList");
						setData();
					}
					break;
				}
				case LOOKAROUND_WHAT:
				{
					// Hidden before the outcome is checked, so a failed refresh also clears the
					// dialog.
					loadDialog.hide();
					if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result))
					{
						// Only a toast is shown on failure, and the rows from the last successful
						// reply stay in place.
						initToast("刷新失败");
					}
					else
					{
						ArrayList<SpreadProductVo> list = (ArrayList<SpreadProductVo>)JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<SpreadProductVo>>()
						{
						}.getType(), "lookAroundList");

						refreshData(list);
					}
					break;
				}
			}
		}
	}
}
