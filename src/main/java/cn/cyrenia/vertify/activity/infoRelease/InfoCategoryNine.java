/*
 * Shows the top-level information categories as a grid loaded from a web service. onCreate builds
 * the views and requests the category list through WebServicePool, which replies to MyHandler with
 * a message whose what is GETDETAIL_WHAT and whose bundle holds the raw reply under "soresult". A
 * usable reply is parsed into itemListTemp and bound to the grid; a failed one shows an error with
 * a retry that repeats the request. Tapping a cell opens InfoSubCategoryList for that category.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseCategoryVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.infoRelease.adapter.GridViewNineAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 信息大分类gridview九宫式展现
 */
public class InfoCategoryNine extends BaseAct {
    /**
     * Remote method name passed to WebServicePool on every category request.
     */
    private final String METHOD_GETDETAIL = "getCategoryList";
    /**
     * Message code given to the request and matched in MyHandler to recognise its reply.
     */
    private final int GETDETAIL_WHAT = 1;
    private Button btn_back;
    private TextView tv_menuTitle;
    private TextView tv_publish;
    private RelativeLayout rel_topMenu;
    private GridView gridView;
    private LoadDataProgress load;
    private MyHandler handler;
    /**
     * Latest parsed category list; the grid click listener indexes it by cell position.
     */
    private ArrayList<InfoReleaseCategoryVo> itemListTemp;
    private GridViewNineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_category_nine_layout);
        this.initWidget();
    }

    private void initWidget() {
        btn_back = (Button) this.findViewById(R.id.info_category_nine_btn_back);
        tv_menuTitle = (TextView) this.findViewById(R.id.info_category_nine_menu_title);
        tv_publish = (TextView) this.findViewById(R.id.info_category_nine_menu_righttxt);
        rel_topMenu = (RelativeLayout) this.findViewById(R.id.info_category_nine_topmenubg);
        // 设置顶部菜单栏的背景
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
        gridView = (GridView) this.findViewById(R.id.info_category_nine_gridview);
        // The handler must exist before getDetail runs, because the request is given it to post
        // its reply.
        handler = new MyHandler();
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);

        getDetail(GETDETAIL_WHAT);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent it = new Intent(InfoCategoryNine.this, InfoSubCategoryList.class);
                it.putExtra("categoryId", itemListTemp.get(arg2).getCategoryId());
                it.putExtra("sourceId", itemListTemp.get(arg2).getSourceId());
                it.putExtra("title", itemListTemp.get(arg2).getSourceName());
                startActivity(it);
            }
        });

        tv_publish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(InfoCategoryNine.this, InfoMyReleaseInfoList.class);
                startActivity(it);
            }
        });


        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InfoCategoryNine.this.finish();
            }
        });

    }

    /**
     * Builds a request whose only parameter is appId, converted to JSON by map2Json; the what
     * value returns in the reply message.
     */
    private void getDetail(int what) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID");

        WebServicePool wsp = new WebServicePool(what, handler,
                "json", map2Json(paramsMap),
                "http://ws.service.example",
                YYGYContants.INFO_RELEASE_BASE,
                METHOD_GETDETAIL);
        wsp.doRequest(wsp);
    }

    //设置数据
    private void setData(ArrayList<InfoReleaseCategoryVo> pList) {
        if (adapter == null) {
            adapter = new GridViewNineAdapter(this, pList);
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String result = b.getString("soresult");
            switch (msg.what) {
                case GETDETAIL_WHAT:
                    // A reply counts as failed if it equals the no-data or network-error marker,
                    // or fails YYGYContants.checkResult.
                    if ((WebServiceRequest.NO_DATA.equals(result)) || (WebServiceRequest.WEB_ERROR
                            .equals(result)) || (!YYGYContants.checkResult(result))) {
                        load.showError(R.string.loadfail, true, false, "255");
                        // Retry shows the loading state again and reissues the same request, whose
                        // reply returns through this handler.
                        load.setInterfaceRef(new IReloadDataProgress() {

                            @Override
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                getDetail(GETDETAIL_WHAT);
                            }
                        });
                    } else {
                        load.hidden();
                        Type type = new TypeToken<ArrayList<InfoReleaseCategoryVo>>() {
                        }.getType();
                        // Parses the array under the "sourceList" key into InfoReleaseCategoryVo
                        // objects and keeps them for click lookups.
                        itemListTemp = (ArrayList<InfoReleaseCategoryVo>) JsonParserDyn.parseItem2Vo(result, type,
                                "sourceList");
                        setData(itemListTemp);
                    }

                    break;


            }

        }

    }

}
