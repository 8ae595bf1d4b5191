/*
 * Fetches the location-based messages for the signed-in user and lists them. getList shows the
 * progress widget and posts the request. The handler then refills itemList, which the adapter
 * shares by reference, and either hides the progress widget or shows an error or empty notice. The
 * progress widget's reload callback runs getList again, so a failed load can be retried from the
 * notice.
 */
package cn.cyrenia.vertify.activity.persion;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.free.LBSReturnVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.adapter.PersonLbsMsgAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 会员中心-悠惠点信息: 按位置推送给本会员的消息列表
 */
public class PersonLbsMsg extends BaseAct {

	private static final int GET_LIST = 1;

	private ArrayList<LBSReturnVo> itemList = new ArrayList<LBSReturnVo>();
	private PersonLbsMsgAdapter adapter;
	private LoadDataProgress load;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A web error shows the load-failure text and leaves the current list and adapter
			// untouched.
			String result = msg.getData().getString("soresult");
			if (WebServiceRequest.WEB_ERROR.equals(result)) {
				load.showError(R.string.loadfail, true, false, "255");
				return;
			}
			ArrayList<LBSReturnVo> list = null;
			// On NO_DATA parsing is skipped, so the list ends up empty and the no-data notice
			// shows. Otherwise the array under "lbsMsgList" is parsed, and a null parse result is
			// handled the same way as no data.
			if (!WebServiceRequest.NO_DATA.equals(result)) {
				list = JsonParserUtil.parseJson2List(result, new TypeToken<ArrayList<LBSReturnVo>>() {
				}.getType(), "lbsMsgList");
			}
			// The list is cleared and refilled in place because the adapter holds this same
			// object; assigning a new list would leave the adapter showing the old one.
			itemList.clear();
			if (list != null) {
				itemList.addAll(list);
			}
			adapter.notifyDataSetChanged();
			if (itemList.isEmpty()) {
				load.showError(R.string.person_lbsmsg_nodata, true, false, "255");
			} else {
				load.hidden();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_lbsmsg);
		findViewById(R.id.person_lbsmsg_rl_top).setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		findViewById(R.id.person_lbsmsg_btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView lv = (ListView) findViewById(R.id.person_lbsmsg_lv);
		adapter = new PersonLbsMsgAdapter(this, itemList);
		lv.setAdapter(adapter);
		load = (LoadDataProgress) findViewById(R.id.person_lbsmsg_load);
		load.setInterfaceRef(new IReloadDataProgress() {

			@Override
			public void reloadData() {
				getList();
			}
		});
		getList();
	}

	private void getList() {
		load.show(R.string.loaddata);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "10737631");
		params.put("userId", getInfo().getUserId());
		WebServicePool pool = new WebServicePool(GET_LIST, handler, "json", map2Json(params),
				"http://ws.app.example", YYGYContants.BUY_SUBURL_MEMBER, "getLbsMsgList");
		pool.doRequest(pool);
	}
}
