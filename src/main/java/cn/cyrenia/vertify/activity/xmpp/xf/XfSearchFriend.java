/*
 * Lets the user filter friends stored in the local roster database by a keyword and open a chosen
 * friend's detail screen. Pressing the keyboard's search action shows the loader. For a non-blank
 * keyword it hands a database query to XmppRequestPool together with myHandler. The query refills
 * searchList, the list the adapter shows, and MyHandler then hides the loader and either refreshes
 * the rows or shows the empty view. Tapping a row passes that friend's name and jid to
 * XfPersonDetail.
 */
package cn.cyrenia.vertify.activity.xmpp.xf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListViewAutoLoad;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.xmpp.adapter.SearchFriendAdapter;
import cn.cyrenia.vertify.network.XmppRequestPool;

import java.util.ArrayList;
import java.util.List;

/**
 * 已有好友列表中进行搜索的界面
 */
public class XfSearchFriend extends BaseAct implements View.OnClickListener {

    private RelativeLayout rl_root;//顶部跟布局

    private EditText et_search;

    private Button btn_cancle;

    private PullDownListViewAutoLoad lv;

    private SearchFriendAdapter adapter;

    private LoadDataProgress load;

    private MyHandler myHandler;

    private View emp_view;

    private static final int SEARCH_WHAT = 1;

    /**
     * Backing list shared by the adapter, the query callback and MyHandler; it is cleared and
     * refilled in place, never reassigned, so the adapter built in initView keeps seeing the
     * current results.
     */
    private List<RoasterInfoVo> searchList = new ArrayList<RoasterInfoVo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xf_search_friend);
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        et_search = (EditText) findViewById(R.id.xf_searchfriends_et_keyword);
        btn_cancle = (Button) findViewById(R.id.xf_searchfriends_btn_cancel);
        lv = (PullDownListViewAutoLoad) findViewById(R.id.xf_searchfriends_listview);
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        rl_root = (RelativeLayout)findViewById(R.id.xf_search_friend_root);
        rl_root.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
        emp_view = findViewById(R.id.xf_search_friend_empty);
        myHandler = new MyHandler();
        et_search.setFocusable(true);
        adapter = new SearchFriendAdapter(this, searchList);
        lv.setAdapter(adapter);
        load.hidden();
        //键盘上移
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no show flags this toggles the soft keyboard, so it comes up with the search box
        // when the screen opens and the keyboard was hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        btn_cancle.setOnClickListener(this);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(XfSearchFriend.this, XfPersonDetail.class);
                // Row positions count the list header as 0, so data row n is searchList index n -
                // 1; tapping the first result gives position 1 and index 0, and a tap on the
                // header does nothing.
                if ((position - 1) >= 0) {
                    intent.putExtra("name", searchList.get(position - 1).getRoasterName());
                    intent.putExtra("jid", searchList.get(position - 1).getRoasterJid());
                    startActivity(intent);
                }
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The loader is shown before the blank check, so the blank branch has to hide
                    // it again.
                    load.show(R.string.loaddata);
                    if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                        initToast("请输入搜索内容");
                        load.hidden();
                    } else {
                        searchFriend(SEARCH_WHAT);// 搜索好友
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // of the key still runs.
                return false;
            }
        });
    }

    /**
     * 点击搜索查询好友
     */
    private void searchFriend(int what) {
        // The empty view left by a previous search is hidden while the new query runs.
        emp_view.setVisibility(View.GONE);
        XmppRequestPool xmppRequestPool = new XmppRequestPool(what, myHandler, new XmppRequestPool.DoXmppRequest() {
            @Override
            public int onXmppRequest() {
                try {
                    // The keyword is read from the edit text, trimmed, at the moment the callback
                    // runs, not when the search key was pressed.
                    List<RoasterInfoVo> results = RoasterMessageDao.getInstance(XfSearchFriend.this).searchFriend(
                            et_search.getText().toString().trim());
                    // A null result leaves the earlier rows in searchList untouched; a non-null
                    // result, even an empty one, replaces them.
                    if (results != null) {
                        if (searchList != null) {
                            searchList.clear();
                        }
                        searchList.addAll(results);
                    }
                    // The status 1 or -1 goes back to the pool; MyHandler does not read it and
                    // decides only from the size of searchList.
                    return 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
            }
        });
        // The pool gets its own instance, the what code and myHandler; MyHandler acts only on
        // messages whose what equals SEARCH_WHAT.
        xmppRequestPool.doRequest(xmppRequestPool);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xf_searchfriends_btn_cancel) {
            finish();
        }
    }

    /**
     * Created in initView on the activity's thread, so the pool's completion message is handled
     * where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Whatever the outcome, the loader is hidden first.
            if (msg.what == SEARCH_WHAT) {// 搜索结果
                load.hidden();
                // No match shows a toast and the empty view, and refreshes the adapter to drop old rows.
                if (searchList.size() != 0 && searchList != null) {
                    emp_view.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }else{
                    adapter.notifyDataSetChanged();
                    initToast("没有此好友！");
                    emp_view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
