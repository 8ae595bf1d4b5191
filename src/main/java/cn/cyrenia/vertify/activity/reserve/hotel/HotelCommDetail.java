/*
 * A hotel-order review screen: the user rates the stay on five star bars, picks one of four
 * overall verdicts, writes text, attaches up to nine photos and submits it all in one multipart
 * upload. onCreate reads the order id, builds the widgets and empties the upload cache folder that
 * later receives compressed photo copies. Photos move from the picker through onActivityResult
 * into mSelectPath and then, via loadAdpater, into imagePaths, which backs the grid. Both lists
 * end with the "000000" sentinel that stands for the add tile. Publishing checks the inputs,
 * releaseComm sends the request, and MyHandler receives the server's answer on the main thread.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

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

/**
 * 酒店下单评价
 */
public class HotelCommDetail extends BaseAct implements View.OnClickListener {
    /**
     * Five star bars; each is read as an int score on submit and mirrored as a word label by its
     * own change listener.
     */
    private RatingBar rBar_total, rBar_healthy, rBar_location, rBar_service, rBar_price;
    private Button btn_back;
    private LinearLayout ll_best, ll_good, ll_normal, ll_bad;
    private ImageView iv_best, iv_good, iv_normal, iv_bad;
    private TextView tv_best, tv_good, tv_normal, tv_bad, tv_publish;
    private TextView tv_alltxt, tv_healthytxt, tv_locationtxt, tv_servicetxt, tv_pricetxt;
    private String orderId;
    private RelativeLayout rel_topMenu;
    /**
     * Receives the upload result posted back by the request pool created in releaseComm.
     */
    private MyHandler handler;
    // ----------网络请求----------
    private final int SUBMIT_WHAT = 1;
    private final String METHOD_GETDETAIL = "reserveHotelCommentServlet";
    private Dialog loadDialog;
    /**
     * Stays null until one of the four verdict areas is tapped, and publishing is refused while it
     * is null.
     */
    private String evaluateType;//1:极好2:较好3:一般4:差评
    private EditText et;

    // ----------图片上传相关----------

