/*
 * Shows a screen for rating a finished life-service order and submitting the review with optional
 * photos. The user picks a star rating, one of three evaluation buttons and may add pictures.
 * Picked images are compressed into the upload cache folder and kept in mSelectPath. They are then
 * copied into imagePaths, which backs the grid and always ends with a "000000" marker entry acting
 * as the add-picture cell. On publish, the form fields and image files go to
 * HttpUploadFileRequestPool, and MyHandler closes the screen with RESULT_OK once the server reply
 * passes checkResult.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.file.SDFileUtils;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.widget.imgpicker.MultiImageSelectorActivity;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.hotel.adapter.PicGridViewAdapter;
import cn.cyrenia.vertify.network.request.HttpUploadFileRequestPool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LiveserviceCommDetail extends BaseAct implements View.OnClickListener {
    private EditText et;
    private LinearLayout ll_good, ll_normal, ll_bad;
    private ImageView iv_good, iv_normal, iv_bad;
    private TextView tv_good, tv_normal, tv_bad, tv_alltxt, tv_publish;
    private RatingBar rBar_total;
    private RelativeLayout rel_topMenu;
    private Button btn_back;
    private Dialog loadDialog;
    private MyHandler handler;
    private GridView gridView;
    private PicGridViewAdapter gridAdapter;
    /**
     * Request code for the image picker, checked again in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 2;

    /**
     * Set to "1", "2" or "3" by the three evaluation buttons; stays null until one is tapped,
     * which blocks publishing.
     */
    private String evaluateType;// 服务评价

    /**
     * Passed as the action to the upload request and matched against msg.what in MyHandler.
     */
    private final int SUBMIT_WHAT = 1;

    private final String METHOD_GETDETAIL = "liveServiceCommServerlet";

    private String orderId;// 订单id

    /**
     * Images chosen in the picker and saved locally; after loadAdpater runs it also ends with the
     * "000000" marker, so grid positions match imagePaths.
     */
    private ArrayList<String> mSelectPath = new ArrayList<String>();
    /**
     * Grid data: the selected image paths plus the trailing "000000" add-picture marker.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();

    /**
     * Copy of imagePaths without the marker, rebuilt on each submit so the grid list is left
     * unchanged.
     */
    private ArrayList<String> tempPaths = new ArrayList<String>();// 上传文件时存储图片路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.liveservice_comm_detail_layout);
        HQCHApplication.addActivity(this);
        // orderId comes from the launching intent and is sent with the review; if it is missing,
        // null is put in the request map.
        orderId = getIntent().getStringExtra("orderId");
        initWidget();
        // 清空本地上传图片素材
        SDFileUtils.clearFoldeFile(HQCHApplication.mDirGenerator.getFoldPath(HQCHApplication.IMAGE_CACHE_UPLOAD));
    }

    private void initWidget() {
        gridView = (GridView) this.findViewById(R.id.liveservice_comm_detail_gridview);
        initGridView(gridView);
        loadDialog = this.createLoadingDialog(R.string.loaddata);
        ll_good = (LinearLayout) this.findViewById(R.id.liveservice_commdetail_ll_good);
        ll_normal = (LinearLayout) this.findViewById(R.id.liveservice_commdetail_ll_normal);
        ll_bad = (LinearLayout) this.findViewById(R.id.liveservice_commdetail_ll_bad);
        rBar_total = (RatingBar) this.findViewById(R.id.liveservice_commdetail_rb_total);
        et = (EditText) this.findViewById(R.id.liveservice_commdetail_et);
        iv_good = (ImageView) this.findViewById(R.id.liveservice_commdetail_ll_good_iv);
        iv_normal = (ImageView) this.findViewById(R.id.liveservice_commdetail_ll_normal_iv);
        iv_bad = (ImageView) this.findViewById(R.id.liveservice_commdetail_ll_bad_iv);
        tv_good = (TextView) this.findViewById(R.id.liveservice_commdetail_ll_good_tv);
        tv_normal = (TextView) this.findViewById(R.id.liveservice_commdetail_ll_normal_tv);
        tv_bad = (TextView) this.findViewById(R.id.liveservice_commdetail_ll_bad_tv);
        tv_alltxt = (TextView) this.findViewById(R.id.liveservice_commdetail_rb_total_tv);

        rel_topMenu = (RelativeLayout) this.findViewById(R.id.liveservice_commdetail_topmenu);
        btn_back = (Button) this.findViewById(R.id.liveservice_commdetail_btn_back);
        tv_publish = (TextView) this.findViewById(R.id.liveservice_commdetail_btn_publish);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);

        handler = new MyHandler();
        ll_good.setOnClickListener(this);
        ll_normal.setOnClickListener(this);
        ll_bad.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        tv_publish.setOnClickListener(this);

        rBar_total.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar,
                                        float rating, boolean fromUser) {
                // The value is reread from the bar, and only whole-star values change the label; a
                // half-star value such as 3.5 leaves the previous text in place.
                rating = rBar_total.getRating();
                if (rating == 5.0f) {
                    tv_alltxt.setText("极好");
                }
                if (rating == 4.0f) {
                    tv_alltxt.setText("较好");
                }
                if (rating == 3.0f) {
                    tv_alltxt.setText("一般");
                }
                if (rating == 2.0f) {
                    tv_alltxt.setText("较差");
                }
                if (rating == 1.0f) {
                    tv_alltxt.setText("很差 ");
                }
            }
        });

    }

    private void releaseComm(int action) {
        loadDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        // Builds the upload form; the order of puts does not matter because a HashMap is used.
        map.put("checkFlag", PublicUtil.getAESCode());

        if (HQCHApplication.DEBUG) {
            map.put("requestType", "1");
        } else {
            map.put("requestType", "0");
        }
        map.put("appId", "10737631");
        map.put("memberId", this.getInfo().getUserId());
        map.put("deviceType", "1");
        map.put("token", this.getInfo().getUserToken());
        map.put("imei", YYGYContants.IMEI);
        map.put("orderId", orderId);
        // The rating is truncated to an int, so 3.5 stars is sent as "3".
        map.put("totalScore", (int) rBar_total.getRating() + "");
        map.put("commContent", et.getText().toString().trim() + "");
        map.put("evaluateType", evaluateType);

        tempPaths.clear();
        tempPaths.addAll(imagePaths);
        // Only a trailing marker is stripped, which matches how loadAdpater and initGridView
        // always place it at the end.
        if (tempPaths.size() >= 1 && "000000".equals(tempPaths.get(tempPaths.size() - 1))) {
            tempPaths.remove(tempPaths.size() - 1);
        }

        // 将路径集合转化为文件集合
        Map<String, File> files = new LinkedHashMap<String, File>();
        for (int i = 0; i < tempPaths.size(); i++) {
            files.put(tempPaths.get(i).toString(), new File(tempPaths.get(i)));
        }

        HttpUploadFileRequestPool http = new HttpUploadFileRequestPool(action, YYGYContants.LIVESERVICE_COMM_SUBMIT,
                handler, map, files);
        http.doRequest(http);
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // The request result is read from the "soresult" bundle entry; messages with any other
            // what value are ignored.
            String result = data.getString("soresult");
            if (msg.what == SUBMIT_WHAT) {
                loadDialog.hide();
                // checkResult gets a failure text and a success text; only on success does the
                // caller receive RESULT_OK and the screen close.
                if (checkResult(result, "评论发布失败", "评论发布成功")) {
                    setResult(RESULT_OK);
                    LiveserviceCommDetail.this.finish();
                }
            }
        }
    }

    private void initGridView(GridView gridView) {
        int widthPixels = getResources().getDisplayMetrics().widthPixels; // 屏幕宽度
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        // Screen width divided by dpi gives about one column per inch, at least three: 1080 px at
        // 480 dpi gives 2, raised to 3, and 1440 px at 320 dpi gives 4.
        int column = widthPixels / densityDpi;
        if (column < 3) {
            column = 3;
        }
        gridView.setNumColumns(column);// 设置列数量
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the marker cell opens the picker; tapping any other cell removes that
                // image.
                if ("000000".equals(parent.getItemAtPosition(position))) {
                    Intent intent = new Intent(LiveserviceCommDetail.this, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", 9);
                    int selectedMode = 1;
                    intent.putExtra("select_count_mode", selectedMode);

                    // mSelectPath still holds the marker appended by loadAdpater; it is removed so
                    // the picker only gets real paths as preselected.
                    if (mSelectPath.size() >= 1 && "000000".equals(mSelectPath.get(mSelectPath.size() - 1))) {
                        mSelectPath.remove(mSelectPath.size() - 1);
                    }

                    if (mSelectPath != null && mSelectPath.size() > 0) {
                        intent.putExtra("default_list", mSelectPath);
                    }
                    startActivityForResult(intent, REQUEST_IMAGE);
                } else {
                    // Positions line up because mSelectPath and imagePaths hold the same entries;
                    // with [a, b, marker], tapping position 1 leaves [a, marker].
                    mSelectPath.remove(position);
                    // If only the marker is left, the list is emptied and loadAdpater adds it
                    // back, so the grid shows just the add cell.
                    if (mSelectPath.size() == 1 && "000000".equals(mSelectPath.get(0))) {
                        mSelectPath.clear();
                    }
                    loadAdpater(mSelectPath, gridView);// 重新装配一下用于展示
                }
            }
        });
        // The grid starts with only the add-picture cell.
        imagePaths.add("000000");
        gridAdapter = new PicGridViewAdapter(imagePaths, this);
        gridView.setAdapter(gridAdapter);

    }

    /**
     * 装载适配器
     */
    private void loadAdpater(ArrayList<String> paths, GridView gridView) {
        // Rebuilds imagePaths from paths and replaces the adapter. paths itself is changed as
        // well: any marker is removed and one is appended, so the caller's list also ends with it.
        // Also hides the loading dialog shown while images were processed.
        if (imagePaths != null && imagePaths.size() > 0) {
            imagePaths.clear();
        }
        if (paths.contains("000000")) {
            // remove(Object) drops only the first marker, so at most one marker is cleared before
            // one is appended.
            paths.remove("000000");
        }
        paths.add("000000");
        imagePaths.addAll(paths);
        gridAdapter = new PicGridViewAdapter(imagePaths, this);
        gridView.setAdapter(gridAdapter);
        loadDialog.hide();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceling the picker leaves the current selection untouched; a confirmed pick replaces
        // it completely.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            loadDialog.show();
            mSelectPath.clear();
            for (int i = 0; i < data.getStringArrayListExtra("select_result").size(); i++) {
                // Each chosen file is compressed with the values 640 and 100 before being saved
                // into the upload cache folder that onCreate clears.
                Bitmap bitmap = ImgUtil.compressBywidth(
                        data.getStringArrayListExtra("select_result").get(i), 640, 100);
                try {
                    String imgPath = ImgUtil.saveMyBitmap(
                            bitmap,
                            HQCHApplication.mDirGenerator.getFoldPath(HQCHApplication.IMAGE_CACHE_UPLOAD),
                            PublicUtil.getMD5Str("" + System.currentTimeMillis()) + ".jpg", ".jpg");
                    mSelectPath.add(imgPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            loadAdpater(mSelectPath, gridView);// 重新装配一下用于展示

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liveservice_commdetail_ll_good:
                evaluateType = "1";
                // The three evaluation buttons act as one choice: changeBtnbg resets all of them,
                // and then only the tapped one is highlighted.
                changeBtnbg();
                ll_good.setBackgroundResource(R.drawable.shape_red_big_cornor_solid);
                FunctionPublic.setTextColor(tv_good, "#ffffff");
                iv_good.setImageResource(R.drawable.icon_emoji_good_selected);
                break;
            case R.id.liveservice_commdetail_ll_normal:
                changeBtnbg();
                evaluateType = "2";
                ll_normal.setBackgroundResource(R.drawable.shape_red_big_cornor_solid);
                FunctionPublic.setTextColor(tv_normal, "#ffffff");
                iv_normal.setImageResource(R.drawable.icon_emoji_normal_selected);
                break;
            case R.id.liveservice_commdetail_ll_bad:
                changeBtnbg();
                evaluateType = "3";
                ll_bad.setBackgroundResource(R.drawable.shape_red_big_cornor_solid);
                FunctionPublic.setTextColor(tv_bad, "#ffffff");
                iv_bad.setImageResource(R.drawable.icon_emoji_bad_selected);
                break;
            case R.id.liveservice_commdetail_btn_back:
                finish();
                break;
            case R.id.liveservice_commdetail_btn_publish:
                // The check uses the truncated rating, so 0.5 stars counts as zero and is
                // rejected.
                if ((int) rBar_total.getRating() < 1) {
                    this.initToast("总评分不能低于一星");
                    return;
                }

                // Publishing needs a chosen evaluation; images and text are optional, and the text
                // is only trimmed.
                if (evaluateType == null) {
                    this.initToast("请选择评价");
                    return;
                }

                releaseComm(SUBMIT_WHAT);
                break;

            default:
                break;
        }
    }

    /**
     * Puts all three evaluation buttons back to the gray, unselected look; evaluateType is not
     * changed here.
     */
    private void changeBtnbg() {
        ll_good.setBackgroundResource(R.drawable.shape_gray_cornor_frame);
        ll_normal.setBackgroundResource(R.drawable.shape_gray_cornor_frame);
        ll_bad.setBackgroundResource(R.drawable.shape_gray_cornor_frame);
        FunctionPublic.setTextColor(tv_good, "#666666");
        FunctionPublic.setTextColor(tv_normal, "#666666");
        FunctionPublic.setTextColor(tv_bad, "#666666");
        iv_good.setImageResource(R.drawable.icon_emoji_good);
        iv_normal.setImageResource(R.drawable.icon_emoji_normal);
        iv_bad.setImageResource(R.drawable.icon_emoji_bad);
    }

}
