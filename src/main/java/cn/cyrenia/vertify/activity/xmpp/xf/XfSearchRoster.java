/*
 * Searches users on the server by keyword so the user can find people to add, and opens a chosen
 * user's detail screen. The search action clears the shown list. It then calls the web service
 * method searchUser through WebServicePool, which reports back to MyHandler with the reply under
 * the bundle key soresult. For a no-data or error reply, MyHandler shows a retryable error.
 * Otherwise it parses the searchList node into users, appends them to searchUsers (the adapter's
 * list) and refreshes it, or shows a toast when nothing matched.
 */
package cn.cyrenia.vertify.activity.xmpp.xf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.xmpp.SearchUserVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListViewAutoLoad;
import cn.cyrenia.mcd.xmpptool.XmppMethod;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.xmpp.adapter.SearchNewFriendAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;

/**
 * 好友关联查询角色界面
 */
public class XfSearchRoster extends BaseAct implements View.OnClickListener {
    private RelativeLayout rl_root;//顶部跟布局
    private EditText et_search;

    private Button btn_cancle;

    private PullDownListViewAutoLoad lv;

    private SearchNewFriendAdapter adapter;

    private LoadDataProgress load;

    private MyHandler handler;
    private final int SEARCH_FRIEND = 1;
    /**
     * Adapter's backing list; it is only cleared and appended to, so the adapter keeps the same
     * reference.
     */
    private ArrayList<SearchUserVo> searchUsers = new ArrayList<SearchUserVo>();
    /**
     * Holds the users parsed from the latest reply; it is replaced on each reply and its contents
     * are copied into searchUsers.
     */
    private ArrayList<SearchUserVo> searchUser = new ArrayList<SearchUserVo>();

    XMPPConnection conn = XmppMethod.getConnection();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xf_search_roster);
        initView();

    }

    /**
     * 初始化布局
     */
    private void initView() {
        et_search = (EditText) findViewById(R.id.xf_searchfriend_et_keyword);
        btn_cancle = (Button) findViewById(R.id.xf_searchfriend_btn_cancel);
        lv = (PullDownListViewAutoLoad) findViewById(R.id.xf_searchfriend_listview);
        adapter = new SearchNewFriendAdapter(this, searchUsers);
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        rl_root = (RelativeLayout)findViewById(R.id.xf_search_roster_root);
        rl_root.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
        handler = new MyHandler();
        lv.setAdapter(adapter);
        load.hidden();

        et_search.setFocusable(true);

        //键盘上移
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it is up with the keyword box when the screen opens, if it
        // was hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表头部占据第0位
                if ((position - 1) < 0 || (position - 1) >= searchUsers.size()) {
                    return;
                }
                Intent intent = new Intent(XfSearchRoster.this, XfPersonDetail.class);
                intent.putExtra("name", searchUsers.get(position - 1).getNickName());
                intent.putExtra("jid", searchUsers.get(position - 1).getJid());
                startActivity(intent);
            }
        });

        btn_cancle.setOnClickListener(this);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    load.show(R.string.loaddata);
                    // Old rows are removed and the list redrawn before sending, because the reply
                    // handler only appends; an empty keyword is sent as it is.
                    searchUsers.clear();
                    adapter.notifyDataSetChanged();
                    searchFriend(SEARCH_FRIEND);// 搜索好友
                }
                return false;
            }
        });
    }


    /**
     * 点击搜索查询好友
     */
    private void searchFriend(int what) {
        // The body holds the app id and the trimmed keyword, turned into a JSON string by map2Json
        // and sent with the json format tag.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("keyWord", et_search.getText().toString().trim());
        WebServicePool xmppRequestPool = new WebServicePool(what, handler, "json",
                map2Json(paramsMap),
                "http://service.example", YYGYContants.XMPP_MEG, "searchUser");
        xmppRequestPool.doRequest(xmppRequestPool);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xf_searchfriend_btn_cancel) {
            finish();
        }
    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = msg.getData().getString("soresult");
            if (msg.what == SEARCH_FRIEND) {
                // A no-data or web-error reply leaves the loader in its error state, and its
                // reload hook reruns the same search, reading the keyword again from the box.
                if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
                    load.showError(R.string.loadfail, true, false, "255");
                    load.setInterfaceRef(new IReloadDataProgress() {
                        @Override
                        public void reloadData() {
                            searchFriend(SEARCH_FRIEND);
                        }
                    });
                } else {
                    load.hidden();
                    // A TypeToken keeps the generic element type, which a plain class literal
                    // would lose, so the parser can build SearchUserVo items from the searchList
                    // node.
                    Type type = new TypeToken<ArrayList<SearchUserVo>>() {
                    }.getType();
                    searchUser = (ArrayList<SearchUserVo>) JsonParserBuy.parseToListByNode(result, type, "searchList");
                    if (searchUser.size() != 0) {
                        // The users are appended rather than assigned, because searchUsers is the
                        // list the adapter holds.
                        searchUsers.addAll(searchUser);
                        adapter.notifyDataSetChanged();
                    } else {
                        // With no match the list stays empty, because the search action already
                        // cleared it before the request.
                        initToast("暂无此人");
                    }

                }
            }
        }
    }
}
