/*
 * Shows either the user's own topics (type 1) or topics the user commented on (type 2), toggled by
 * two tabs. The current type also serves as the request's what code, so onResult can drop a reply
 * that belongs to a tab the user has already left. Switching tabs clears the list and fetches
 * again; tapping a row opens TTopicDetail.
 */
package cn.cyrenia.vertify.activity.tieba;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.tieba.TMyTopicVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.adapter.TMyTopicAdapter;

/**
 * 我的话题(type 1)与我评论过的话题(type 2), 点开话题
 */
public class TMytopicAndComment extends TBBaseAct implements View.OnClickListener {

	private TextView tv_topic, tv_comment;
	private TMyTopicAdapter adapter;
	private ArrayList<TMyTopicVo> itemList = new ArrayList<TMyTopicVo>();
	/**
	 * Current tab, 1 or 2. It is also sent as the "type" parameter and used as the request's what
	 * code.
	 */
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_mytopic_and_comment);
		initTop(getString(R.string.t_mytopic_title));
		tv_topic = (TextView) findViewById(R.id.t_mytopic_tv_topic);
		tv_comment = (TextView) findViewById(R.id.t_mytopic_tv_comment);
		tv_topic.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		ListView lv = (ListView) findViewById(R.id.t_mytopic_lv);
		adapter = new TMyTopicAdapter(this, itemList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TMytopicAndComment.this, TTopicDetail.class);
				intent.putExtra("topicid", itemList.get(position).getTopicId());
				startActivity(intent);
			}
		});
		load = (LoadDataProgress) findViewById(R.id.t_mytopic_load);
		load.setInterfaceRef(new IReloadDataProgress() {
			@Override
			public void reloadData() {
				getList();
			}
		});
		getList();
	}

	@Override
	public void onClick(View v) {
		// Only the two tabs use this listener, so any click that is not on the comment tab selects
		// type 1.
		int newType = v.getId() == R.id.t_mytopic_tv_comment ? 2 : 1;
		// Tapping the tab already shown sends no request.
		if (newType != type) {
			type = newType;
			getList();
		}
	}

	private void getList() {
		tv_topic.setSelected(type == 1);
		tv_comment.setSelected(type == 2);
		// Emptied before the request so the old tab's rows do not show under the new tab while
		// loading.
		itemList.clear();
		adapter.notifyDataSetChanged();
		load.show(R.string.loaddata);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", getInfo().getUserId());
		map.put("type", type);
		// Passing type as what lets onResult tell the tabs apart. Example: the user switches from
		// 1 to 2 while the type-1 reply is still pending; that reply arrives with what 1 while
		// type is 2, so it is ignored.
		request(type, map, "getMyTopicList");
	}

	@Override
	protected void onResult(int what, String result) {
		// 切换前的那一类的结果不再显示
		if (what != type) {
			return;
		}
		ArrayList<TMyTopicVo> list = parseList(result, new TypeToken<ArrayList<TMyTopicVo>>() {
		}.getType(), "topicList");
		itemList.clear();
		if (list != null) {
			itemList.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}
}
