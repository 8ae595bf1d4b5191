/*
 * Builds a page at runtime from a JSON description stored in assets. onCreate reads the asset
 * named by the "pageJson" extra into FreePageVo and checks the page's view-power requirement. It
 * then turns each module map into a JsonObject and hands it to addModule, which picks a view by
 * the module's numeric type and appends it to the content layout. Modules implementing ISelfView
 * or ISelfViewDyn are kept in two lists so that resume, pause and destroy reach them, and dynamic
 * modules also get initData and activity results. Some styles reuse another module's list and swap
 * its adapter on first layout, mirroring the host's rows.
 */
package cn.cyrenia.vertify.activity;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.database.DataSetObserver;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.base.PowerTipVo;
import cn.cyrenia.mcd.vo.dyn.Dyn5060Vo;
import cn.cyrenia.mcd.vo.dyn.Dyn5007ReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynMsgListVo;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynProductVo;
import cn.cyrenia.mcd.vo.dyn.STogetherItemVo;
import cn.cyrenia.mcd.vo.dyn.STogetherReturnVo;
import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;
import cn.cyrenia.mcd.vo.free.SelfGalleryItem2Vo;
import cn.cyrenia.mcd.vo.free.SelfGalleryItemVo;
import cn.cyrenia.mcd.vo.free.SelfGridItem2Vo;
import cn.cyrenia.mcd.vo.free.SelfGridItemVo;
import cn.cyrenia.mcd.vo.free.SelfListViewItem2Vo;
import cn.cyrenia.mcd.vo.free.SelfListViewItemVo;
import cn.cyrenia.mcd.vo.free.SoftReturnVo;
import cn.cyrenia.mcd.widget.ElasticScrollView;
import cn.cyrenia.vertify.activity.free.dyn.DynAdvanceSearch3012Act;
import cn.cyrenia.vertify.activity.free.dyn.DynConnectHbView;
import cn.cyrenia.vertify.activity.free.dyn.DynShopDetail;
import cn.cyrenia.vertify.base.PowerWebView;
import cn.cyrenia.vertify.activity.free.dyn.DynGatherPorductList5051;
import cn.cyrenia.vertify.activity.free.dyn.DynGatherProductCard5054;
import cn.cyrenia.vertify.activity.free.dyn.DynGatherProductGalleryText5052;
import cn.cyrenia.vertify.activity.free.dyn.DynGatherProductNine5053;
import cn.cyrenia.vertify.activity.free.dyn.DynLocation3013Act;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgSubmit3011Act;
import cn.cyrenia.vertify.activity.free.dyn.DynPaySourceBase;
import cn.cyrenia.vertify.activity.free.dyn.DynPersonCenter5060;
import cn.cyrenia.vertify.activity.free.dyn.DynPersonCenter5060New;
import cn.cyrenia.vertify.activity.free.dyn.DynPersonCenter5070;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgCard5011;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgWater5012New;
import cn.cyrenia.vertify.activity.free.dyn.DynProductCard5014;
import cn.cyrenia.vertify.activity.free.dyn.DynProductNine5005;
import cn.cyrenia.vertify.activity.free.self.SelfCityChangeView;
import cn.cyrenia.vertify.activity.free.self.SelfContainerView;
import cn.cyrenia.vertify.activity.free.self.SelfMp4View;
import cn.cyrenia.vertify.activity.free.self.SelfSignLineTextView;
import cn.cyrenia.vertify.activity.free.self.SelfViewBanner;
import cn.cyrenia.vertify.activity.free.self.SelfViewFlipper;
import cn.cyrenia.vertify.activity.free.self.SelfXmppServiceView;
import cn.cyrenia.vertify.activity.free.typegallery.SelfGalleryView4012;
import cn.cyrenia.vertify.activity.free.typelist.SelfListView4002;
import cn.cyrenia.vertify.adapter.DynMsg5002Adapter;
import cn.cyrenia.vertify.adapter.DynMsg5010Adapter;
import cn.cyrenia.vertify.adapter.DynSearch5007Adapter;
import cn.cyrenia.vertify.adapter.DynSearch5007Adapter2;
import cn.cyrenia.vertify.adapter.DynMsg5011Adapter;
import cn.cyrenia.vertify.adapter.SMsgCard5023Adapter;
import cn.cyrenia.vertify.adapter.SMsgList5021Adapter;
import cn.cyrenia.vertify.adapter.SMsgNine5022Adapter;
import cn.cyrenia.vertify.adapter.SProductCard5033Adapter;
import cn.cyrenia.vertify.adapter.SProductList5031Adapter;
import cn.cyrenia.vertify.adapter.SProductNine5032Adapter;
import cn.cyrenia.vertify.adapter.STogether5041Adapter;
import cn.cyrenia.vertify.adapter.STogether5042Adapter;
import cn.cyrenia.vertify.adapter.STogether5043Adapter;
import cn.cyrenia.vertify.adapter.SoftAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.cyrenia.vertify.adapter.SelfGridView4006Adapter;
import cn.cyrenia.vertify.adapter.SelfGridView4007Adapter;
import cn.cyrenia.vertify.adapter.SelfGridView4008Adapter;
import cn.cyrenia.vertify.adapter.SelfGridViewAdapter;
import cn.cyrenia.vertify.adapter.SelfListView4001Adapter;
import cn.cyrenia.vertify.adapter.SelfListView4003Adapter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * JSON 页面: 读取 assets 中的 page_<id>.json, 按顺序放置页面模块
 * <p>
 * 模块类型(type): 1 单行文字, 2 视频按钮, 3 城市切换, 4001/4002/4003 列表, 4005/4006/4007/4008 宫格, 4012 图片切换
 * <p>
 * 动态模块(ISelfViewDyn, 由 initData 取数据): 5011 文章卡片, 5012 文章瀑布流, 5014 商品卡片, 5005 商品九宫格,
 * 5002/5010/5021/5022/5023 其他文章样式(借 5011), 5031/5032/5033 其他商品样式与 5007 商品搜索结果(借 5014),
 * 5041/5042/5043 附近商家(列表、两列、大图, 用动态列表接口), 5051/5052/5053/5054 多来源商品(列表、图文切换、九宫格、卡片), 5057 分佣商城网页, 5070 个人中心,
 * 5080 店铺首页(groupId), 5090 推荐软件(用动态列表接口)
 * <p>
 * 功能页面入口(一行文字 data_text, 点击打开页面, 模块 JSON 作为 "json" 传入): 3011 表单, 3013 城市选择(JSON 存为文件, 传文件路径),
 * 3016 付费阅读
 */
