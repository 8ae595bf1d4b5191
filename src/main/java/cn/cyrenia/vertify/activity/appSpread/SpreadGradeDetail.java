/*
 * Shows the signed-in user's promoter grade: current grade name, points, a progress bar toward the
 * next grade, and privilege grids for the current and next grade. initWidget binds the views and
 * listeners, then getDetail sends a web-service request whose reply comes back to MyHandler on the
 * UI thread. MyHandler parses the JSON into gradeDetailVo and the two privilege lists, then calls
 * setData, which fills the texts, the progress bar and the adapters. setPos places the points
 * label over the bar's fill after layout. onScrollChanged fades the top menu in over the first
 * `height` pixels of scrolling.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.appSpread.SpreadGradeDetailVo;
import cn.cyrenia.mcd.vo.appSpread.SpreadGradePrivilegeVo;
import cn.cyrenia.mcd.widget.DialogWithClose;
import cn.cyrenia.mcd.widget.GradationScrollView;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.ScrollViewGridView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.appSpread.adapter.GradePrivilegeAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 等级详情
 */
public class SpreadGradeDetail extends BaseAct implements View.OnClickListener, GradationScrollView.ScrollViewListener {
    /**
     * Must equal the `what` passed to getDetail, because MyHandler only handles replies whose
     * msg.what matches this value.
     */
    private final int GETDETAIL_WHAT = 1;

    // 接口
    private final String METHOD_GETDETAIL = "getSpreadLevelDetail";

    private RelativeLayout rel_rootView;
    private RelativeLayout rel_topMenu;
    private RelativeLayout rel_topMenu2;
    private LoadDataProgress load;
    private GradationScrollView scrollView;
    private TextView tv_gradeName; // 推广员等级名称
    private TextView tv_gradeDetail; // 等级说明
    private TextView tv_needTime; // 还需交易笔数
    private TextView tv_value;
    private TextView tv_validTime;
    private TextView tv_nextPoint; // 升级
    private TextView tv_nextPrivilege; // 下一等级级名称
    private TextView tv_none; // 没有特权

    private ProgressBar progesss;
    private ScrollViewGridView gridView1; // 当前等级
    private ScrollViewGridView gridView2; // 下一等级
    private GradePrivilegeAdapter adapter1;
    private GradePrivilegeAdapter adapter2;

    private LinearLayout ll_next; // 下一等级
    private Button btn_back; // 返回
    private MyHandler handler;

    /**
     * 进度开始位置
     */
    private int paddingLeft = PublicUtil.dip2px(14 + 22);

    private DialogWithClose dialogWithClose;
    private float pointRange; // 积分差距

    private SpreadGradeDetailVo gradeDetailVo;

