/*
 * Shows one tieba's topic list and lets the user like a topic, open its comments, open its detail
 * or post a new topic. onCreate reads the tiebaId extra, stores it in TBaseParam.TB_ID for
 * TTopicDetail, wires the views and calls getTopicList. Each request carries a what code,
 * WHAT_LIST or WHAT_GOOD, and onResult branches on it. The adapter receives this activity and
 * calls clickGood and topicComment from the row buttons. A post that TEdit returns with RESULT_OK
 * reloads the whole list.
 */
package cn.cyrenia.vertify.activity.tieba;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.tieba.TMainVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.adapter.TMainAdapter;

/**
 * 贴吧首页: 话题列表, 点赞, 评论, 发帖
 */
public class TMain extends TBBaseAct {

	private static final int WHAT_LIST = 1;
	private static final int WHAT_GOOD = 2;
	/**
	 * Request code for TEdit; onActivityResult reloads only when this code comes back with
	 * RESULT_OK.
	 */
	private static final int REQUEST_EDIT = 1;

	private String tiebaId;
	private ListView lv;
	private TMainAdapter adapter;
	private ArrayList<TMainVo> itemList = new ArrayList<TMainVo>();
	/**
	 * Row whose like request is in flight, so onResult knows which row to update; -1 until the
	 * first like.
	 */
	private int goodPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_main);
		tiebaId = getIntent().getStringExtra("tiebaId");
		// Static so that TTopicDetail, which is opened later without a tiebaId extra, can send it
		// in its detail request.
		TBaseParam.TB_ID = tiebaId;
		initTop(getString(R.string.t_main_title));
		Button btn_post = (Button) findViewById(R.id.t_top_btn_right);
		btn_post.setText(R.string.t_main_post);
		btn_post.setVisibility(View.VISIBLE);
		btn_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting needs a logged-in user; otherwise this click opens nothing.
				if (getIsLoginInfo()) {
					Intent intent = new Intent(TMain.this, TEdit.class);
					intent.putExtra("tiebaId", tiebaId);
					startActivityForResult(intent, REQUEST_EDIT);
				}
			}
		});
		lv = (ListView) findViewById(R.id.t_main_lv);
		adapter = new TMainAdapter(this, itemList, this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TMain.this, TTopicDetail.class);
				intent.putExtra("topicid", itemList.get(position).getTopicId());
				startActivity(intent);
			}
		});
		load = (LoadDataProgress) findViewById(R.id.t_main_load);
		load.setInterfaceRef(new IReloadDataProgress() {
			@Override
			public void reloadData() {
				getTopicList();
			}
		});
		// First load; the reload hook above repeats the same request when LoadDataProgress asks
		// for it.
		getTopicList();
	}

	private void getTopicList() {
		load.show(R.string.loaddata);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tiebaId", tiebaId);
		map.put("userId", getInfo().getUserId());
		request(WHAT_LIST, map, "getTopicList");
	}

	/**
	 * 点赞(列表项的赞按钮)
	 */
	public void clickGood(int type, String topicId, int pos) {
		if (!getIsLoginInfo()) {
			return;
		}
		// A row already marked "1" sends no request, so the same user cannot add a second like
		// from this list.
		if ("1".equals(itemList.get(pos).getIsGood())) {
			initToast(getString(R.string.t_good_already));
			return;
		}
		// The row is remembered before sending, because the reply reaching onResult carries only
		// the result text.
		goodPosition = pos;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", getInfo().getUserId());
		map.put("type", type);
		map.put("topicId", topicId);
		request(WHAT_GOOD, map, "clickGood");
	}

	/**
	 * 评论(列表项的评论按钮): 打开该话题的评论
	 */
	public void topicComment(int pos) {
		TMainVo vo = itemList.get(pos);
		Intent intent = new Intent(this, TCommentList.class);
		intent.putExtra("topicId", vo.getTopicId());
		intent.putExtra("topicUserId", vo.getUserId());
		intent.putExtra("replayType", 1);
		startActivity(intent);
	}

	@Override
	protected void onResult(int what, String result) {
		switch (what) {
		case WHAT_LIST:
			// The title switches to the tieba name from the reply; when that field is absent, the
			// title set by initTop stays.
			String name = JsonParserDyn.parseJson2Vo(result, String.class, "tiebaName");
			if (name != null) {
				tv_title.setText(name);
			}
			ArrayList<TMainVo> list = parseList(result, new TypeToken<ArrayList<TMainVo>>() {
			}.getType(), "topicList");
			// Cleared first so that a reload replaces the rows instead of appending; a null parse
			// leaves the list empty.
			itemList.clear();
			if (list != null) {
				itemList.addAll(list);
			}
			adapter.notifyDataSetChanged();
			break;
		case WHAT_GOOD:
			// The bound check covers a reload that shrank itemList between the like and its reply.
			// Example: like row 5, the list reloads to 3 rows, 5 < 3 fails and nothing changes.
			if (checkResult(result, getString(R.string.t_send_fail)) && goodPosition < itemList.size()) {
				TMainVo vo = itemList.get(goodPosition);
				vo.setIsGood("1");
				// The count is raised locally instead of reloading the list.
				vo.setGoodNum(vo.getGoodNum() + 1);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
			getTopicList();
		}
	}
}