    private static final int REQUEST_IMAGE = 2;
    /**
     * Current photo selection; after loadAdpater runs it has the same entries, in the same order,
     * as imagePaths, which keeps grid positions usable as indexes into it.
     */
    private ArrayList<String> mSelectPath = new ArrayList<String>();
    private GridView gridView;
    /**
     * Backing list of the grid adapter; always ends with the "000000" add-tile sentinel, so a
     * fresh screen holds only that one entry.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private ArrayList<String> tempPaths = new ArrayList<String>();// 更新数据的缓冲集合
    private PicGridViewAdapter gridAdapter;

    /**
     * Reads the order id from the "orderId" intent extra; it is sent unchanged with the review.
     * The upload cache folder is emptied last, so compressed copies left by an earlier visit are
     * not mixed in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_comm_detail_layout);
        orderId = getIntent().getStringExtra("orderId");
        initWidget();
        SDFileUtils.clearFoldeFile(HQCHApplication.mDirGenerator.getFoldPath(HQCHApplication.IMAGE_CACHE_UPLOAD));
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        gridView = (GridView) findViewById(R.id.hotel_comm_detail_gridview);
        // The grid is set up first so the add tile is present before any other widget is wired.
        initGridView(gridView);
        // The same loading dialog is shown while photos are compressed and while the review
        // uploads.
        loadDialog = createLoadingDialog(R.string.loaddata);
        ll_best = (LinearLayout) findViewById(R.id.reserve_hotel_commdetail_ll_best);
        ll_good = (LinearLayout) findViewById(R.id.reserve_hotel_commdetail_ll_good);
        ll_normal = (LinearLayout) findViewById(R.id.reserve_hotel_commdetail_ll_normal);
        ll_bad = (LinearLayout) findViewById(R.id.reserve_hotel_commdetail_ll_bad);
        rBar_total = (RatingBar) findViewById(R.id.reserve_hotel_commdetail_rb_total);
        rBar_healthy = (RatingBar) findViewById(R.id.reserve_hotel_commdetail_rb_healthy);
        rBar_location = (RatingBar) findViewById(R.id.reserve_hotel_commdetail_rb_location);
        rBar_service = (RatingBar) findViewById(R.id.reserve_hotel_commdetail_rb_service);
        rBar_price = (RatingBar) findViewById(R.id.reserve_hotel_commdetail_rb_price);
        et = (EditText) findViewById(R.id.reserve_hotel_commdetail_et);

        iv_best = (ImageView) findViewById(R.id.reserve_hotel_commdetail_ll_best_iv);
        iv_good = (ImageView) findViewById(R.id.reserve_hotel_commdetail_ll_good_iv);
        iv_normal = (ImageView) findViewById(R.id.reserve_hotel_commdetail_ll_normal_iv);
        iv_bad = (ImageView) findViewById(R.id.reserve_hotel_commdetail_ll_bad_iv);
        tv_best = (TextView) findViewById(R.id.reserve_hotel_commdetail_ll_best_tv);
        tv_good = (TextView) findViewById(R.id.reserve_hotel_commdetail_ll_good_tv);
        tv_normal = (TextView) findViewById(R.id.reserve_hotel_commdetail_ll_normal_tv);
        tv_bad = (TextView) findViewById(R.id.reserve_hotel_commdetail_ll_bad_tv);

        tv_alltxt = (TextView) findViewById(R.id.reserve_hotel_commdetail_rb_total_tv);
        tv_healthytxt = (TextView) findViewById(R.id.reserve_hotel_commdetail_tv_healthy);
        tv_locationtxt = (TextView) findViewById(R.id.reserve_hotel_commdetail_tv_location);
        tv_servicetxt = (TextView) findViewById(R.id.reserve_hotel_commdetail_tv_service);
        tv_pricetxt = (TextView) findViewById(R.id.reserve_hotel_commdetail_tv_price);

        rel_topMenu = (RelativeLayout) findViewById(R.id.reserve_hotel_commdetail_topmenu);
        btn_back = (Button) findViewById(R.id.reserve_hotel_commdetail_btn_back);
        tv_publish = (TextView) findViewById(R.id.reserve_hotel_commdetail_btn_publish);

        // 背景色
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);

        handler = new MyHandler();

        ll_best.setOnClickListener(this);
        ll_good.setOnClickListener(this);
        ll_normal.setOnClickListener(this);
        ll_bad.setOnClickListener(this);

        btn_back.setOnClickListener(this);
        tv_publish.setOnClickListener(this);
        // Maps the whole-star value to a label: 5 is 极好, 4 is 较好, 3 is 一般, 2 is 较差, 1 is 很差. Any
        // other value, such as 0 or 3.5, matches no branch, so the label keeps its previous text.
        rBar_total.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                float f = rBar_total.getRating();
                if (f == 5)
                {
                    tv_alltxt.setText("极好");
                }
                if (f == 4)
                {
                    tv_alltxt.setText("较好");
                }
                if (f == 3)
                {
                    tv_alltxt.setText("一般");
                }
                if (f == 2)
                {
                    tv_alltxt.setText("较差");
                }
                if (f == 1)
                {
                    tv_alltxt.setText("很差 ");
                }
            }
        });

        // Same five-step label mapping as the total bar, applied to the hygiene bar and its label.
        rBar_healthy.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                float f = rBar_healthy.getRating();
                if (f == 5)
                {
                    tv_healthytxt.setText("极好");
                }
                if (f == 4)
                {
                    tv_healthytxt.setText("较好");
                }
                if (f == 3)
                {
                    tv_healthytxt.setText("一般");
                }
                if (f == 2)
                {
                    tv_healthytxt.setText("较差");
                }
                if (f == 1)
                {
                    tv_healthytxt.setText("很差 ");
                }
            }
        });

        // Same label mapping, for the location bar.
        rBar_location.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                float f = rBar_location.getRating();
                if (f == 5)
                {
                    tv_locationtxt.setText("极好");
                }
                if (f == 4)
                {
                    tv_locationtxt.setText("较好");
                }
                if (f == 3)
                {
                    tv_locationtxt.setText("一般");
                }
                if (f == 2)
                {
                    tv_locationtxt.setText("较差");
                }
                if (f == 1)
                {
                    tv_locationtxt.setText("很差 ");
                }
            }
        });
        // Same label mapping, for the service bar.
        rBar_service.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                float f = rBar_service.getRating();
                if (f == 5)
                {
                    tv_servicetxt.setText("极好");
                }
                if (f == 4)
                {
                    tv_servicetxt.setText("较好");
                }
                if (f == 3)
                {
                    tv_servicetxt.setText("一般");
                }
                if (f == 2)
                {
                    tv_servicetxt.setText("较差");
                }
                if (f == 1)
                {
                    tv_servicetxt.setText("很差 ");
                }
            }
        });
        // Same label mapping, for the price bar.
        rBar_price.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                float f = rBar_price.getRating();
                if (f == 5)
                {
                    tv_pricetxt.setText("极好");
                }
                if (f == 4)
                {
                    tv_pricetxt.setText("较好");
                }
                if (f == 3)
                {
                    tv_pricetxt.setText("一般");
                }
                if (f == 2)
                {
                    tv_pricetxt.setText("较差");
                }
                if (f == 1)
                {
                    tv_pricetxt.setText("很差 ");
                }
            }
        });
    }

    /**
     * Builds the request for a review that onClick has already checked. The type argument is not
     * read here. The loading dialog shown first is dismissed by MyHandler when the answer arrives.
     */
    private void releaseComm(int type)
    {
        loadDialog.show();
        Map<String, String> paramsPublish = new HashMap<String, String>();
        paramsPublish.put("checkFlag", PublicUtil.getAESCode());
        // Debug builds send requestType 1 and release builds send 0.
        if (HQCHApplication.DEBUG)
        {
            paramsPublish.put("requestType", "1");
        } else
        {
            paramsPublish.put("requestType", "0");
        }
        paramsPublish.put("appId", "YOUR_APP_ID");
        paramsPublish.put("memberId", this.getInfo().getUserId());
        paramsPublish.put("orderId", orderId);
        // Each score is cast to int, which drops any fraction: a rating of 4.5 is sent as "4".
        paramsPublish.put("totalScore", (int) rBar_total.getRating() + "");
        paramsPublish.put("healthScore", (int) rBar_healthy.getRating() + "");
        paramsPublish.put("locationScore", (int) rBar_location.getRating() + "");
        paramsPublish.put("serviceScore", (int) rBar_service.getRating() + "");
        paramsPublish.put("performanceScore", (int) rBar_price.getRating() + "");
        paramsPublish.put("commContent", et.getText().toString().trim() + "");
        paramsPublish.put("evaluateType", evaluateType);
        paramsPublish.put("deviceType", "1");//1:Android
        paramsPublish.put("token", this.getInfo().getUserToken());
        paramsPublish.put("imei", YYGYContants.IMEI);

        //处理图片上传数据
        tempPaths.clear();
        // Works on a copy, so removing the sentinel for the upload leaves the grid's list, and the
        // visible add tile, untouched.
        tempPaths.addAll(imagePaths);
        // The sentinel is dropped only when it is the last entry, so "000000" is never posted as a
        // file. With no photos chosen the list becomes empty and no files are sent.
        if (tempPaths.size() >= 1 && "000000".equals(tempPaths.get(tempPaths.size() - 1)))
        {//有图片，先删除 000000
            tempPaths.remove(tempPaths.size() - 1);
        }
        // A LinkedHashMap keeps the photos in grid order. Each file is keyed by its own path, so a
        // path listed twice would be sent once.
        Map<String, File> fileParams = new LinkedHashMap<String, File>();
        for (int i = 0; i < tempPaths.size(); i++) {
            fileParams.put(tempPaths.get(i).toString(), new File(tempPaths.get(i)));
        }
        HttpUploadFileRequestPool httpFile = new HttpUploadFileRequestPool(1, YYGYContants.HOTEL_RESERVE_COMM_SUBMIT, handler, paramsPublish, fileParams);
        httpFile.doRequest(httpFile);
    }

