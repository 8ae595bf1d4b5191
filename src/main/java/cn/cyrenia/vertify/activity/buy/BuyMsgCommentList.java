/*
 * Shows the member's comments page by page from the myNewsComments service, and switches the same
 * list view to a reply view for one comment. getData asks for currentPage, and MyHandler adds the
 * rows to itemList, moving currentPage on only when rows arrive. Tapping a row calls getReplies;
 * its reply attaches BuyMsgCommentRepAdapter and sets isReply. onBackPressed puts the comment
 * adapter and footer back. While isReply is true, pull-to-refresh, row taps and comment redraws
 * are held back.
 */
package cn.cyrenia.vertify.activity.buy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.dyn.DynCommentReturnVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.buy.adapter.BuyMsgCommentAdapter;
import cn.cyrenia.vertify.activity.buy.adapter.BuyMsgCommentRepAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的评论: 对我发表内容的评论, 每页 20 条. 点选一条打开其回复 (首行为该评论, 链接到资讯详情), 返回回到评论列表
 */
public class BuyMsgCommentList extends BuyBaseAct {

	private static final String METHOD = "myNewsComments";
	private static final String METHOD_REPLY = "newsCommentReplyList";
	/**
	 * Message codes: INIT_DATA appends the next page (foot refresh), REF_DATA replaces the list
	 * (first load, pull-down, retry), and REPLY_DATA carries the reply list.
	 */
	private static final int INIT_DATA = 1;
	private static final int REF_DATA = 2;
	private static final int REPLY_DATA = 3;