    /**
     * Fade distance for the top menu, set to 44dp in pixels on the first layout pass. It stays 0
     * until then, which is why the scroll listener is only attached after it is set.
     */
    private int height; // 顶部菜单高度
    /**
     * These fields are replaced by the parsed lists on each successful load, and the grid click
     * handlers read them by position.
     */
    private ArrayList<SpreadGradePrivilegeVo> currentGradePrivilegeList = new ArrayList<>(); // 当前等级特权list
    private ArrayList<SpreadGradePrivilegeVo> nextGradePrivilegeList = new ArrayList<>(); // 下一等级特权list

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spread_grade_detail_layout);
        initWidget();
    }

    private void initWidget() {
        tv_value = (TextView) findViewById(R.id.spread_grade_detail_tv_values);
        progesss = (ProgressBar) findViewById(R.id.spread_grade_detail_progressbar);
        tv_gradeName = (TextView) findViewById(R.id.spread_grade_detail_tv_gradename);
        tv_gradeDetail = (TextView) findViewById(R.id.spread_grade_detail_tv_detail);
        gridView1 = (ScrollViewGridView) findViewById(R.id.spread_grade_detail_gridview1);
        gridView2 = (ScrollViewGridView) findViewById(R.id.spread_grade_detail_gridview2);
        btn_back = (Button) findViewById(R.id.spread_grade_detail_btn_back);
        tv_nextPoint = (TextView) findViewById(R.id.spread_grade_detail_tv_nextpoints);
        tv_validTime = (TextView) findViewById(R.id.spread_grade_detail_tv_validtime);
        tv_needTime = (TextView) findViewById(R.id.spread_grade_detail_tv_needpoint);
        rel_topMenu = (RelativeLayout) findViewById(R.id.spread_grade_detail_rel_topmenu);
        rel_topMenu2 = (RelativeLayout) findViewById(R.id.spread_grade_detail_rel_topmenu2);
        scrollView = (GradationScrollView) findViewById(R.id.spread_grade_detail_sv);
        rel_rootView = (RelativeLayout) findViewById(R.id.spread_grade_detail_rootview);
        tv_nextPrivilege = (TextView) findViewById(R.id.spread_grade_detail_tv_next_privilege);
        ll_next = (LinearLayout) findViewById(R.id.spread_grade_detail_ll_next_privilege);
        tv_none = (TextView) findViewById(R.id.spread_grade_detail_tv_none);

        btn_back.setOnClickListener(this);
        tv_gradeDetail.setOnClickListener(this);

        handler = new MyHandler();
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);

        // 获取头部菜单高度
        rel_topMenu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run once, on the first layout pass rather
                // than on every one.
                rel_topMenu.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                height = PublicUtil.dip2px(44);
                // Registering here, after height is non-zero, keeps onScrollChanged from dividing
                // by a zero height.
                scrollView.setScrollViewListener(SpreadGradeDetail.this);
            }
        });

        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The dialog shows the clicked privilege's content. Concatenating with "" turns a
                // null content into the text "null" instead of throwing.
                dialogWithClose = new DialogWithClose.Builder(SpreadGradeDetail.this)
                        .setTitle(R.string.alertTitle)
                        .setMessage(currentGradePrivilegeList.get(position).getPrivilegeContent() + "")
                        .setPositiveButton(R.string.alertYES, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).create();
                dialogWithClose.show();
            }
        });
        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                dialogWithClose = new DialogWithClose.Builder(SpreadGradeDetail.this)
                        .setTitle(R.string.alertTitle)
                        .setMessage(nextGradePrivilegeList.get(position).getPrivilegeContent() + "")
                        .setPositiveButton(R.string.alertYES, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).create();
                dialogWithClose.show();
            }
        });

        // The literal 1 matches GETDETAIL_WHAT, so the reply reaches the detail branch of
        // MyHandler.
        getDetail(1);
    }

    // 获取信息
    private void getDetail(int what) {
        // Sends the app id and the current member id as JSON. WebServicePool later posts the reply
        // to handler with this `what` and the result string under the key "soresult".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        WebServicePool webServicePool = new WebServicePool(what, handler, "json",
                map2Json(map), "http://ws.service.example",
                YYGYContants.APP_SPREAD_BASE, METHOD_GETDETAIL);
        webServicePool.doRequest(webServicePool);
    }

    // 设置视图数据
    private void setData() {
        tv_gradeName.setText(gradeDetailVo.getCurrentGradeName());
        tv_nextPoint.setText(gradeDetailVo.getNextPoint() + "");
        tv_value.setText(gradeDetailVo.getCurrentPoint() + ""); // 当前积分

        // 下一等级特权
        tv_nextPrivilege.setText(gradeDetailVo.getNextGradeName() + "推广员特权");

        // Gap to the next grade, e.g. next 500 and current 320 give 180.
        pointRange = gradeDetailVo.getNextPoint() - gradeDetailVo.getCurrentPoint();
        // Calendar.MONTH is zero-based, so MONTH + 2 is the 1-based number of the next month. In
        // March, MONTH = 2, giving April 1 of the same year. In December, MONTH = 11 and 13 > 12,
        // so the text becomes January 1 of the following year.
        tv_validTime.setText("有效期至"
                + (Calendar.getInstance().get(Calendar.MONTH) + 2 <= 12 ? Calendar
                .getInstance().get(Calendar.YEAR) : (Calendar.getInstance().get(
                Calendar.YEAR) + 1))
                + "年"
                + (Calendar.getInstance().get(Calendar.MONTH) + 2 <= 12 ? (Calendar
                .getInstance().get(Calendar.MONTH) + 2) : "1") + "月1日 0点");

        // The next-grade privilege section is hidden when StringUtil.isNull reports the next grade
        // name as empty.
        if (StringUtil.isNull(gradeDetailVo.getNextGradeName())) {
            ll_next.setVisibility(View.GONE);
        } else {
            ll_next.setVisibility(View.VISIBLE);
        }

        tv_needTime.setText(gradeDetailVo.getGradeText() + "");

        // Sets the bar's progress before the adapters are touched; setPos later reads that
        // progress to place the label.
        initProgress();
        // The adapters are created on the first load, and later loads only call
        // notifyDataSetChanged.
        if (adapter1 == null) {
            adapter1 = new GradePrivilegeAdapter(this, currentGradePrivilegeList);
            gridView1.setAdapter(adapter1);
        } else {
            adapter1.notifyDataSetChanged();
        }

        if (adapter2 == null) {
            adapter2 = new GradePrivilegeAdapter(this, nextGradePrivilegeList);
            gridView2.setAdapter(adapter2);
        } else {
            adapter2.notifyDataSetChanged();
        }

        // The "no privilege" text depends only on the current-grade list, whether it is null or
        // empty.
        if (currentGradePrivilegeList == null || currentGradePrivilegeList.size() == 0) {
            tv_none.setVisibility(View.VISIBLE);
        } else {
            tv_none.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化progress的前景图
     */
    private void initProgress() {
        // When next points is 0, it is set equal to current points so the ratio below has no zero
        // divisor. With equal values and non-zero current points, the bar shows 100.
        if (gradeDetailVo.getNextPoint() == 0.0f) {
            gradeDetailVo.setNextPoint(gradeDetailVo.getCurrentPoint());
        }

        // Progress is current divided by next, scaled to 0–100.
        progesss.setProgress((int) (gradeDetailVo.getCurrentPoint() / gradeDetailVo.getNextPoint() * 100));
        tv_value.setText(gradeDetailVo.getCurrentPoint() + "");
        // 设置tv_value位置
        setPosWay1();
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. The grade-description text opens SpreadWebView with a title and
        // the detail URL, and does nothing until gradeDetailVo has loaded.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.spread_grade_detail_btn_back:
                finish();
                break;
            case R.id.spread_grade_detail_tv_detail:
                if (gradeDetailVo == null) {
                    break;
                }
                intent = new Intent(SpreadGradeDetail.this, SpreadWebView.class);
                intent.putExtra("title", "等级说明");
                intent.putExtra("url", gradeDetailVo.getGradeDetailUrl());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Repositions the label every time the window regains focus, once widths are measured.
        if (hasFocus) {
            setPos();
        }
    }

    /**
     * 在tv_value布局完成后设置其位置
     */
    private void setPosWay1() {
        // Posting defers setPos until after the pending layout pass, so tv_value.getWidth()
        // reflects the new text instead of a stale or zero width.
        tv_value.post(new Runnable() {
            public void run() {
                setPos();
            }
        });
    }

    /**
     * Sets tv_value's left margin so the label sits over the end of the bar's fill, clamped near
     * the screen edges.
     */
    public void setPos() {

        int width_screen = getWindowManager().getDefaultDisplay().getWidth();

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv_value.getLayoutParams();

        int progress_cur = progesss.getProgress();

        int width_value = tv_value.getWidth();

        // This is integer arithmetic before it is widened to double. With a screen width of 1080
        // and progress 64, 69120 / 100 gives 691.
        double w1 = progress_cur * width_screen / 100; // 根据最大宽度算的百分比

        double w2 = w1 + width_value * 0.5;

        // With a label width of 200 and progress 95, w1 = 1026 and w2 = 1126 > 1080, so the label
        // is pinned to the right side, inset by paddingLeft.
        if (w2 > width_screen) {// 右对齐
            params.leftMargin = (int) (width_screen - paddingLeft - width_value * 0.5);
        } else if (w1 < width_value * 0.5) {// 左边对齐
            params.leftMargin = (int) (paddingLeft - width_value * 0.5);
        } else {
            // 中间
            params.leftMargin = (int) (w1 - width_value * 0.5);
        }

        tv_value.setLayoutParams(params);
    }

    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        // y ≤ 0 shows the second menu over a transparent first menu. Between 0 and height, the
        // first menu's alpha grows linearly: with height 132px, y = 66 gives 0.5. Past height, the
        // first menu is fully opaque.
        int curHeight = y; // 当前滚动的距离

        if (curHeight <= 0) { // 最顶端
            rel_topMenu2.setVisibility(View.VISIBLE);

            FunctionPublic.setBackgroundColor("#00000000", rel_topMenu);
        } else if (curHeight > 0 && curHeight <= height) {
            FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);

            rel_topMenu2.setVisibility(View.GONE);

            double alpha = (double) curHeight / height * 1.0;
            rel_topMenu.setAlpha((float) alpha);
        } else { // 大于最高距离的时候
            FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
            rel_topMenu2.setVisibility(View.GONE);
            rel_topMenu.setAlpha(1.0f);
        }
    }

    /**
     * Created in initWidget on the main thread, so replies are handled on the UI thread where the
     * views may be touched.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String soapString = msg.getData().getString("soresult");

            switch (msg.what) {
                case GETDETAIL_WHAT:
                    // On a no-data marker, a network-error marker or a failed result check, the
                    // error view is shown. Its reload callback shows the loading state and repeats
                    // the same request.
                    if (WebServiceRequest.NO_DATA.equals(soapString) || WebServiceRequest.WEB_ERROR.equals(soapString)
                            || !YYGYContants.checkResult(soapString)) {
                        load.showError(R.string.loadfail, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress() {

                            @Override
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                getDetail(1);
                            }
                        });

                    } else {
                        load.hidden();
                        // The reply is parsed into the detail object, and both list fields take
                        // its lists before setData reads them.
                        gradeDetailVo = JsonParserUtil.parseJson2Vo(soapString, SpreadGradeDetailVo.class);
                        currentGradePrivilegeList = gradeDetailVo.getPrivilegeList();
                        nextGradePrivilegeList = gradeDetailVo.getNextLevelPrivilegeList();

                        setData();
                    }
                    break;
            }
        }
    }
}