public class FreeAct extends BaseAct {

	/**
	 * One Gson instance serves every module parse and every row conversion in this activity; Gson
	 * instances are thread-safe, so sharing it is fine.
	 */
	private static final Gson gson = new Gson();

	/**
	 * Stays null when the asset fails to load, and onCreate then returns before any module is
	 * built; otherwise it is passed to many modules as the page context.
	 */
	private FreePageVo pageVo;
	/**
	 * Filled in addModule in page order and walked by the lifecycle overrides; a view implementing
	 * both interfaces sits in both lists and gets each call from both loops.
	 */
	private ArrayList<ISelfView> selfViews = new ArrayList<ISelfView>();
	private ArrayList<ISelfViewDyn> dynViews = new ArrayList<ISelfViewDyn>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free);
		try {
			// Any exception in this block, whether the asset is missing or the JSON does not
			// parse, shows the load-failure toast and leaves the page empty with both module lists
			// empty.
			InputStreamReader reader = new InputStreamReader(getAssets().open(getIntent().getStringExtra("pageJson")), "UTF-8");
			pageVo = new Gson().fromJson(reader, FreePageVo.class);
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
			initToast(getString(R.string.loadfail));
			return;
		}
		PowerTipVo tip = pageVo.getSys_powerTip();
		// Both sides go through str2int before comparing. Example: a page viewPower of "3" against
		// a user power of "1" gives 3 > 1, so the tip page opens instead of the content; equal
		// values pass and the page is built.
		if (tip != null && FunctionPublic.str2int(tip.getViewPower()) > FunctionPublic.str2int(getInfo().getUserViewPower())) {
			// The tip's title and url are stored in the user info before PowerWebView is started.
			getInfo().updateUserPowerTip(tip.getTitle(), tip.getUrl());
			startActivity(new Intent(this, PowerWebView.class).putExtra("powerTipVo", tip));
			return;
		}
		((TextView) findViewById(R.id.free_tv_title)).setText(pageVo.getSys_title());
		LinearLayout content = (LinearLayout) findViewById(R.id.free_ll_content);
		if (pageVo.getSys_bgColor() != null) {
			// The colour string must be in a form Color.parseColor accepts, such as #RRGGBB or
			// #AARRGGBB; other strings make it throw.
			content.setBackgroundColor(Color.parseColor(pageVo.getSys_bgColor()));
		}
		if (pageVo.getModules() != null) {
			ElasticScrollView scroll = (ElasticScrollView) findViewById(R.id.free_sv);
			// Modules are added in list order, so their JSON order is their top-to-bottom order on
			// the page.
			for (Map<String, Object> module : pageVo.getModules()) {
				// The map is re-serialized to a JsonObject so addModule can both read single
				// fields and deserialize the whole module into the VO class its type needs.
				addModule(content, scroll, gson.toJsonTree(module).getAsJsonObject());
			}
		}
	}

	/**
	 * 按模块类型用它的构造方法建立模块(模块在构造时自己 init), 放到页面上
	 */
	private void addModule(LinearLayout content, ElasticScrollView scroll, JsonObject json) {
		// Every module must carry a numeric "type". Types not listed fall to default and return
		// without adding anything, so they are skipped silently.
		int type = json.get("type").getAsInt();
		View view;
		switch (type) {
		case 1:
			view = new SelfSignLineTextView(this, gson.fromJson(json, SelfDefineItemVo.class));
			break;
		case 2:
			view = new SelfMp4View(this, gson.fromJson(json, SelfDefineItemVo.class));
			break;
		case 3:
			view = new SelfCityChangeView(this, gson.fromJson(json, SelfDefineItemVo.class), pageVo);
			break;
		case 4:
			view = new SelfContainerView(this, gson.fromJson(json, SelfDefineItemVo.class), pageVo);
			break;
		case 5:
			view = new SelfViewFlipper(this, gson.fromJson(json, SelfDefineItemVo.class));
			break;
		case 6:
			view = new SelfViewBanner(this, gson.fromJson(json, SelfDefineItemVo.class));
			break;
		case 7:
			view = new SelfXmppServiceView(this, gson.fromJson(json, SelfDefineItemVo.class), pageVo);
			break;
		case 4001:
		case 4002:
		case 4003:
			SelfListViewItemVo listVo = gson.fromJson(json, SelfListViewItemVo.class);
			// items() gives an empty array when "items" is absent, so rows is an empty list rather
			// than null.
			ArrayList<SelfListViewItem2Vo> rows = gson.fromJson(items(json), new TypeToken<ArrayList<SelfListViewItem2Vo>>() {
			}.getType());
			SelfListView4002 list = new SelfListView4002(this, pageVo, listVo, rows, scroll);
			// 4001、4003 样式借用 4002 列表(点击、分隔线、背景), 只换行的适配器
			if (type == 4001) {
				list.setAdapter(new SelfListView4001Adapter(this, listVo, rows));
			} else if (type == 4003) {
				list.setAdapter(new SelfListView4003Adapter(this, listVo, rows));
			}
			view = list;
			break;
		case 4005:
		case 4006:
		case 4007:
		case 4008:
			SelfGridItemVo gridVo = gson.fromJson(json, SelfGridItemVo.class);
			ArrayList<SelfGridItem2Vo> cells = gson.fromJson(items(json), new TypeToken<ArrayList<SelfGridItem2Vo>>() {
			}.getType());
			// The column count, spacing and the adapter per style are set in createGrid.
			view = createGrid(type, gridVo, cells);
			break;
		case 4012:
			ArrayList<SelfGalleryItem2Vo> pics = gson.fromJson(items(json), new TypeToken<ArrayList<SelfGalleryItem2Vo>>() {
			}.getType());
			view = new SelfGalleryView4012(this, pageVo, gson.fromJson(json, SelfGalleryItemVo.class), pics);
			break;
		case 5011:
			view = new DynMsgCard5011(this, pageVo, gson.fromJson(json, DynMsgListVo.class), scroll);
			break;
		case 5012:
			view = new DynMsgWater5012New(this, pageVo, gson.fromJson(json, DynMsgListVo.class), scroll);
			break;
		case 5014:
			view = new DynProductCard5014(this, pageVo, gson.fromJson(json, DynProductVo.class), scroll);
			break;
		case 5002:
		case 5010:
		case 5021:
		case 5022:
		case 5023:
			// 其他文章样式借用 5011 文章卡片取数据, 只换行的适配器
			DynMsgListVo msgVo = gson.fromJson(json, DynMsgListVo.class);
			DynMsgCard5011 msgList = new DynMsgCard5011(this, pageVo, msgVo, scroll);
			// DynMsgCard5011 is passed directly as the ListView whose adapter gets swapped, and
			// the type selects the row adapter in createListAdapter.
			swapAdapter(msgList, type, msgVo);
			view = msgList;
			break;
		case 5031:
		case 5032:
		case 5033:
		case 5007:
			// 其他商品样式和 5007 商品搜索结果借用 5014 商品卡片(搜索、排序、取数据), 只换行的适配器
			DynProductVo productVo = gson.fromJson(json, DynProductVo.class);
			DynProductCard5014 products = new DynProductCard5014(this, pageVo, productVo, scroll);
			// 5007 模块给出 searchType 时每行同一种(1 商品, 2 新闻), 否则每行按自己的 showType
			swapAdapter((ListView) products.findViewById(R.id.dyn_productlist5004_listview), type,
					type == 5007 && json.has("searchType") ? json.get("searchType").getAsInt() : productVo);
			view = products;
			break;
		case 5041:
		case 5042:
		case 5043:
		case 5090:
			// 附近商家和推荐软件: 没有宿主模块, 用 5011 文章卡片同样的动态列表接口取数据, 放上 type 样式的适配器
			view = createTogether(type, json);
			break;
		case 5005:
			view = new DynProductNine5005(this, pageVo, gson.fromJson(json, DynProductVo.class), scroll);
			break;
		case 5051:
			view = new DynGatherPorductList5051(this, pageVo, gson.fromJson(json, DynProductVo.class), scroll);
			break;
		case 5052:
			view = new DynGatherProductGalleryText5052(this, pageVo, gson.fromJson(json, DynProductVo.class), scroll);
			break;
		case 5053:
			view = new DynGatherProductNine5053(this, pageVo, gson.fromJson(json, DynProductVo.class), scroll);
			break;
		case 5054:
			view = new DynGatherProductCard5054(this, pageVo, gson.fromJson(json, DynProductVo.class), scroll);
			break;
		case 5080:
			// Requires a "groupId" field, read as a string.
			view = new DynShopDetail(this, json.get("groupId").getAsString(), scroll, false);
			break;
		case 5070:
			view = new DynPersonCenter5070(this, gson.fromJson(json, Dyn5060Vo.class), scroll, this);
			break;
		case 5060: // 配置了模块列表(mouduleList)的会员中心用模块版
			view = json.has("mouduleList") ? new DynPersonCenter5060New(this, gson.fromJson(json, Dyn5060Vo.class), scroll, this)
					: new DynPersonCenter5060(this, gson.fromJson(json, Dyn5060Vo.class), scroll, this);
			break;
		case 5057:
			view = new DynConnectHbView(this, this, scroll);
			break;
		case 3011:
			Intent form = new Intent(this, DynMsgSubmit3011Act.class);
			// jumpType 0 is passed along with the module JSON.
			form.putExtra("jumpType", 0);
			form.putExtra("json", json.toString());
			view = createEntry(json, form);
			break;
		case 3012:
			Intent search = new Intent(this, DynAdvanceSearch3012Act.class);
			search.putExtra("json", json.toString());
			// The same module JSON goes under both "json" and "functionJson".
			search.putExtra("functionJson", json.toString());
			view = createEntry(json, search);
			break;
		case 3016:
			Intent payRead = new Intent(this, DynPaySourceBase.class);
			payRead.putExtra("json", json.toString());
			view = createEntry(json, payRead);
			break;
		case 3013:
			Intent city = new Intent(this, DynLocation3013Act.class);
			// Unlike the other entries, "json" here carries the path of a file holding the module
			// JSON, not the JSON text itself.
			city.putExtra("json", saveJson(json, type));
			view = createEntry(json, city);
			break;
		default:
			return;
		}
		// sys_w and sys_h are converted by getConvertValue. A missing value, or a converted value
		// of 0 or less, falls back to MATCH_PARENT width and WRAP_CONTENT height. Example: sys_h
		// absent gives h = 0, so the height wraps content.
		int w = json.has("sys_w") ? FunctionPublic.getConvertValue(json.get("sys_w").getAsInt()) : 0;
		int h = json.has("sys_h") ? FunctionPublic.getConvertValue(json.get("sys_h").getAsInt()) : 0;
		content.addView(view, new LinearLayout.LayoutParams(w > 0 ? w : ViewGroup.LayoutParams.MATCH_PARENT,
				h > 0 ? h : ViewGroup.LayoutParams.WRAP_CONTENT));
		// Only 4001–4003 lists without a fixed height are expanded to the total height of their
		// rows, so the whole list shows inside the page's scroll view.
		if (view instanceof SelfListView4002 && h <= 0) {
			FunctionPublic.setListViewHeightBasedOnChildren((SelfListView4002) view);
		}
		// Registration happens after addView, so lifecycle forwarding only reaches views that are
		// actually on the page.
		if (view instanceof ISelfView) {
			selfViews.add((ISelfView) view);
		}
		// 动态模块在构造时已 init, 放到页面后取数据
		if (view instanceof ISelfViewDyn) {
			dynViews.add((ISelfViewDyn) view);
			((ISelfViewDyn) view).initData();
		}
	}

	/**
	 * 功能页面入口: 一行文字, 点击打开页面
	 */
	private TextView createEntry(JsonObject json, final Intent intent) {
		// Each click starts the same captured Intent. A missing data_text gives an empty label.
		TextView entry = new TextView(this);
		entry.setText(json.has("data_text") ? json.get("data_text").getAsString() : "");
		entry.setTextSize(16);
		entry.setTextColor(Color.parseColor("#333333"));
		// The 24-unit padding goes through the same conversion as module sizes and is applied on
		// all four sides.
		int padding = FunctionPublic.getConvertValue(24);
		entry.setPadding(padding, padding, padding, padding);
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(intent);
			}
		});
		return entry;
	}

	/**
	 * 模块 JSON 存为文件, 返回文件路径
	 */
	private String saveJson(JsonObject json, int type) {
		// The file sits in internal storage and is named from the page ID and type. Example: page
		// ID "12" and type 3013 give page_12_3013.json, so a second 3013 module on the same page
		// writes the same file.
		File file = new File(getFilesDir(), "page_" + pageVo.getSys_pageID() + "_" + type + ".json");
		try {
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			writer.write(json.toString());
			writer.close();
		} catch (IOException e) {
			// On IOException the stack trace is printed and the path is still returned.
			e.printStackTrace();
		}
		return file.getPath();
	}

	/**
	 * 借用的宿主列表放上自己的适配器后, 换成 type 样式的适配器; 宿主之后的数据变化(翻页、刷新、搜索)照样转过去.
	 * 行自身没有点击的样式, 点击一行打开文章(DynMsgDetail)或商品(BuyProductDetail)
	 */
	private void swapAdapter(final ListView list, final int type, final Object itemVo) {
		// The host list's adapter may not exist yet, so each layout pass checks for one. The
		// listener stays registered until an adapter is found.
		list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ListAdapter current = list.getAdapter();
				// A list with headers or footers wraps its adapter, so the host's own adapter is
				// unwrapped before it is used as the data source.
				if (current instanceof HeaderViewListAdapter) {
					current = ((HeaderViewListAdapter) current).getWrappedAdapter();
				}
				if (current == null) {
					return;
				}
				// The listener is removed before setAdapter. Otherwise the layout that setAdapter
				// triggers would find the new adapter and swap again.
				list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				final ListAdapter host = current;
				// This list is owned by the new adapter and is refilled in place by the observer,
				// so the adapter never needs a new list reference.
				final ArrayList<Object> rows = new ArrayList<Object>();
				final BaseAdapter adapter = createListAdapter(type, itemVo, rows);
				DataSetObserver observer = new DataSetObserver() {
					@Override
					public void onChanged() {
						// Rows are rebuilt from scratch on each host change, so paging, refresh or
						// search in the host replaces the shown rows in the host's order.
						rows.clear();
						for (int i = 0; i < host.getCount(); i++) {
							// 5007 的行是搜索结果(Dyn5007ReturnVo): 商品的同名字段转过去
							rows.add(type == 5007 ? gson.fromJson(gson.toJsonTree(host.getItem(i)), Dyn5007ReturnVo.class) : host.getItem(i));
						}
						adapter.notifyDataSetChanged();
					}
				};
				// The observer is registered before the first manual onChanged, so a host change
				// between the two is not missed.
				host.registerDataSetObserver(observer);
				observer.onChanged();
				list.setAdapter(adapter);
			}
		});
		// The click listener is set at once rather than at swap time. getItemAtPosition goes
		// through the header wrapper, and an item of none of the handled types opens nothing.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				ListAdapter shown = list.getAdapter() instanceof HeaderViewListAdapter
						? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
				if ((shown instanceof DynSearch5007Adapter || shown instanceof DynSearch5007Adapter2) && item instanceof Dyn5007ReturnVo) {
					// 按行类型的结果: 留白和标题行不打开, 右图行(4)是新闻, 左图行(3)是商品; 给出 searchType 时每行同一种(2 新闻)
					int showType = itemVo instanceof Integer ? ((Integer) itemVo == 2 ? 4 : 3)
							: ((Dyn5007ReturnVo) item).getShowType();
					if (showType == 4) {
						Intent news = new Intent(HQCHApplication.mainActivity, DynMsgDetail.class);
						news.putExtra("type", 3);
						Bundle bundle = new Bundle();
						bundle.putSerializable("vo", (Dyn5007ReturnVo) item);
						news.putExtra("bund", bundle);
						startActivity(news);
					}
					// Returning for any value other than 3 keeps news rows from also opening a
					// product; showType 3 falls through to the product path below.
					if (showType != 3) {
						return;
					}
				}
				if (item instanceof Dyn5007ReturnVo) {
					// The 5007 result is converted by matching field names, so its id reaches
					// BuyProductDetail through the same product branch as the other styles.
					item = gson.fromJson(gson.toJsonTree(item), DynProductReturnVo.class);
				}
				if (item instanceof DynMsgListReturnVo) {
					openMsg((DynMsgListReturnVo) item);
				} else if (item instanceof DynProductReturnVo) {
					Intent product = new Intent(HQCHApplication.mainActivity, BuyProductDetail.class);
					product.putExtra("id", ((DynProductReturnVo) item).getId());
					startActivity(product);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private BaseAdapter createListAdapter(int type, Object itemVo, ArrayList<?> rows) {
		switch (type) {
		case 5002:
			DynMsg5002Adapter msg5002 = new DynMsg5002Adapter(this, (DynMsgListVo) itemVo, (ArrayList<DynMsgListReturnVo>) rows);
			// Only the 5002 adapter gets a click callback here. It reads the row at pos from the
			// shared rows list that the observer keeps current.
			msg5002.setClickListener(new DynMsg5011Adapter.MsgItemClickListener() {
				@Override
				public void onMsgItemClickListener(int pos) {
					openMsg((DynMsgListReturnVo) rows.get(pos));
				}
			});
			return msg5002;
		case 5010:
			return new DynMsg5010Adapter(this, (DynMsgListVo) itemVo, (ArrayList<DynMsgListReturnVo>) rows);
		case 5021:
			return new SMsgList5021Adapter(this, (DynMsgListVo) itemVo, (ArrayList<DynMsgListReturnVo>) rows);
		case 5022:
			return new SMsgNine5022Adapter(this, (DynMsgListVo) itemVo, (ArrayList<DynMsgListReturnVo>) rows);
		case 5023:
			return new SMsgCard5023Adapter(this, (DynMsgListVo) itemVo, (ArrayList<DynMsgListReturnVo>) rows);
		case 5031:
			return new SProductList5031Adapter(this, (DynProductVo) itemVo, (ArrayList<DynProductReturnVo>) rows);
		case 5032:
			return new SProductNine5032Adapter(this, (DynProductVo) itemVo, (ArrayList<DynProductReturnVo>) rows);
		case 5007:
			// An Integer means the module gave a searchType, so every row uses that one kind;
			// otherwise each row picks its layout itself.
			return itemVo instanceof Integer ? new DynSearch5007Adapter2(this, (ArrayList<Dyn5007ReturnVo>) rows, (Integer) itemVo)
					: new DynSearch5007Adapter(this, (ArrayList<Dyn5007ReturnVo>) rows);
		default:
			return new SProductCard5033Adapter(this, (DynProductVo) itemVo, (ArrayList<DynProductReturnVo>) rows);
		}
	}

	/**
	 * 打开文章: 与 5011 文章卡片相同(type 2, 文章放在 bund 的 vo)
	 */
	private void openMsg(DynMsgListReturnVo vo) {
		// The Intent is built and started from HQCHApplication.mainActivity, not from this
		// activity.
		Intent it = new Intent(HQCHApplication.mainActivity, DynMsgDetail.class);
		it.putExtra("type", 2);
		Bundle bundle = new Bundle();
		bundle.putSerializable("vo", vo);
		it.putExtra("bund", bundle);
		HQCHApplication.mainActivity.startActivity(it);
	}

	/**
	 * 附近商家列表(5041 列表, 5042 两列, 5043 大图)和推荐软件(5090): 动态列表接口(list, interfaces)取第一页;
	 * 点击打开店铺、下载软件(适配器自己处理)
	 */
	private ListView createTogether(final int type, JsonObject json) {
		final STogetherItemVo itemVo = gson.fromJson(json, STogetherItemVo.class);
		final ListView list = new ListView(this);
		list.setDivider(null);
		// The request body carries the module's "interfaces" value (an empty string when absent)
		// and asks only for page 1 with 20 rows; this list never loads further pages.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("interfaces", json.has("interfaces") ? json.get("interfaces").getAsString() : "");
		map.put("currPage", 1);
		map.put("pageSize", 20);
		// The Handler binds to the looper of the thread that calls createTogether, which is the
		// thread running onCreate, so replies are handled there.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String soResult = msg.getData().getString("soresult");
				// On no data or a web error the list keeps no adapter and stays empty.
				if (WebServiceRequest.NO_DATA.equals(soResult) || WebServiceRequest.WEB_ERROR.equals(soResult)) {
					return;
				}
				// The reply is always parsed as STogetherReturnVo first; a null result stops here
				// for every type, including 5090.
				ArrayList<STogetherReturnVo> shops = JsonParserDyn.parseJson2List(soResult, new TypeToken<ArrayList<STogetherReturnVo>>() {
				}.getType());
				if (shops == null) {
					return;
				}
				if (type == 5090) {
					// For 5090 the same reply is parsed a second time as SoftReturnVo, and the
					// shops list serves only as the null check.
					list.setAdapter(new SoftAdapter(FreeAct.this, JsonParserDyn.<ArrayList<SoftReturnVo>>parseJson2List(soResult,
							new TypeToken<ArrayList<SoftReturnVo>>() {
							}.getType())));
				} else if (type == 5041) {
					list.setAdapter(new STogether5041Adapter(FreeAct.this, itemVo, shops));
				} else if (type == 5042) {
					list.setAdapter(new STogether5042Adapter(FreeAct.this, pageVo, itemVo, shops));
				} else {
					list.setAdapter(new STogether5043Adapter(FreeAct.this, itemVo, shops));
				}
				// The list sits inside the page's scroll view, so its height is set from its rows
				// after the adapter is attached.
				FunctionPublic.setListViewHeightBasedOnChildren(list);
			}
		};
		// The message code is 0 and the service method is "list"; the handler does not check
		// msg.what.
		WebServicePool pool = new WebServicePool(0, handler, "json", PublicUtil.map2Json(map), "http://ws.dynservice.example",
				YYGYContants.DYN_SUBURL, "list");
		pool.doRequest(pool);
		return list;
	}

	private JsonElement items(JsonObject json) {
		// Returning an empty array instead of null means the Gson list parses in addModule always
		// get a list.
		return json.has("items") ? json.get("items") : new JsonArray();
	}

	/**
	 * 宫格: 各列宽由适配器按 sys_w、边距、列距算出; 放在页面的滚动视图中, 高度展开到全部格子
	 */
	private GridView createGrid(int type, SelfGridItemVo gridVo, ArrayList<SelfGridItem2Vo> cells) {
		// The GridView is given an AT_MOST height far beyond the screen, so it measures every row
		// and shows them all inside the scroll view instead of scrolling itself. MAX_VALUE >> 2 is
		// used because a MeasureSpec keeps its mode in the top two bits, so the size must fit in
		// 30 bits.
		GridView grid = new GridView(this) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
			}
		};
		BaseAdapter adapter;
		// 4005, and any other type reaching here, uses the base SelfGridViewAdapter.
		if (type == 4006) {
			adapter = new SelfGridView4006Adapter(this, gridVo, cells);
		} else if (type == 4007) {
			adapter = new SelfGridView4007Adapter(this, gridVo, cells);
		} else if (type == 4008) {
			adapter = new SelfGridView4008Adapter(this, gridVo, cells);
		} else {
			adapter = new SelfGridViewAdapter(this, gridVo, cells);
		}
		int margin = FunctionPublic.getConvertValue(gridVo.getStyle_margin());
		// One converted column space is used for both horizontal and vertical spacing, and the
		// margin pads all four sides.
		int space = FunctionPublic.getConvertValue(gridVo.getStyle_columnSpace());
		grid.setNumColumns(FunctionPublic.str2int(gridVo.getStyle_columnNum()));
		grid.setHorizontalSpacing(space);
		grid.setVerticalSpacing(space);
		grid.setPadding(margin, margin, margin, margin);
		grid.setAdapter(adapter);
		return grid;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isOnMethod is not consulted; every registered module gets each call, static modules
		// first.
		for (ISelfView view : selfViews) {
			view.onResume();
		}
		for (ISelfViewDyn view : dynViews) {
			view.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (ISelfView view : selfViews) {
			view.onPause();
		}
		for (ISelfViewDyn view : dynViews) {
			view.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (ISelfView view : selfViews) {
			view.onDestroy();
		}
		for (ISelfViewDyn view : dynViews) {
			view.onDestroy();
		}
	}

	/**
	 * 模块经 getParent() 打开的页面, 结果由 PageGroup 转到这里
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only dynamic modules receive activity results; ISelfView modules are not called.
		for (ISelfViewDyn view : dynViews) {
			view.onActivityResult(requestCode, resultCode, data);
		}
	}
}
