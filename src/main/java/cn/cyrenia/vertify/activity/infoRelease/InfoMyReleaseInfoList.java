/*
 * Shows the signed-in member's own published information items as a paged pull-down list, with
 * actions to edit, mark complete, delete, refresh (directly or via a payment page), view and
 * complain about each one. Every server call goes through a WebServicePool built with a numeric
 * code and the shared MyHandler, which switches on that code when the reply arrives. The shared
 * state is currentPage, itemList and count. A list load resets or advances the page, setData
 * merges the rows into itemList, and checkResult updates the list footer. Each successful action,
 * and each return from a child screen opened for REQUEST_REFRESH, reloads from page 1.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.inforelease.InfoMyReleaseVo;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.infoRelease.adapter.InfoReleaseListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoMyReleaseInfoList extends BaseAct implements View.OnClickListener{

    private Button btn_back;
    private PullDownListView listView;

    private MyHandler handler;

    private Dialog loadDialog;

    private LoadDataProgress load;

    private RelativeLayout rel_topMenu;


    /**
     * Remote method names passed as the last WebServicePool argument. All four calls use the same
     * namespace and base address and differ only in this name and their parameters.
     */
    private final String METHOD_GETDETAIL = "myInfoReleaseList";
    private final String METHOD_DELETE = "deleteMyReleaseInfo";
    private final String METHOD_REMARK = "remarkInfoComplete";
    private final String METHOD_REFRESH = "infoReleaseRefresh";


    /**
     * Handler codes passed to WebServicePool and matched in MyHandler. REQUEST_REFRESH is an
     * activity request code used with startActivityForResult, not a handler code.
     */
    private final int GETDETAIL_WHAT = 1;
    private final int REQUEST_REFRESH = 2;
    private final int DELETE_WHAT = 3;
    private final int REMARK_WHAT = 4;
    private final int REFRESH_WHAT = 5;

    /**
     * Holds all rows loaded so far across pages. The same list object is handed to the adapter
     * when it is first created, and later changes are followed by notifyDataSetChanged, so list
     * click positions index into it.
     */
    private ArrayList<InfoMyReleaseVo> itemList = new ArrayList<InfoMyReleaseVo>();

    /**
     * Next page to request, starting at 1. setData advances it only when a page brings rows back.
     */
    private int currentPage = 1;

    /**
     * Total item count as the string from the reply's "count" field. It keeps its previous value
     * if that field can't be read.
     */
    private String count;

    /**
     * Optional filter from the launching intent. It is sent to the list request only when
     * StringUtil.isNotNull accepts it.
     */
    private String auditStatus;
    private InfoReleaseListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_myreleaseinfo_layout);
        // Reads the filter before initWidget, because initWidget issues the first list request,
        // which uses it.
        auditStatus = getIntent().getStringExtra("auditStatus");
        initWidget();
    }



    private void initWidget() {
        // With no user id, the login screen is started, but setup below continues in either case.
        if(this.getInfo().getUserId() == null){
            Intent intent = new Intent(this,YYGYContants.getLoginClass());
            startActivity(intent);
        }
        rel_topMenu = (RelativeLayout) findViewById(R.id.info_myrelease_topmenubg);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
        btn_back = (Button) findViewById(R.id.info_myrelease_btn_close);
        listView = (PullDownListView) findViewById(R.id.info_myrelease_list_listview);
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);

        btn_back.setOnClickListener(this);

        // Shown before delete, mark and refresh requests. It is dismissed in the matching handler
        // case whatever the outcome.
        loadDialog = createLoadingDialog(R.string.loaddata);
        // Must exist before getDetail, because each WebServicePool is given this handler to report
        // back to.
        handler = new MyHandler();
        getDetail(GETDETAIL_WHAT);


        listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes setData clear the old rows when the reply arrives,
                // instead of appending.
                currentPage = 1;
                getDetail(GETDETAIL_WHAT);
            }
        }, true);

        /** 加载更多 **/
        listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
            @Override
            public void onFootRefresh() {
                // Loads more by requesting currentPage unchanged, which setData already advanced
                // past the last page that returned rows.
                getDetail(GETDETAIL_WHAT);
            }
        });

    }

    /**
     * Requests one page of 20 rows for the current member at currentPage. The reply comes back to
     * MyHandler under the given code.
     */
    private void getDetail(int what) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("appId", "YOUR_APP_ID");
        maps.put("memberId", this.getInfo().getUserId());
        maps.put("currPage", currentPage);
        maps.put("pageSize", 20);
        if(StringUtil.isNotNull(auditStatus)){
            maps.put("auditStatus", auditStatus);
        }

        WebServicePool pool = new WebServicePool(what, handler, "json", this.map2Json(maps), "http://ws.namespace.example",YYGYContants.INFO_RELEASE_BASE, METHOD_GETDETAIL);
        pool.doRequest(pool);
    }

    /**
     * Deletes one item by id. The reply is handled under DELETE_WHAT.
     */
    private void deleteInfo(int what,String infoReleaseId) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("appId", "YOUR_APP_ID");
        maps.put("memberId", this.getInfo().getUserId());
        maps.put("infoReleaseId", infoReleaseId);

        WebServicePool pool = new WebServicePool(what, handler, "json", this.map2Json(maps), "http://ws.namespace.example",YYGYContants.INFO_RELEASE_BASE, METHOD_DELETE);
        pool.doRequest(pool);
    }

    /**
     * Sends the mark-complete request for one item. Callers reach it only after the user confirms
     * the dialog.
     */
    private void remarkInfo(int what,String infoReleaseId) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("appId", "YOUR_APP_ID");
        maps.put("memberId", this.getInfo().getUserId());
        maps.put("infoReleaseId", infoReleaseId);

        WebServicePool pool = new WebServicePool(what, handler, "json", this.map2Json(maps), "http://ws.namespace.example",YYGYContants.INFO_RELEASE_BASE, METHOD_REMARK);
        pool.doRequest(pool);
    }

    /**
     * Asks the server to refresh one item directly, without going through the payment page.
     */
    private void refreshInfo(int what,String infoReleaseId) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("appId", "YOUR_APP_ID");
        maps.put("memberId", this.getInfo().getUserId());
        maps.put("infoReleaseId", infoReleaseId);

        WebServicePool pool = new WebServicePool(what, handler, "json", this.map2Json(maps), "http://ws.namespace.example",YYGYContants.INFO_RELEASE_BASE, METHOD_REFRESH);
        pool.doRequest(pool);
    }

    /**
     * Receives every request reply on the UI thread. It reads the text from the "soresult" entry
     * of the message data and switches on msg.what.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            msg.getData();
            String result = msg.getData().getString("soresult");
            switch (msg.what){
                case GETDETAIL_WHAT:
                    // Both header and footer spinners are stopped, because the same code serves
                    // pull-down refresh and load-more.
                    listView.onHeadRefreshComplete();
                    listView.onFootRefreshComplete();
                    // Failure covers the pool's NO_DATA and WEB_ERROR markers and any text that
                    // YYGYContants.checkResult rejects. itemList and currentPage are left
                    // untouched in that case.
                    if(WebServiceRequest.NO_DATA.equals(result)||WebServiceRequest.WEB_ERROR.equals(result)||(!YYGYContants.checkResult(result))){
                        load.showError(R.string.loadfail, true, false,"255");
                        // The retry callback restarts from page 1 rather than retrying the page
                        // that failed.
                        load.setInterfaceRef(new IReloadDataProgress() {
                            @Override
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true,"255");
                                currentPage = 1;
                                getDetail(GETDETAIL_WHAT);
                            }
                        });
                    }else{
                        load.hidden();
                        // Rows come from the "infoReleaseList" field of the reply. The whole reply
                        // is then parsed again below to read the total count.
                        ArrayList<InfoMyReleaseVo> headList = (ArrayList<InfoMyReleaseVo>)JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<InfoMyReleaseVo>>() {}.getType(),"infoReleaseList");

                        JSONObject object = null;
                        try {
                            object = new JSONObject(result);
                            count = object.getString("count");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // setData runs before checkResult, because the footer update compares the
                        // total with the merged itemList size.
                        setData(headList);
                        checkResult();
                    }
                    break;
                case DELETE_WHAT:
                    loadDialog.dismiss();
                  // On success the list is reloaded from page 1, so rows shown after a delete
                  // match the server's current data.
                  if(checkResult(result,"删除失败","删除成功")){
                      currentPage = 1;
                      getDetail(GETDETAIL_WHAT);
                  }

                    break;
                case REMARK_WHAT:
                    loadDialog.dismiss();
                    if(checkResult(result,"标记失败","标记成功")){
                        currentPage = 1;
                        getDetail(GETDETAIL_WHAT);
                    }
                    break;
                case REFRESH_WHAT:
                    loadDialog.dismiss();
                    if(checkResult(result,"刷新失败","刷新成功")){
                        currentPage = 1;
                        getDetail(GETDETAIL_WHAT);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Merges one page into itemList. On page 1 the list is cleared first. Example: page 1 returns
     * 20 rows, so the list holds 20 and currentPage becomes 2. A load-more returning 15 rows makes
     * 35 and page 3. A later empty page leaves page 3, so the next load-more asks for page 3
     * again.
     */
    private void setData(ArrayList<InfoMyReleaseVo> list){
        if(currentPage ==1 ){
            itemList.clear();
        }

        if(list!=null&&list.size()>0){
            itemList.addAll(list);
            currentPage ++ ;
        }
        // The adapter is created on the first reply and only notified afterwards.
        if(adapter==null){
            adapter = new InfoReleaseListAdapter(InfoMyReleaseInfoList.this,itemList);
            listView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }


        // The action listener is set again on every load. Each callback reads itemList by position
        // at click time.
        adapter.setReleaseInterface(new InfoReleaseListAdapter.MyReleaseInterface() {
            @Override
            public void onFixClickListener(int position) {
                Intent intent  = new Intent(InfoMyReleaseInfoList.this,InfoReleaseEditDynamic.class);
                intent.putExtra("releaseId",itemList.get(position).getInfoReleaseId());
                intent.putExtra("title",itemList.get(position).getTitle());
                // Opened for REQUEST_REFRESH, so returning from the editor reloads the list from
                // page 1.
                startActivityForResult(intent, REQUEST_REFRESH);
            }

            @Override
            public void onFinishClickListener(final int position) {
                new DialogTwoBtn.Builder(InfoMyReleaseInfoList.this).setTitle(R.string.alertTitle).setMessage("状态更改后将无法改变，您确定要改变该信息状态吗？")
                        .setPositiveButton(R.string.alertYES, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                loadDialog.show();
                                // The confirmation wording warns that the state change can't be
                                // undone. Only the positive button sends the request.
                                remarkInfo(REMARK_WHAT,itemList.get(position).getInfoReleaseId());
                            }
                        }).setNegativeButton(R.string.alertNO, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                    }
                }).create().show();
            }

            @Override
            public void onDelClickListener(final int position) {
                new DialogTwoBtn.Builder(InfoMyReleaseInfoList.this).setTitle(R.string.alertTitle).setMessage("删除后将无法恢复该信息，您确定要删除该信息吗？")
                        .setPositiveButton(R.string.alertYES, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                loadDialog.show();
                                // Reached only after confirmation. The handler reloads page 1 once
                                // the delete succeeds.
                                deleteInfo(DELETE_WHAT, itemList.get(position).getInfoReleaseId());
                            }
                        }).setNegativeButton(R.string.alertNO, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog,int which) {
                    }
                }).create().show();
            }

            @Override
            public void onCheckClickListener(int position) {
                Intent intent = new Intent(InfoMyReleaseInfoList.this,InfoReleaseDetail.class);
                intent.putExtra("infoReleaseId",itemList.get(position).getInfoReleaseId());
                intent.putExtra("isDelete",itemList.get(position).getIsDelete());
                // The item's isDelete value is passed on with its id. Returning from the detail
                // screen also triggers a reload.
                startActivityForResult(intent,REQUEST_REFRESH);
            }

            @Override
            public void onRefreshListener(final int position) {
                // limit counts other than "0" and "1" go through the pay page; otherwise refresh directly
                if(!"0".equals(itemList.get(position).getReleaseLimitCount()) && !"1".equals(itemList.get(position).getReleaseLimitCount())){
                    // Example: a limit count of "2" takes this branch, so confirming opens
                    // InfoOrderPay with type "2" instead of calling refreshInfo.
                    new DialogTwoBtn.Builder(InfoMyReleaseInfoList.this).setTitle(R.string.alertTitle).setMessage("您确定要刷新该信息吗？")
                            .setPositiveButton(R.string.alertYES, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                  Intent i = new Intent(InfoMyReleaseInfoList.this,InfoOrderPay.class);
                                  i.putExtra("infoReleaseId",itemList.get(position).getInfoReleaseId());
                                  i.putExtra("type","2");
                                  startActivityForResult(i,REQUEST_REFRESH);
                                }
                            }).setNegativeButton(R.string.alertNO, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which) {
                        }
                    }).create().show();
                }else {
                    // A limit count of "0" or "1" refreshes immediately, with the loading dialog
                    // covering the request.
                    new DialogTwoBtn.Builder(InfoMyReleaseInfoList.this).setTitle(R.string.alertTitle).setMessage("您确定要刷新该信息吗？")
                            .setPositiveButton(R.string.alertYES, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    loadDialog.show();
                                    refreshInfo(REFRESH_WHAT, itemList.get(position).getInfoReleaseId());
                                }
                            }).setNegativeButton(R.string.alertNO, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
                }

            }

            @Override
            public void onComplainListener(int position) {
                Intent intent = new Intent(InfoMyReleaseInfoList.this,InfoReleaseComplain.class);
                intent.putExtra("title",itemList.get(position).getTitle());
                intent.putExtra("infoReleaseId",itemList.get(position).getInfoReleaseId());
                // Started without a request code, so returning from the complaint screen does not
                // reload the list.
                startActivity(intent);
            }


        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for REQUEST_REFRESH, including a cancel, reloads from page 1.
        switch (requestCode) {
            case REQUEST_REFRESH:
                currentPage =1;
                getDetail(GETDETAIL_WHAT);
                break;
            default:
                break;
        }

    }

    /**
     * Shows a no-content toast when nothing is loaded, then passes the total and the loaded size
     * to the footer. Example: count "45" with 40 rows loaded passes 45 and 40. An empty list
     * passes 0 and 0.
     */
    private void checkResult(){
        if(itemList.size()==0){
            HQCHApplication.instance.initToast("暂无内容", 0);
        }

        if(itemList!=null && itemList.size()>0){
            // count is converted with FunctionPublic.str2int, and it came from the most recent
            // successful list reply.
            listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
        }else{
            listView.onFootNodata(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.info_myrelease_btn_close:
                finish();
                break;
        }
    }
}