    /********************* 图片上传 Start ***************************/

    // 放入一个插入到集合的占位图片
    private void initGridView(GridView gridView)
    {
        // The column count is the screen width in whole inches, with a minimum of 3. For example,
        // 1080 px at 480 dpi gives 2, raised to 3; 1440 px at 320 dpi gives 4.5, which integer
        // division cuts to 4.
        int dm = getResources().getDisplayMetrics().densityDpi;
        int width = getResources().getDisplayMetrics().widthPixels / dm;
        int columns = width < 3 ? 3 : width;
        gridView.setNumColumns(columns);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = (String) parent.getItemAtPosition(position);
                // Tapping the sentinel opens the picker. Tapping any other tile deletes that
                // photo.
                if ("000000".equals(str))
                {// 点击了"+"按钮，进行图片选择
                    Intent intent = new Intent(HotelCommDetail.this, MultiImageSelectorActivity.class);
                    // 是否显示调用相机拍照
                    intent.putExtra("show_camera", true);
                    // 最大图片选择数量
                    intent.putExtra("max_select_count", 9);
                    // 多选模式
                    intent.putExtra("select_count_mode", 1);
                    // The sentinel is removed first so the picker's default selection contains
                    // only real paths. Because of this, mSelectPath no longer ends with it if the
                    // picker is cancelled.
                    if (mSelectPath.size() >= 1 && "000000".equals(mSelectPath.get(mSelectPath.size() - 1)))
                    {// 有图片，先删除 000000
                        mSelectPath.remove(mSelectPath.size() - 1);
                    }
                    // 默认选择
                    if (mSelectPath != null && mSelectPath.size() > 0)
                    {
                        intent.putExtra("default_list", mSelectPath);
                    }
                    startActivityForResult(intent, REQUEST_IMAGE);
                } else
                {
                    // The position comes from imagePaths but is used on mSelectPath. This relies
                    // on the two lists matching, and since the sentinel is last, any real photo's
                    // index is the same in both.
                    mSelectPath.remove(position);
                    // Only the placeholder is left, so the list is emptied; loadAdpater appends a
                    // fresh placeholder. After a cancelled picker the placeholder is already gone,
                    // and the one entry left is a real image.
                    if (mSelectPath.size() == 1 && "000000".equals(mSelectPath.get(0)))
                    {
                        mSelectPath.clear();
                    }
                    loadAdpater(mSelectPath, gridView);
                }
            }
        });
        // Seeds the grid with only the add tile before anything has been chosen.
        imagePaths.add("000000");
        gridAdapter = new PicGridViewAdapter(imagePaths, HotelCommDetail.this);
        gridView.setAdapter(gridAdapter);
    }

    // -------更新gridView中的图片--------
    private void loadAdpater(ArrayList<String> paths, GridView gridView)
    {
        // Clears the list in place instead of replacing it, so imagePaths stays the same object
        // that is shown.
        if (imagePaths != null && imagePaths.size() > 0)
        {
            imagePaths.clear();
        }
        // Removes any sentinel from its current place and appends it again, so the add tile ends
        // up last. Note that paths itself, usually mSelectPath, is changed here as well.
        if (paths.contains("000000"))
        {
            paths.remove("000000");
        }
        paths.add("000000");
        imagePaths.addAll(paths);
        // A new adapter is built on every refresh instead of notifying the old one.
        gridAdapter = new PicGridViewAdapter(imagePaths, HotelCommDetail.this);
        gridView.setAdapter(gridAdapter);
        // Hides the dialog shown by onActivityResult. On the delete path the dialog was not shown,
        // so this has no visible effect.
        loadDialog.hide();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick does nothing, so the grid keeps its old photos.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK)
        {
            loadDialog.show();
            // 获取选择回来的图片路径，压缩后保存，所以要先清空
            Bitmap bitmap;
            String path;// 压缩后的图片路径
            // mSelectPath is rebuilt only from what the picker returns, so photos the user
            // unticked there drop out of the grid.
            mSelectPath.clear();
            for (int i = 0; i < data.getStringArrayListExtra("select_result").size(); i++)
            {
                // Each chosen image is decoded through ImgUtil.compressBywidth with the arguments
                // 640 and 100, and the returned bitmap is written out below.
                bitmap = ImgUtil.compressBywidth(data.getStringArrayListExtra("select_result").get(i), 640, 100);

                try
                {// 保存压缩后的图片
                    // The copy goes into the upload cache folder that onCreate empties. Its name
                    // is the MD5 of the current time in milliseconds plus ".jpg".
                    path = ImgUtil.saveMyBitmap(bitmap, HQCHApplication.mDirGenerator.getFoldPath(HQCHApplication.IMAGE_CACHE_UPLOAD),
                            PublicUtil.getMD5Str(System.currentTimeMillis() + "") + ".jpg", ".jpg");

                    // Only copies that saved successfully are added; an image whose save throws is
                    // logged and left out of the grid.
                    mSelectPath.add(path);
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            loadAdpater(mSelectPath, gridView);
        }
    }
/*******************图片上传 End ***************************/

    @Override
    public void onClick(View v)
    {
        // Back closes the screen with nothing sent. Publish checks its inputs in a fixed order and
        // stops at the first problem, showing a toast. The four verdict areas act as a
        // single-choice group.
        switch (v.getId()) {
            case R.id.reserve_hotel_commdetail_btn_back:
                finish();
                break;
            case R.id.reserve_hotel_commdetail_btn_publish:
                // The int cast counts half a star as zero, so a rating of 0.5 is also rejected
                // here.
                if ((int) rBar_total.getRating() < 1)
                {
                    this.initToast("总评分不能低于一星");
                    return;
                }
                if ((int) rBar_healthy.getRating() < 1)
                {
                    this.initToast("卫生评分不能低于一星");
                    return;
                }
                if ((int) rBar_location.getRating() < 1)
                {
                    this.initToast("位置评分不能低于一星");
                    return;
                }
                if ((int) rBar_service.getRating() < 1)
                {
                    this.initToast("服务评分不能低于一星");
                    return;
                }
                if ((int) rBar_price.getRating() < 1)
                {
                    this.initToast("价格评分不能低于一星");
                    return;
                }
                // The star checks run before this one, so the verdict prompt appears only once all
                // five bars have at least one whole star.
                if (evaluateType == null)
                {
                    this.initToast("请选择评价");
                    return;
                }
                releaseComm(1);
                break;
            case R.id.reserve_hotel_commdetail_ll_bad: // 差评
                // Every area is reset before the tapped one is highlighted, so only one verdict
                // ever looks selected.
                changeBtnbg(); // 首先将所有的控件区域恢复
                evaluateType = "4";
                ll_bad.setBackgroundResource(R.drawable.shape_red_big_cornor_solid);
                FunctionPublic.setTextColor(tv_bad, "#ffffff");
                iv_bad.setImageResource(R.drawable.icon_emoji_bad_selected);
                break;

            case R.id.reserve_hotel_commdetail_ll_best: // 极好
                changeBtnbg();
                evaluateType = "1";
                ll_best.setBackgroundResource(R.drawable.shape_red_big_cornor_solid);
                FunctionPublic.setTextColor(tv_best, "#ffffff");
                iv_best.setImageResource(R.drawable.icon_emoji_best_selected);
                break;
            case R.id.reserve_hotel_commdetail_ll_good: // 较好
                // Here the value is set before the reset. Either order works, because changeBtnbg
                // only restyles views and never touches evaluateType.
                evaluateType = "2";
                changeBtnbg();
                ll_good.setBackgroundResource(R.drawable.shape_red_big_cornor_solid);
                FunctionPublic.setTextColor(tv_good, "#ffffff");
                iv_good.setImageResource(R.drawable.icon_emoji_good_selected);
                break;
            case R.id.reserve_hotel_commdetail_ll_normal: // 一般
                changeBtnbg();
                evaluateType = "3";
                ll_normal.setBackgroundResource(R.drawable.shape_red_big_cornor_solid);
                FunctionPublic.setTextColor(tv_normal, "#ffffff");
                iv_normal.setImageResource(R.drawable.icon_emoji_normal_selected);
                break;
        }
    }

    /**
     * Puts all four verdict areas back to their unselected look: gray frame, gray text and the
     * plain emoji icon.
     */
    private void changeBtnbg()
    {
        ll_best.setBackgroundResource(R.drawable.shape_gray_cornor_frame);
        ll_good.setBackgroundResource(R.drawable.shape_gray_cornor_frame);
        ll_normal.setBackgroundResource(R.drawable.shape_gray_cornor_frame);
        ll_bad.setBackgroundResource(R.drawable.shape_gray_cornor_frame);

        FunctionPublic.setTextColor(tv_best, "#666666");
        FunctionPublic.setTextColor(tv_good, "#666666");
        FunctionPublic.setTextColor(tv_normal, "#666666");
        FunctionPublic.setTextColor(tv_bad, "#666666");

        iv_best.setImageResource(R.drawable.icon_emoji_best);
        iv_good.setImageResource(R.drawable.icon_emoji_good);
        iv_normal.setImageResource(R.drawable.icon_emoji_normal);
        iv_bad.setImageResource(R.drawable.icon_emoji_bad);
    }

    /**
     * Runs on the thread that created it, the UI thread in initWidget, so it can touch views
     * directly. The server's reply text is read from the "soresult" entry of the message data.
     */
    private class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            msg.getData();
            String result = msg.getData().getString("soresult");
            // Only the submit result is handled; any other what value is ignored, and the dialog
            // stays as it was.
            switch (msg.what)
            {
                case SUBMIT_WHAT:
                    // Dismisses the dialog shown in releaseComm. The page closes only when checkResult
                    // reports success; on failure it stays open with the input kept, so the user
                    // can submit again.
                    loadDialog.dismiss();
                    if (checkResult(result, "评论发布失败", "评论发布成功"))
                    {
                        finish();
                    }
                    break;
            }
        }
    }

}
