/*
 * Lists replies that others made to the user's topics and comments, fetched with one
 * getTopicMsgList request keyed by userId. Tapping a row opens TTopicDetail for that message's
 * topic. This screen sends only WHAT_LIST, so onResult does not branch on what.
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

import com.google.gson.reflect.TypeToken;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.tieba.TMyMsgVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.adapter.TMsgAdapter;

/**
 * 贴吧消息: 别人对我的话题和评论的回复, 点开所在话题
 */
public class TMsg extends TBBaseAct {

	private static final int WHAT_LIST = 1;

	private TMsgAdapter adapter;
	/**
	 * Shared by reference with the adapter and refilled in place, so notifyDataSetChanged sees the
	 * new rows.
	 */
	private ArrayList<TMyMsgVo> itemList = new ArrayList<TMyMsgVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_list);
		initTop(getString(R.string.t_msg_title));
		ListView lv = (ListView) findViewById(R.id.t_list_lv);
		adapter = new TMsgAdapter(this, itemList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TMsg.this, TTopicDetail.class);
				// The extra key is the lowercase "topicid", which is the key TTopicDetail reads.
				intent.putExtra("topicid", itemList.get(position).getTopicId());
				startActivity(intent);
			}
		});
		load = (LoadDataProgress) findViewById(R.id.t_list_load);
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
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", getInfo().getUserId());
		request(WHAT_LIST, map, "getTopicMsgList");
	}

	@Override
	protected void onResult(int what, String result) {
		// Every reply is treated as the message list, because WHAT_LIST is the only request this
		// screen sends.
		ArrayList<TMyMsgVo> list = parseList(result, new TypeToken<ArrayList<TMyMsgVo>>() {
		}.getType(), "msgList");
		// A null parse result leaves the list empty instead of keeping the old rows.
		itemList.clear();
		if (list != null) {
			itemList.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}
}
