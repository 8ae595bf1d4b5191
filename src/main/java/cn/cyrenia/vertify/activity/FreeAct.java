package cn.cyrenia.vertify.activity;

import java.io.InputStreamReader;
import java.util.ArrayList;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.base.FreePageVo;

/**
 * JSON 页面: 读取 assets 中的 page_<id>.json, 按顺序放置页面模块
 */
public class FreeAct extends BaseAct {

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
