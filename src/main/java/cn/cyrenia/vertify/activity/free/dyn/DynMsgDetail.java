/*
 * Shows one article and the first page of its comments, and lets the reader post a comment.
 * onCreate resolves the article id from the intent and calls getDetail. The detail reply on
 * MyHandler fills the header and HTML body through initData, and only then requests comments, so
 * comments never load for an article whose detail failed. Both requests share one handler and are
 * told apart by their what codes. Posting a comment opens DynSubComment for a result, and a
 * RESULT_OK reply reloads the detail, which in turn reloads the comments.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.dyn.Dyn5007ReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynCommentReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.adapter.DynCommentAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;

import com.google.gson.reflect.TypeToken;

/**
 * 文章详情: extra "type" (2 列表模块传来 DynMsgListReturnVo, 3 高级搜索等传来 Dyn5007ReturnVo), "bund" 中的 "vo" 给出文章 id;
 * 文章下面是它的评论
 */
public class DynMsgDetail extends BaseAct implements View.OnClickListener {

	/**
	 * GETDETAIL_WHAT and GETCOMMENT_WHAT tag replies on the shared handler. COMMENT_REQUEST is the
	 * request code for the comment page and never travels through the handler.
	 */
	private static final int GETDETAIL_WHAT = 1;
	private static final int COMMENT_REQUEST = 2;
	private static final int GETCOMMENT_WHAT = 3;

	private String id;
	private TextView tv_menu_title, tv_title, tv_time, tv_readNum, tv_comment;
	private WebView mWebView;
	private ListView lv_comment;
	private LoadDataProgress load;
	private Handler handler = new MyHandler();

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyn_msgdetail);
		Bundle bund = getIntent().getBundleExtra("bund");
		Serializable vo = bund == null ? null : bund.getSerializable("vo");
		// type defaults to 2. Only a type of 3 carrying a Dyn5007ReturnVo reads that class;
		// anything else falls back to a DynMsgListReturnVo, and if vo is neither, id stays null.
		if (getIntent().getIntExtra("type", 2) == 3 && vo instanceof Dyn5007ReturnVo) {
			id = ((Dyn5007ReturnVo) vo).getId();
		} else if (vo instanceof DynMsgListReturnVo) {
			id = ((DynMsgListReturnVo) vo).getId();
		}
		tv_menu_title = (TextView) findViewById(R.id.dyn_msgdetail_tv_menutitle);
		tv_title = (TextView) findViewById(R.id.dyn_msgdetail_tv_title);
		tv_time = (TextView) findViewById(R.id.dyn_msgdetail_tv_time);
		tv_readNum = (TextView) findViewById(R.id.dyn_msgdetail_tv_readnum);
		tv_comment = (TextView) findViewById(R.id.dyn_msgdetail_tv_comment);
		mWebView = (WebView) findViewById(R.id.dyn_msgdetail_webview);
		lv_comment = (ListView) findViewById(R.id.dyn_msgdetail_lv_comment);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		mWebView.getSettings().setJavaScriptEnabled(true);
		findViewById(R.id.dyn_msgdetail_btn_back).setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		// The reload hook is bound once here, so every error view shown later retries the detail
		// request.
		load.setInterfaceRef(new IReloadDataProgress() {
			@Override
			public void reloadData() {
				getDetail();
			}
		});
		getDetail();
	}

	private void getDetail() {
		// Each call shows the loading view again, so a reload after posting a comment also covers
		// the page until the reply lands.
		load.show(R.string.loaddata, true, true, "255");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "10737631");
		params.put("memberId", getInfo().getUserId());
		params.put("id", id);
		WebServicePool wsPool = new WebServicePool(GETDETAIL_WHAT, handler, "json", map2Json(params),
				"http://ws.dynservice.example", YYGYContants.DYN_SUBURL, "detail");
		wsPool.doRequest(wsPool);
	}

	private void getComments() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "10737631");
		params.put("newsId", id);
		// Only the first page of up to 20 comments is requested; this page never asks for later
		// ones.
		params.put("currPage", 1);
		params.put("pageSize", 20);
		WebServicePool wsPool = new WebServicePool(GETCOMMENT_WHAT, handler, "json", map2Json(params),
				"http://ws.dynservice.example", YYGYContants.DYN_SUBURL, "getCommentList");
		wsPool.doRequest(wsPool);
	}

	private void initData(DynMsgListReturnVo vo) {
		tv_menu_title.setText(vo.getTitle());
		tv_title.setText(vo.getTitle());
		tv_time.setText(vo.getCreateTime());
		tv_readNum.setText(getString(R.string.dyn_msgdetail_readnum, vo.getBrowseCount()));
		tv_comment.setText(getString(R.string.dyn_msgdetail_comment, vo.getCommentCount()));
		// 文章开放评论时才能评论
		tv_comment.setVisibility("1".equals(vo.getOpenComment()) ? View.VISIBLE : View.GONE);
		if (vo.getMainPara() != null) {
			try {
				// The body arrives URL-encoded and is decoded as UTF-8 before being loaded as HTML
				// with no base URL; a null body skips loading. The catch is not reached in
				// practice because every Java platform must support UTF-8.
				String content = URLDecoder.decode(vo.getMainPara(), "utf-8");
				mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dyn_msgdetail_btn_back:
			finish();
			break;
		case R.id.dyn_msgdetail_tv_comment:
			Intent intent = new Intent(this, DynSubComment.class);
			intent.putExtra("id", id);
			startActivityForResult(intent, COMMENT_REQUEST);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful post reloads. The new detail reply refreshes the counts and, through
		// the handler, the comment list.
		if (requestCode == COMMENT_REQUEST && resultCode == RESULT_OK) {
			getDetail();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView's resources along with the activity; nothing calls the WebView
		// after this.
		mWebView.destroy();
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
			case GETDETAIL_WHAT:
				// checkResult filters out error replies before parsing. A failed check or parse
				// gives null and the error view, whose retry calls getDetail.
				DynMsgListReturnVo vo = YYGYContants.checkResult(result)
						? JsonParserDyn.parseJson2Vo(result, DynMsgListReturnVo.class) : null;
				if (vo != null) {
					load.hidden();
					initData(vo);
					// Comments are requested only here, after a good detail reply.
					getComments();
				} else {
					load.showError(R.string.loadfail, true, false, "255");
				}
				break;
			case GETCOMMENT_WHAT:
				// The comment reply is parsed without a checkResult step; if parsing yields null,
				// the current list is left as it is.
				ArrayList<DynCommentReturnVo> comments = JsonParserDyn.parseJson2List(result, new TypeToken<ArrayList<DynCommentReturnVo>>() {
				}.getType());
				if (comments != null) {
					// A new adapter is set for each reply, and the height helper runs after it so
					// it works from the new rows.
					lv_comment.setAdapter(new DynCommentAdapter(DynMsgDetail.this, comments));
					FunctionPublic.setListViewHeightBasedOnChildren(lv_comment);
				}
				break;
			}
		}
	}
}
