/*
 * Shows the promoter's commission points and distributor level, with entries to six related
 * screens. initWidget binds the views, colours the top bar, makes this activity the click listener
 * for the back button and the six entries, and then calls getDetail once. MyHandler gets the reply
 * on the main thread. On failure it shows an error whose retry repeats the request; on success it
 * parses SpreadPersoncenterPointVo and setData fills the two text views. setData also writes the
 * member type into the shared static YYGYContants.MemberType.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.appSpread.SpreadPersoncenterPointVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 推广中心：佣金、推广员级别，及商城、佣金明细、等级、会员、兑换记录、提现记录入口
 */
public class SpreadPersonCenter extends BaseAct implements View.OnClickListener {

	private RelativeLayout rel_topMenu;
	private Button btn_back;
	private TextView tv_points, tv_memberType;
	private LinearLayout ll_mall, ll_points, ll_grade, ll_member, ll_order, ll_withdraw;
	private LoadDataProgress load;
	private MyHandler handler;

	private SpreadPersoncenterPointVo spreadVo;

	/**
	 * The message code passed with the request; MyHandler acts only on this code and ignores any
	 * other.
	 */
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL = "getSpreadPoint";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spread_person_center_layout);
		HQCHApplication.addActivity(this);
		initWidget();
	}

	private void initWidget() {
		rel_topMenu = (RelativeLayout) findViewById(R.id.spread_person_center_topmenubg);
		btn_back = (Button) findViewById(R.id.spread_person_center_btn_back);
		tv_points = (TextView) findViewById(R.id.spread_person_center_tv_points);
		tv_memberType = (TextView) findViewById(R.id.spread_person_center_tv_membertype);
		ll_mall = (LinearLayout) findViewById(R.id.spread_person_center_ll_mall);
		ll_points = (LinearLayout) findViewById(R.id.spread_person_center_ll_points);
		ll_grade = (LinearLayout) findViewById(R.id.spread_person_center_ll_grade);
		ll_member = (LinearLayout) findViewById(R.id.spread_person_center_ll_member);
		ll_order = (LinearLayout) findViewById(R.id.spread_person_center_ll_order);
		ll_withdraw = (LinearLayout) findViewById(R.id.spread_person_center_ll_withdraw);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);

		// The top bar takes the colour set for person-centre screens on HQCHApplication.
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);

		// The handler must exist before getDetail runs, because the request is given it as the
		// reply target. Creating it on the main thread delivers replies there.
		handler = new MyHandler();

		btn_back.setOnClickListener(this);
		ll_mall.setOnClickListener(this);
		ll_points.setOnClickListener(this);
		ll_grade.setOnClickListener(this);
		ll_member.setOnClickListener(this);
		ll_order.setOnClickListener(this);
		ll_withdraw.setOnClickListener(this);

		// The request starts only after every listener is set, so the screen is interactive while
		// loading.
		getDetail(GETDETAIL_WHAT);
	}

	/**
	 * 获取推广员佣金及级别
	 */
	private void getDetail(int what) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The body sends the app id and the logged-in user's memberId; the what code is passed
		// through so the reply can be matched in MyHandler.
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.example",
				YYGYContants.APP_SPREAD_BASE, METHOD_GETDETAIL);
		pool.doRequest(pool);
	}

	private void setData() {
		// Points are shown through string concatenation, so the number appears as is, with no
		// formatting.
		tv_points.setText(spreadVo.getPoints() + "");
		//0非会员，1一级分销商，2二级分销商，3三级分销商
		YYGYContants.MemberType = spreadVo.getMemberType();
		if (spreadVo.getMemberType() == 1) {
			tv_memberType.setText("一级分销商");
		} else if (spreadVo.getMemberType() == 2) {
			tv_memberType.setText("二级分销商");
		} else if (spreadVo.getMemberType() == 3) {
			tv_memberType.setText("三级分销商");
		} else {
			// Any value other than 1, 2 or 3, including 0, clears the label.
			tv_memberType.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spread_person_center_btn_back:
			finish();
			break;
		case R.id.spread_person_center_ll_mall:
			startActivity(new Intent(this, SpreadMall.class));
			break;
		case R.id.spread_person_center_ll_points:
			startActivity(new Intent(this, SpreadPointDetail.class));
			break;
		case R.id.spread_person_center_ll_grade:
			startActivity(new Intent(this, SpreadGradeDetail.class));
			break;
		case R.id.spread_person_center_ll_member:
			startActivity(new Intent(this, SpreadMyMemberList.class));
			break;
		case R.id.spread_person_center_ll_order:
			startActivity(new Intent(this, SpreadOrderList.class));
			break;
		case R.id.spread_person_center_ll_withdraw:
			startActivity(new Intent(this, SpreadWithdrawHistory.class));
			break;
		}
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
			case GETDETAIL_WHAT:
				// Three cases count as failure: NO_DATA, WEB_ERROR, or a result that checkResult
				// rejects.
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)
						|| !YYGYContants.checkResult(result)) {
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							// The retry first shows the loading state again, then sends the same
							// request with the same code.
							load.show(R.string.loaddata, true, true, "255");
							getDetail(GETDETAIL_WHAT);
						}
					});
				} else {
					// Loading is hidden before parsing; a null parse leaves the default texts in
					// place.
					load.hidden();
					spreadVo = JsonParserUtil.parseJson2Vo(result, SpreadPersoncenterPointVo.class);
					if (spreadVo != null) {
						setData();
					}
				}
				break;
			}
		}
	}
}
