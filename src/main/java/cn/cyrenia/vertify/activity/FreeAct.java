package cn.cyrenia.vertify.activity;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;
import cn.cyrenia.mcd.vo.free.SelfGalleryItem2Vo;
import cn.cyrenia.mcd.vo.free.SelfGalleryItemVo;
import cn.cyrenia.mcd.vo.free.SelfGridItem2Vo;
import cn.cyrenia.mcd.vo.free.SelfGridItemVo;
import cn.cyrenia.mcd.vo.free.SelfListViewItem2Vo;
import cn.cyrenia.mcd.vo.free.SelfListViewItemVo;
import cn.cyrenia.vertify.activity.free.self.SelfCityChangeView;
import cn.cyrenia.vertify.activity.free.self.SelfMp4View;
import cn.cyrenia.vertify.activity.free.self.SelfSignLineTextView;
import cn.cyrenia.vertify.activity.free.typegallery.SelfGalleryView4012;
import cn.cyrenia.vertify.activity.free.typelist.SelfListView4002;
import cn.cyrenia.vertify.adapter.SelfGridView4006Adapter;
import cn.cyrenia.vertify.adapter.SelfGridView4007Adapter;
import cn.cyrenia.vertify.adapter.SelfGridView4008Adapter;
import cn.cyrenia.vertify.adapter.SelfGridViewAdapter;
import cn.cyrenia.vertify.adapter.SelfListView4001Adapter;
import cn.cyrenia.vertify.adapter.SelfListView4003Adapter;

/**
 * JSON 页面: 读取 assets 中的 page_<id>.json, 按顺序放置页面模块
 * <p>
 * 模块类型(type): 1 单行文字, 2 视频按钮, 3 城市切换, 4001/4002/4003 列表, 4005/4006/4007/4008 宫格, 4012 图片切换
 */
public class FreeAct extends BaseAct {

	private static final Gson gson = new Gson();

	private FreePageVo pageVo;
	private ArrayList<ISelfView> selfViews = new ArrayList<ISelfView>();
	private ArrayList<ISelfViewDyn> dynViews = new ArrayList<ISelfViewDyn>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free);
		try {
			InputStreamReader reader = new InputStreamReader(getAssets().open(getIntent().getStringExtra("pageJson")), "UTF-8");
			pageVo = new Gson().fromJson(reader, FreePageVo.class);
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
			initToast(getString(R.string.loadfail));
			return;
		}
		((TextView) findViewById(R.id.free_tv_title)).setText(pageVo.getSys_title());
		LinearLayout content = (LinearLayout) findViewById(R.id.free_ll_content);
		if (pageVo.getSys_bgColor() != null) {
			content.setBackgroundColor(Color.parseColor(pageVo.getSys_bgColor()));
		}
		if (pageVo.getModules() != null) {
			ScrollView scroll = (ScrollView) findViewById(R.id.free_sv);
			for (Map<String, Object> module : pageVo.getModules()) {
				addModule(content, scroll, gson.toJsonTree(module).getAsJsonObject());
			}
		}
	}

	/**
	 * 按模块类型用它的构造方法建立模块(模块在构造时自己 init), 放到页面上
	 */
	private void addModule(LinearLayout content, ScrollView scroll, JsonObject json) {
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
		case 4001:
		case 4002:
		case 4003:
			SelfListViewItemVo listVo = gson.fromJson(json, SelfListViewItemVo.class);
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
			view = createGrid(type, gridVo, cells);
			break;
		case 4012:
			ArrayList<SelfGalleryItem2Vo> pics = gson.fromJson(items(json), new TypeToken<ArrayList<SelfGalleryItem2Vo>>() {
			}.getType());
			view = new SelfGalleryView4012(this, pageVo, gson.fromJson(json, SelfGalleryItemVo.class), pics);
			break;
		default:
			return;
		}
		int w = json.has("sys_w") ? FunctionPublic.getConvertValue(json.get("sys_w").getAsInt()) : 0;
		int h = json.has("sys_h") ? FunctionPublic.getConvertValue(json.get("sys_h").getAsInt()) : 0;
		content.addView(view, new LinearLayout.LayoutParams(w > 0 ? w : ViewGroup.LayoutParams.MATCH_PARENT,
				h > 0 ? h : ViewGroup.LayoutParams.WRAP_CONTENT));
		if (view instanceof SelfListView4002 && h <= 0) {
			FunctionPublic.setListViewHeightBasedOnChildren((SelfListView4002) view);
		}
		if (view instanceof ISelfView) {
			selfViews.add((ISelfView) view);
		}
	}

	private JsonElement items(JsonObject json) {
		return json.has("items") ? json.get("items") : new JsonArray();
	}

	/**
	 * 宫格: 各列宽由适配器按 sys_w、边距、列距算出; 放在页面的滚动视图中, 高度展开到全部格子
	 */
	private GridView createGrid(int type, SelfGridItemVo gridVo, ArrayList<SelfGridItem2Vo> cells) {
		GridView grid = new GridView(this) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
			}
		};
		BaseAdapter adapter;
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
		for (ISelfViewDyn view : dynViews) {
			view.onActivityResult(requestCode, resultCode, data);
		}
	}
}
