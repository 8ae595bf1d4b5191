/*
 * Shows one topic with its author, time, title, text and pictures, plus like, comment, collect and
 * report actions. getDetail sends topicId, userId and the tieba id that TMain stored in
 * TBaseParam.TB_ID; onResult parses the reply into vo, and showDetail fills the views from it. vo
 * stays null until a detail reply parses, and onClick ignores every tap before then. A like
 * updates vo and the counters locally through showCounts; comment and report open other screens.
 */
package cn.cyrenia.vertify.activity.tieba;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.tieba.TMainVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

/**
 * 话题详情: 内容与图片, 点赞, 评论, 收藏, 举报
 */
public class TTopicDetail extends TBBaseAct implements View.OnClickListener {

	private static final int WHAT_DETAIL = 1;
	private static final int WHAT_GOOD = 2;
	private static final int WHAT_COLLECT = 3;

	private String topicId;
	/**
	 * Parsed detail. It is null before the first reply and after a reply that is NO_DATA or fails
	 * to parse.
	 */
	private TMainVo vo;
	private RemoteImageView img_head;
	private TextView tv_name, tv_time, tv_title, tv_content, tv_good, tv_comment;
	private LinearLayout ll_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_topic_detail);
		// TMain and the other list screens pass the id under the lowercase key "topicid".
		topicId = getIntent().getStringExtra("topicid");
		initTop(getString(R.string.t_topic_detail_title));
		img_head = (RemoteImageView) findViewById(R.id.t_topic_detail_img_head);
		tv_name = (TextView) findViewById(R.id.t_topic_detail_tv_name);
		tv_time = (TextView) findViewById(R.id.t_topic_detail_tv_time);
		tv_title = (TextView) findViewById(R.id.t_topic_detail_tv_title);
		tv_content = (TextView) findViewById(R.id.t_topic_detail_tv_content);
		ll_img = (LinearLayout) findViewById(R.id.t_topic_detail_ll_img);
		tv_good = (TextView) findViewById(R.id.t_topic_detail_tv_good);
		tv_comment = (TextView) findViewById(R.id.t_topic_detail_tv_comment);
		tv_good.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		findViewById(R.id.t_topic_detail_tv_collect).setOnClickListener(this);
		findViewById(R.id.t_topic_detail_tv_report).setOnClickListener(this);
		load = (LoadDataProgress) findViewById(R.id.t_topic_detail_load);
		load.setInterfaceRef(new IReloadDataProgress() {
			@Override
			public void reloadData() {
				getDetail();
			}
		});
		getDetail();
	}

	private void getDetail() {
		load.show(R.string.loaddata);
		Map<String, Object> map = new HashMap<String, Object>();
		// Read from the static value TMain set, not from an extra, so it holds the tieba TMain
		// opened most recently.
		map.put("tiebaId", TBaseParam.TB_ID);
		map.put("topicId", topicId);
		map.put("userId", getInfo().getUserId());
		request(WHAT_DETAIL, map, "getTopicDetail");
	}

	private void showDetail() {
		img_head.setDefaultImage(R.drawable.default_head);
		img_head.setImageUrl(vo.getHeadUrl());
		tv_name.setText(vo.getUserName());
		tv_time.setText(vo.getSubTime());
		tv_title.setText(vo.getTitle());
		tv_content.setText(vo.getContent());
		showCounts();
		// Old pictures are removed first so that a reload does not stack a second set below the
		// first.
		ll_img.removeAllViews();
		if (vo.getImgUrlItem() != null) {
			// The URL list is built once and shared by every picture's click handler, so the
			// viewer can page through all the pictures.
			final ArrayList<String> urls = new ArrayList<String>();
			for (int i = 0; i < vo.getImgUrlItem().size(); i++) {
				urls.add(vo.getImgUrlItem().get(i).getImgUrl());
			}
			for (int i = 0; i < urls.size(); i++) {
				// Final copy of i for the click handler; for example, tapping the third picture
				// opens the viewer at index 2.
				final int index = i;
				RemoteImageView iv = new RemoteImageView(this);
				iv.setDefaultImage(R.drawable.def_images_100);
				iv.setImageUrl(urls.get(i));
				// Each picture fills the width, is 200dp high and has a 5dp gap above it.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						PublicUtil.dip2px(200));
				lp.topMargin = PublicUtil.dip2px(5);
				ll_img.addView(iv, lp);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TTopicDetail.this, PhotoViewPagerActivity.class);
						intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, urls);
						intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, index);
						startActivity(intent);
					}
				});
			}
		}
	}

	private void showCounts() {
		tv_good.setText(getString(R.string.t_good) + " " + vo.getGoodNum());
		// The like button shows as selected when isGood is "1".
		tv_good.setSelected("1".equals(vo.getIsGood()));
		tv_comment.setText(getString(R.string.t_comment) + " " + vo.getCommentNum());
	}

	@Override
	public void onClick(View v) {
		// Before a detail has loaded there is no author id or like state, so all four actions do
		// nothing.
		if (vo == null) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		switch (v.getId()) {
		case R.id.t_topic_detail_tv_good:
			if (!getIsLoginInfo()) {
				return;
			}
			if ("1".equals(vo.getIsGood())) {
				initToast(getString(R.string.t_good_already));
				return;
			}
			map.put("userId", getInfo().getUserId());
			// This screen always sends type 2, while list rows pass their own type through
			// TMain.clickGood.
			map.put("type", 2);
			map.put("topicId", topicId);
			request(WHAT_GOOD, map, "clickGood");
			break;
		case R.id.t_topic_detail_tv_comment:
			Intent intent = new Intent(this, TCommentList.class);
			intent.putExtra("topicId", topicId);
			// Sends the author's id along with topicId, as TMain.topicComment does.
			intent.putExtra("topicUserId", vo.getUserId());
			intent.putExtra("replayType", 1);
			startActivity(intent);
			break;
		case R.id.t_topic_detail_tv_collect:
			if (!getIsLoginInfo()) {
				return;
			}
			map.put("userId", getInfo().getUserId());
			map.put("topicId", topicId);
			request(WHAT_COLLECT, map, "collectTopic");
			break;
		case R.id.t_topic_detail_tv_report:
			Intent it = new Intent(this, TEdit.class);
			// Opens TEdit with operateType 1 and the topic id, unlike TMain, which opens it with
			// only tiebaId.
			it.putExtra("operateType", 1);
			it.putExtra("topicId", topicId);
			startActivity(it);
			break;
		}
	}

	@Override
	protected void onResult(int what, String result) {
		switch (what) {
		case WHAT_DETAIL:
			// Reset first so that a failed reload does not leave an older vo behind while the
			// error is shown.
			vo = null;
			// A NO_DATA reply is not parsed and leads to the no-data message; any other reply that
			// fails to parse shows the load-failure message.
			if (!WebServiceRequest.NO_DATA.equals(result)) {
				vo = JsonParserUtil.parseJson2Vo(result, TMainVo.class);
			}
			if (vo == null) {
				load.showError(WebServiceRequest.NO_DATA.equals(result) ? R.string.t_nodata : R.string.loadfail,
						true, false, "255");
			} else {
				load.hidden();
				showDetail();
			}
			break;
		case WHAT_GOOD:
			if (checkResult(result, getString(R.string.t_send_fail))) {
				vo.setIsGood("1");
				// The counter is raised locally instead of reloading the detail.
				vo.setGoodNum(vo.getGoodNum() + 1);
				showCounts();
			}
			break;
		case WHAT_COLLECT:
			// Shows the failure or success message; the result is not used further.
			checkResult(result, getString(R.string.t_send_fail), getString(R.string.t_collect_ok));
			break;
		}
	}
}
