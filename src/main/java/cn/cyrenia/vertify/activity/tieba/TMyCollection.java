/*
 * Shows the user's collected topics; tapping a row opens the topic, and the right-side action
 * deletes that collection entry. The list request and the delete request both go through request
 * with WHAT_LIST or WHAT_DEL, and onResult branches on that code. delPosition links a delete to
 * its reply, and a successful delete removes the row locally without reloading.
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
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.tieba.TMyCollectionVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.adapter.TCollectionAdapter;

/**
 * 我的收藏: 点开话题, 右侧删除
 */
public class TMyCollection extends TBBaseAct {

	private static final int WHAT_LIST = 1;
	private static final int WHAT_DEL = 2;

	private TCollectionAdapter adapter;
	private ArrayList<TMyCollectionVo> itemList = new ArrayList<TMyCollectionVo>();
	/**
	 * Row whose delete is in flight. It is set before the request because the reply carries no
	 * position.
	 */
	private int delPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_list);
		initTop(getString(R.string.t_collection_title));
		ListView lv = (ListView) findViewById(R.id.t_list_lv);
		adapter = new TCollectionAdapter(this, itemList, PublicUtil.dip2px(70));
		adapter.setOnRightItemClickListener(new TCollectionAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position) {
				delPosition = position;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", getInfo().getUserId());
				// The server gets the row's collectionId, not its topicId, so the collection entry
				// itself is what gets deleted.
				map.put("collectionId", itemList.get(position).getCollectionId());
				request(WHAT_DEL, map, "delCollection");
			}
		});
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TMyCollection.this, TTopicDetail.class);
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
		request(WHAT_LIST, map, "getMyCollectionList");
	}

	@Override
	protected void onResult(int what, String result) {
		switch (what) {
		case WHAT_LIST:
			ArrayList<TMyCollectionVo> list = parseList(result, new TypeToken<ArrayList<TMyCollectionVo>>() {
			}.getType(), "collectionList");
			// Replaces the rows so that a reload does not duplicate them.
			itemList.clear();
			if (list != null) {
				itemList.addAll(list);
			}
			adapter.notifyDataSetChanged();
			break;
		case WHAT_DEL:
			// The row is removed only after a successful reply, so a failed delete keeps it. The
			// bound check skips removal if a reload has shrunk the list in the meantime.
			if (checkResult(result, getString(R.string.t_send_fail)) && delPosition < itemList.size()) {
				itemList.remove(delPosition);
				adapter.notifyDataSetChanged();
				// Once the last row is deleted, the load view shows the no-data message in place
				// of an empty list.
				if (itemList.isEmpty()) {
					load.showError(R.string.t_nodata, true, false, "255");
				}
			}
			break;
		}
	}
}
