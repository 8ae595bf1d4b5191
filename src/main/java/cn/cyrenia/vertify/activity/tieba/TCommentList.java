/*
 * Shows the comments of a topic, or the replies to one comment when replayType is 3, and posts new
 * entries from the bottom input. onCreate reads the ids from the Intent, sets up an inline adapter
 * over itemList, and starts getList. Replies arrive in onResult by request code. In topic mode,
 * tapping a comment opens this same screen in reply mode for that comment, passing the topic owner
 * along. A successful send clears the input and reloads the list.
 */
package cn.cyrenia.vertify.activity.tieba;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.tieba.TCommentVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;

/**
 * 评论列表: replayType 3 时为评论 commentId 的回复, 否则为话题 topicId 的评论; 底部发表评论或回复
 */
public class TCommentList extends TBBaseAct {

	/**
	 * Request codes handed to request and read back in onResult.
	 */
	private static final int WHAT_LIST = 1;
	private static final int WHAT_SEND = 2;

	private String topicId, topicUserId, commentId;
	private int replayType;
	private ListView lv;
	private EditText et_content;
	private BaseAdapter adapter;
	private ArrayList<TCommentVo> itemList = new ArrayList<TCommentVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_comment_list);
		topicId = getIntent().getStringExtra("topicId");
		topicUserId = getIntent().getStringExtra("topicUserId");
		commentId = getIntent().getStringExtra("commentId");
		// Defaults to 1 when the extra is missing, which means topic-comment mode; only 3 switches
		// to reply mode.
		replayType = getIntent().getIntExtra("replayType", 1);
		initTop(getString(replayType == 3 ? R.string.t_reply_title : R.string.t_comment_title));
		et_content = (EditText) findViewById(R.id.t_comment_list_et_content);
		et_content.setHint(replayType == 3 ? R.string.t_reply_hint : R.string.t_comment_hint);
		findViewById(R.id.t_comment_list_btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		lv = (ListView) findViewById(R.id.t_comment_list_lv);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return itemList.size();
			}

			@Override
			public Object getItem(int position) {
				return itemList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Rows are reused, but every field is rebound, including the owner badge, so
					// no earlier comment's data stays on screen.
					convertView = LayoutInflater.from(mContext).inflate(R.layout.t_comment_item, parent, false);
				}
				TCommentVo vo = itemList.get(position);
				RemoteImageView img_head = (RemoteImageView) convertView.findViewById(R.id.t_comment_item_img_head);
				img_head.setDefaultImage(R.drawable.default_head);
				img_head.setImageUrl(vo.getHeadUrl());
				((TextView) convertView.findViewById(R.id.t_comment_item_tv_name)).setText(vo.getUserName());
				((TextView) convertView.findViewById(R.id.t_comment_item_tv_time)).setText(vo.getSubTime());
				((TextView) convertView.findViewById(R.id.t_comment_item_tv_content)).setText(vo.getContent());
				// 楼主: 评论人就是发帖人
				convertView.findViewById(R.id.t_comment_item_tv_owner).setVisibility(
						vo.getUserId() != null && vo.getUserId().equals(topicUserId) ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		lv.setAdapter(adapter);
		// In reply mode the rows are not clickable, so the screen nests only one level deep.
		if (replayType != 3) {
			// 点评论查看并回复
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(TCommentList.this, TCommentList.class);
					intent.putExtra("topicId", topicId);
					intent.putExtra("topicUserId", topicUserId);
					intent.putExtra("commentId", itemList.get(position).getCommentId());
					intent.putExtra("replayType", 3);
					startActivity(intent);
				}
			});
		}
		// load must be assigned before getList, because the base class's parseList writes to it;
		// the widget's reload action runs getList again.
		load = (LoadDataProgress) findViewById(R.id.t_comment_list_load);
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
		map.put("topicId", topicId);
		map.put("commentId", commentId);
		// commentId and replayType are sent in both modes; in topic mode, commentId is whatever
		// the Intent held, possibly null.
		map.put("replayType", replayType);
		request(WHAT_LIST, map, "getCommentList");
	}

	private void send() {
		String content = et_content.getText().toString().trim();
		// The content check comes before the login check, so empty input shows its toast even for
		// guests.
		if (content.length() == 0) {
			initToast(getString(R.string.t_content_empty));
			return;
		}
		if (!getIsLoginInfo()) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", getInfo().getUserId());
		map.put("topicId", topicId);
		map.put("commentId", commentId);
		map.put("replayType", replayType);
		map.put("content", content);
		request(WHAT_SEND, map, "addComment");
	}

	@Override
	protected void onResult(int what, String result) {
		switch (what) {
		case WHAT_LIST:
			ArrayList<TCommentVo> list = parseList(result, new TypeToken<ArrayList<TCommentVo>>() {
			}.getType(), "commentList");
			// parseList has already set the load message for empty or failed replies and returned
			// null, so the list is cleared either way.
			itemList.clear();
			if (list != null) {
				itemList.addAll(list);
			}
			adapter.notifyDataSetChanged();
			break;
		case WHAT_SEND:
			// checkResult gets both the failure and the success text. On success the input is
			// cleared, the keyboard is closed, and getList fetches the list again with the new
			// entry.
			if (checkResult(result, getString(R.string.t_send_fail), getString(R.string.t_send_ok))) {
				et_content.setText("");
				PublicUtil.closeKeyBoard(this);
				getList();
			}
			break;
		}
	}
}
