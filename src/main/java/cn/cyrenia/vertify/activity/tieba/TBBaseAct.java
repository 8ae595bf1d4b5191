/*
 * Base for the tieba screens. initTop builds the title bar. request sends a web call with the
 * fixed app id and routes the reply through a main-looper handler to onResult. parseList turns a
 * list reply into items and sets the load widget's state. Subclasses must assign the inherited
 * load field before calling parseList, and must override onResult to act on replies.
 */
package cn.cyrenia.vertify.activity.tieba;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

/**
 * 贴吧页面基类: 顶部栏, 贴吧接口请求, 列表结果的加载提示
 */
public class TBBaseAct extends BaseAct {

	/**
	 * Fixed app id that request writes into every call's map.
	 */
	protected static final String APP_ID = "10737631";
	protected static final String NAMESPACE = "http://ws.appservice.example";

	protected TextView tv_title;
	protected LoadDataProgress load;

	/**
	 * Bound to the main looper, so onResult runs on the UI thread; replies that arrive once the
	 * activity is finishing are dropped.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			onResult(msg.what, msg.getData().getString("soresult"));
		}
	};

	/**
	 * 顶部栏: 标题, 返回; 背景为 TBaseParam.TOPMENU_BGCOLOR
	 */
	protected void initTop(String title) {
		// A null TOPMENU_BGCOLOR falls back to the app's personal-centre top colour.
		String color = TBaseParam.TOPMENU_BGCOLOR != null ? TBaseParam.TOPMENU_BGCOLOR
				: HQCHApplication.PERSIONCENTER_TOP_COLOR;
		findViewById(R.id.t_top_ll_root).setBackgroundColor(FunctionPublic.convertColor(color));
		tv_title = (TextView) findViewById(R.id.t_top_tv_title);
		tv_title.setText(title);
		findViewById(R.id.t_top_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 调用贴吧接口, 结果交给 onResult(what, result)
	 */
	protected void request(int what, Map<String, Object> map, String method) {
		// Writes into the caller's map and overwrites any appId key already there.
		map.put("appId", APP_ID);
		WebServicePool pool = new WebServicePool(what, handler, "json", PublicUtil.map2Json(map),
				NAMESPACE, YYGYContants.UPDATA_BUSINESS, method);
		pool.doRequest(pool);
	}

	/**
	 * Empty by default; what is the code given to request, and result is the raw "soresult"
	 * string.
	 */
	protected void onResult(int what, String result) {
	}

	/**
	 * 解析 node 节点的列表; 无数据或失败时在 load 上提示并返回 null
	 */
	protected <T> ArrayList<T> parseList(String result, Type type, String node) {
		// NO_DATA skips parsing and shows the no-data message. A failed parse shows the load-fail
		// message, and an empty list shows no-data. null is returned in each of these cases, so
		// callers clear their list either way; only a non-empty list hides load.
		ArrayList<T> list = null;
		if (!WebServiceRequest.NO_DATA.equals(result)) {
			list = JsonParserUtil.parseJson2List(result, type, node);
			if (list == null) {
				load.showError(R.string.loadfail, true, false, "255");
				return null;
			}
		}
		if (list == null || list.isEmpty()) {
			load.showError(R.string.t_nodata, true, false, "255");
			return null;
		}
		load.hidden();
		return list;
	}
}
