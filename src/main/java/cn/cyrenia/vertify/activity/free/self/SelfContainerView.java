/*
 * Shows one container advertisement image and, when it is tapped, opens a screen chosen by the
 * item's type ID. init starts two asynchronous web-service requests keyed by the same dynamic ID:
 * GET_PIC for the picture URL and GET_DETAIL for the linked record's IDs. Both replies come back
 * through MyHandler, in no fixed order. On the home page the image is sized from the bitmap's own
 * dimensions and resized once the URL arrives; elsewhere it spans the item's scaled width and full
 * height. The click handler reads detailId, sourceId and name, which stay null until the
 * GET_DETAIL reply is handled.
 */
package cn.cyrenia.vertify.activity.free.self;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.vo.free.ContainerViewVo;
import cn.cyrenia.mcd.vo.free.ContainerVo;
import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.ISelfView;
import cn.cyrenia.vertify.activity.buy.BuyActivityDetailWebView;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgSubmit3011Act;
import cn.cyrenia.vertify.activity.free.dyn.DynPaySourceBase;
import cn.cyrenia.vertify.activity.free.dyn.NewShopAct;
import cn.cyrenia.vertify.activity.infoRelease.InfoSubCategorySourceList;
import cn.cyrenia.vertify.activity.reserve.liveService.FreeShopDetail;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceDetailHome;
import cn.cyrenia.vertify.activity.tieba.TMain;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 容器广告图
 */
public class SelfContainerView extends LinearLayout implements ISelfView {

    private Context mContext;
    private static final int WHAT_INIT = 0;
    private static final int WHAT_GONEXTPAGE = 1;
    private static final int WHAT_LOCATION = 2;// 获取定位成功
    private static final int WHAT_LOCATION_FAIL = 3;// 获取定位失败
    private static final int GET_PIC = 4;
    private static final int GET_DETAIL = 5;
    /**
     * Null until a GET_PIC reply is parsed; setHomeParams and setContainerImg both read it.
     */
    private String picPath;
    private RemoteImageView mImageView;
    ClientInitInfoHelpler mHelper;
    private FreePageVo mPageVo;
    private SelfDefineItemVo mPageItemVo;
    private MyHandler handler;
    private boolean isTimeFinish = false;
    private boolean isGetLocationSuccess;// 是否获取定位成功

    protected Dialog loadDialog;// 载入窗口

    /**
     * Set in init on every branch before addView; on the home page, setHomeParams replaces it when
     * the picture URL arrives.
     */
    private RelativeLayout.LayoutParams mParams;
    private ContainerViewVo tempVo;
    private ContainerVo containVo;
    private String detailId; //动态id
    private String sourceId;
    private String name;
    /**
     * Starts as FIT_XY in init. setHomeParams switches it to FIT_CENTER when the bitmap exceeds
     * the screen in both directions, and setContainerImg applies whatever it holds at that point.
     */
    private ScaleType st;

    public SelfContainerView(Context context, SelfDefineItemVo pageItemVo, FreePageVo pageVo) {
        super(context);
        this.mPageItemVo = pageItemVo;
        this.mPageVo = pageVo;
        mContext = context;

        init();

    }