	private PullDownListView listView;
	private LoadDataProgress load;
	private LinearLayout ll_null;
	private TextView tv_title;
	private BuyMsgCommentAdapter adapter;
	private ArrayList<DynCommentReturnVo> itemList = new ArrayList<DynCommentReturnVo>();
	private ArrayList<DynCommentReturnVo> replyList = new ArrayList<DynCommentReturnVo>();
	/** 显示回复时为 true */
	private boolean isReply;
	/**
	 * Next page to request. It starts at 1 and rises by one after each non-empty page; e.g. the
	 * first load gets page 1, and a foot refresh then asks for page 2.
	 */
	private int currentPage = 1;
	/**
	 * Total read from the response's count node; showFoot passes it to the footer together with
	 * the loaded size.
	 */
	private int count;
	private MyHandler handler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_msgcomment);
		RelativeLayout n = (RelativeLayout) findViewById(R.id.buy_msgcomment_rel_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, n);
		tv_title = (TextView) findViewById(R.id.buy_msgcomment_tv_toptitle);
		ll_null = (LinearLayout) findViewById(R.id.buy_msgcomment_ll_null);
		load = (LoadDataProgress) findViewById(R.id.buy_msgcomment_loaddata);
		findViewById(R.id.buy_msgcomment_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		listView = (PullDownListView) findViewById(R.id.buy_msgcomment_listview);
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
			public void onRefresh() {
				// In reply mode a pull-down only closes the header spinner, so the reply list is
				// not replaced with comments.
				if (isReply) {
					listView.onHeadRefreshComplete();
					return;
				}
				// A refresh restarts from page 1; the handler clears itemList for REF_DATA before
				// adding the new rows.
				currentPage = 1;
				getData(REF_DATA);
			}
		}, true);
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
			public void onFootRefresh() {
				// A foot refresh fetches currentPage, which the handler has already moved past the
				// last loaded page.
				getData(INIT_DATA);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表首行为下拉刷新头部
				if (!isReply && position > 0) {
					getReplies(itemList.get(position - 1));
				}
			}
		});
		adapter = new BuyMsgCommentAdapter(this, itemList);
		listView.setAdapter(adapter);
		load.show(R.string.loaddata);
		// The first load uses REF_DATA, so the handler clears the list and hides the progress view
		// on success.
		getData(REF_DATA);
	}

	private void getData(int what) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "APP_ID_PLACEHOLDER");
		map.put("memberId", getInfo().getUserId());
		map.put("currPage", currentPage);
		map.put("pageSize", 20);
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.app.example",
				YYGYContants.BUY_SUBURL_MEMBER, METHOD);
		pool.doRequest(pool);
	}

	/**
	 * 一条评论的回复, 首行是评论本身
	 */
	private void getReplies(DynCommentReturnVo vo) {
		// replyList is reused across taps, so it is emptied first; otherwise replies to an earlier
		// comment would remain.
		replyList.clear();
		replyList.add(vo);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "APP_ID_PLACEHOLDER");
		map.put("memberId", getInfo().getUserId());
		// Replies are requested by the comment's newsId.
		map.put("newsId", vo.getNewsId());
		WebServicePool pool = new WebServicePool(REPLY_DATA, handler, "json", map2Json(map), "http://ws.app.example",
				YYGYContants.BUY_SUBURL_MEMBER, METHOD_REPLY);
		pool.doRequest(pool);
		load.show(R.string.loaddata);
	}

	@Override
	public void onBackPressed() {
		// Back from reply mode restores the comment adapter and footer instead of closing. A page
		// that arrived while replies were shown is picked up when the adapter is set again.
		if (isReply) {
			isReply = false;
			tv_title.setText("我的评论");
			listView.setAdapter(adapter);
			showFoot();
		} else {
			finish();
		}
	}

	private void showFoot() {
		// The empty view appears only when no comments are loaded.
		ll_null.setVisibility(itemList.isEmpty() ? View.VISIBLE : View.GONE);
		listView.onFootNodata(count, itemList.size());
	}

	private ArrayList<DynCommentReturnVo> parse(String result) {
		// The NO_DATA and WEB_ERROR marker strings give null, which callers treat as no new rows.
		if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
			return null;
		}
		Type type = new TypeToken<ArrayList<DynCommentReturnVo>>() {
		}.getType();
		return JsonParserBuy.parseToListByNode(result, type, "commentList");
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
			case INIT_DATA:
			case REF_DATA:
				// Both spinners are closed, whichever kind of refresh started the request.
				listView.onFootRefreshComplete();
				listView.onHeadRefreshComplete();
				if (WebServiceRequest.WEB_ERROR.equals(result)) {
					// On a network error the progress view offers a retry that restarts from page
					// 1 with REF_DATA; the list and currentPage stay as they are until then.
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {
						public void reloadData() {
							load.show(R.string.loaddata);
							currentPage = 1;
							getData(REF_DATA);
						}
					});
					break;
				}
				load.hidden();
				ArrayList<DynCommentReturnVo> temp = parse(result);
				// REF_DATA clears the list before adding, so an empty or NO_DATA refresh still
				// empties it.
				if (msg.what == REF_DATA) {
					itemList.clear();
				}
				// currentPage and count change only when rows arrive, so after an empty page the
				// next foot refresh asks for the same page again.
				if (temp != null && temp.size() > 0) {
					itemList.addAll(temp);
					currentPage += 1;
					count = FunctionPublic.str2int(JsonParserBuy.parseNodeResult(result, "count"));
				}
				// While replies are shown the comment adapter is not attached, so its redraw waits
				// until onBackPressed sets it again.
				if (!isReply) {
					adapter.notifyDataSetChanged();
					showFoot();
				}
				break;
			case REPLY_DATA:
				load.hidden();
				// On error a toast is shown and the screen stays on the comments; replyList keeps
				// only the tapped comment until the next tap clears it.
				if (WebServiceRequest.WEB_ERROR.equals(result)) {
					initToast(R.string.loadfail, 0);
					break;
				}
				ArrayList<DynCommentReturnVo> replies = parse(result);
				// A NO_DATA reply still opens reply mode, showing only the comment itself.
				if (replies != null) {
					replyList.addAll(replies);
				}
				isReply = true;
				tv_title.setText("回复");
				ll_null.setVisibility(View.GONE);
				listView.setAdapter(new BuyMsgCommentRepAdapter(BuyMsgCommentList.this, replyList));
				// The footer is told zero of zero because replies are not paged.
				listView.onFootNodata(0, 0);
				break;
			}
		}
	}
}