    public void init() {

        mHelper = new ClientInitInfoHelpler(mContext, "YOUR_APP_ID");
        // The handler must exist before getPic and getDetail run, because each request is built
        // with it and posts its reply to it.
        handler = new MyHandler();
        getPic(GET_PIC);
        // Item width in layout units scaled to pixels by the app-wide factor, e.g. sys_w 100 at
        // scaleUnite 1.5 gives 150; the cast truncates any fraction.
        int mainWidth = (int) (mPageItemVo.getSys_w() * YYGYContants.scaleUnite);
        mImageView = new RemoteImageView(mContext);
        st = ScaleType.FIT_XY;
        // This home-page sizing runs before any picture URL is known; the GET_PIC reply repeats it
        // once picPath is set.
        if (Main.clientBaseVo.getnPageId().equals(mPageVo.getSys_pageID())
        ) { // 首页时按图片尺寸布局
            setHomeParams();
            setGravity(Gravity.CENTER); // 首页图片居中 (RelativeLayout 的 CENTER_IN_PARENT 在本 LinearLayout 中无效)
        } else {
            mParams = new RelativeLayout.LayoutParams(mainWidth, LayoutParams.MATCH_PARENT);
        }

        getDetail(GET_DETAIL);
        // Dispatch on type ID. Type 1 passes the item's own dynamic ID, while the other linking
        // types pass detailId from the GET_DETAIL reply under the key each target screen reads.
        // Types 3, 4, 6, 7 and 9, and any unlisted ID such as 14 or 15, do nothing.
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientPersionInfo persionInfo = new ClientPersionInfo(mContext);
                if (mPageItemVo.getTypeId() == 1) {
                    // 跳转到团购页面；
                    Intent intent = new Intent(mContext,
                            BuyActivityDetailWebView.class);
                    intent.putExtra("dynamicId", mPageItemVo.getDynamicId());
                    mContext.startActivity(intent);
                } else if (mPageItemVo.getTypeId() == 2) {
                    // Type 2 wraps detailId in a DynMsgListReturnVo that travels inside a nested
                    // Bundle under "bund", with type 2 as a separate extra.
                    Intent intent1 = new Intent(mContext,
                            DynMsgDetail.class);
                    DynMsgListReturnVo vo = new DynMsgListReturnVo();
                    vo.setId(detailId);
                    intent1.putExtra("type", 2);
                    Bundle bund = new Bundle();
                    bund.putSerializable("vo", vo);
                    intent1.putExtra("bund", bund);
                    mContext.startActivity(intent1);
                } else if (mPageItemVo.getTypeId() == 3 || mPageItemVo.getTypeId() == 4) {
                    // 无跳转
                } else if (mPageItemVo.getTypeId() == 5) {
                    // 跳转到团购详情;
                    Intent intent = new Intent(mContext,
                            BuyProductDetail.class);
                    intent.putExtra("id", detailId);
                    mContext.startActivity(intent);

                } else if (mPageItemVo.getTypeId() == 6 || mPageItemVo.getTypeId() == 7) {
                    // 无跳转
                } else if (mPageItemVo.getTypeId() == 8) {
                    // 8为微商城
                    Intent intent = new Intent(mContext,
                            NewShopAct.class);
                    intent.putExtra("groupId", detailId);
                    mContext.startActivity(intent);

                } else if (mPageItemVo.getTypeId() == 9) {
                    // 无跳转

                } else if (mPageItemVo.getTypeId() == 10) {
                    // 10跳转到表单页面;
                    Intent intent = new Intent(mContext,
                            DynMsgSubmit3011Act.class);
                    intent.putExtra("jumpType", 1);
                    intent.putExtra("formId", detailId);
                    mContext.startActivity(intent);

                } else if (mPageItemVo.getTypeId() == 11) {
                    // 跳转到相关贴吧
                    Intent intent = new Intent(mContext, TMain.class);
                    intent.putExtra("tiebaId", detailId);
                    mContext.startActivity(intent);

                } else if (mPageItemVo.getTypeId() == 12) {
                    // 12跳转到在线支付图片跳转
                    Intent intent = new Intent(mContext,
                            DynPaySourceBase.class);
                    intent.putExtra("sourceId", detailId);
                    mContext.startActivity(intent);
                } else if (mPageItemVo.getTypeId() == 13) {
                    // 跳转到分类列表
                    Intent intent = new Intent(mContext, InfoSubCategorySourceList.class);
                    intent.putExtra("categoryAppSub", detailId);
                    intent.putExtra("sourceId", sourceId);
                    intent.putExtra("title", name);
                    mContext.startActivity(intent);
                } else if (mPageItemVo.getTypeId() == 17) {
                    // 17跳转至服务详情
                    Intent intent = new Intent(mContext, FreeShopDetail.class);
                    intent.putExtra("serviceId", detailId);
                    mContext.startActivity(intent);
                } else if (mPageItemVo.getTypeId() == 16) {
                    // 16跳转至门店详情
                    Intent intent = new Intent(mContext, LiveServiceDetailHome.class);
                    intent.putExtra("shopId", detailId);
                    mContext.startActivity(intent);
                }
            }
        });

        // mParams was assigned on both branches above, so it is set by the time the image is
        // added.
        addView(mImageView, mParams);
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both replies carry their payload as a string under "soresult"; msg.what tells which
            // request the reply answers.
            Bundle bundle = msg.getData();// 请求结果
            String soap = bundle.getString("soresult");// 获取数据

            switch (msg.what) {
                case GET_PIC:
                    // A no-data or web-error marker, or JSON that does not parse into
                    // ContainerViewVo, falls back to the bundled default image.
                    if (WebServiceRequest.NO_DATA.equals(soap)
                            || WebServiceRequest.WEB_ERROR.equals(soap)) {
                        mImageView.setImageResource(R.drawable.default_store_img);
                    } else {
                        tempVo = JsonParserUtil.parseJson2Vo(soap,
                                ContainerViewVo.class);
                        if (tempVo == null) {
                            mImageView.setImageResource(R.drawable.default_store_img);
                            break;
                        }
                        picPath = tempVo.getPicUrl();
                        // Only on the home page are sizes recomputed now that picPath is known.
                        // They are copied into LinearLayout params because the image's parent is
                        // this LinearLayout.
                        if (Main.clientBaseVo.getnPageId().equals(mPageVo.getSys_pageID())) {
                            setHomeParams();
                            mImageView.setLayoutParams(new LinearLayout.LayoutParams(mParams));
                        }
                        // st may have just been switched to FIT_CENTER by setHomeParams.
                        setContainerImg(st);
                    }
                    break;
                case GET_DETAIL:
                    // There is no marker check here. A reply that does not parse leaves containVo
                    // null, and the three IDs keep their earlier values, which are null if no
                    // reply has arrived.
                    containVo = JsonParserUtil.parseJson2Vo(soap,
                            ContainerVo.class);
                    if (containVo != null) {
                        detailId = containVo.getDynamicId(); //广告图的动态ID
                        sourceId = containVo.getSourceId();
                        name = containVo.getName(); //广告图的信息名称
                    }
                    break;
            }
        }
    }

    /**
     * 获取容器图片信息
     */
    private void getPic(int what) {
        // Sends appId and the item's dynamic ID as JSON to getContainerInfo; the reply reaches
        // handler with msg.what set to the given code.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID"); // 当前应用ID
        paramsMap.put("dynamicId", mPageItemVo.getDynamicId());
        WebServicePool wPool = new WebServicePool(what, handler, "json",
                PublicUtil.map2Json(paramsMap), "http://service.example", YYGYContants.BUY_SUBURL_PRODUCT,
                "getContainerInfo");
        wPool.doRequest(wPool);
    }

    /**
     * 获取详情Id
     */
    private void getDetail(int what) {
        // Same request shape as getPic, but it calls getActiveIdWithDynamicId, whose reply
        // supplies the click targets.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID"); // 当前应用ID
        paramsMap.put("dynamicId", mPageItemVo.getDynamicId());
        WebServicePool wPool = new WebServicePool(what, handler, "json",
                PublicUtil.map2Json(paramsMap), "http://service.example", YYGYContants.BUY_SUBURL_PRODUCT,
                "getActiveIdWithDynamicId");
        wPool.doRequest(wPool);
    }

    /**
     * 首页时按图片尺寸布局; 图片地址取到后再算一次 (picPath 此前为 null)
     */
    private void setHomeParams() {
        // bmpWh holds width, then height. On a 1080x1920 screen a 500x400 picture keeps its size.
        // A 2160x600 picture takes the second branch and gets 1080 x (600/2160*1080) = 1080x300.
        // If either side exactly equals the screen, no strict comparison matches, so the picture
        // falls through to MATCH_PARENT both ways.
        int[] bmpWh = FunctionPublic.getBmpWidhtHeight(picPath);
        if (bmpWh[0] < YYGYContants.screenWidth && bmpWh[1] < YYGYContants.screenHeight) {
            // 图片宽高都小于屏幕，则原样显示
            mParams = new RelativeLayout.LayoutParams(bmpWh[0], bmpWh[1]);
        } else if (bmpWh[0] > YYGYContants.screenWidth && bmpWh[1] < YYGYContants.screenHeight) {
            // 图片宽大于屏幕时,缩小宽到屏幕宽
            int height = (int) (((float) bmpWh[1] / (float) bmpWh[0]) * YYGYContants.screenWidth);
            mParams = new RelativeLayout.LayoutParams(YYGYContants.screenWidth, height);
        } else if (bmpWh[0] < YYGYContants.screenWidth && bmpWh[1] > YYGYContants.screenHeight) {
            // 图片高大于屏幕时,缩小到屏幕高,重新计算宽度
            int width = (int) (((float) bmpWh[0] / (float) bmpWh[1]) * YYGYContants.screenHeight);
            mParams = new RelativeLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
        } else if (bmpWh[0] > YYGYContants.screenWidth && bmpWh[1] > YYGYContants.screenHeight) {
            // 图片宽高都大于屏幕，居中显示
            st = ScaleType.FIT_CENTER;
            mParams = new RelativeLayout.LayoutParams(bmpWh[0], bmpWh[1]);
        } else {
            mParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        }
        mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    private void setContainerImg(ScaleType st) {
        // 更换最新图片
        if (picPath != null && (picPath.startsWith("http://") || picPath.startsWith("https://"))) {
            mImageView.setImageUrl(picPath);
            mImageView.setScaleType(st);
        } else {
            mImageView.setImageResource(R.drawable.default_store_img);
        }
    }

    /**
     * Builds the dialog but does not show it. The inflated layout's dialog_view child becomes the
     * content, filling the dialog, with its tip text set from the given string resource. Showing
     * and dismissing are left to the caller.
     */
    protected Dialog createLoadingDialog(int resid) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.dialog_loading, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        tipTextView.setText(resid);// 设置加载提示

        Dialog loadingDialog = new Dialog(mContext, R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

        return loadingDialog;

    }

    @Override
    public boolean isOnMethod() {
        return true;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

}
