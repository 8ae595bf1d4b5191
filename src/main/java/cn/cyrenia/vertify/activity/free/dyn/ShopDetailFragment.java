/*
 * Shows a shop's detail page: introduction, address, notice, opening hours, a strip of picture
 * thumbnails, and rows that dial the shop, open a map dialog or fetch its qualification pictures.
 * newInstance stores its arguments in static fields, and each new instance copies them into its
 * own fields as it is constructed. onCreateView then inflates the layout, and initWidget fills it
 * from shopDetailVo and attaches the tap listeners. Tapping the qualification row shows a loading
 * dialog and sends a request; MyHandler hides the dialog and opens BusinessActivity with the
 * returned picture URLs. Tapping a thumbnail opens PhotoViewPagerActivity over all shop pictures
 * at that position.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.location.Location;
import cn.cyrenia.mcd.util.location.NativeDialog;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.free.DynShopDetailVo;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;
import cn.cyrenia.mcd.widget.GradationScrollView;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollAbleFragment;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollableHelper;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.vertify.activity.reserve.liveService.BusinessActivity;
import cn.cyrenia.vertify.network.request.WebServicePool;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopDetailFragment extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer {

    private MyHandler handler;
    private Dialog loadDialog;
    private final int GETDETAIL_WHAT = 1;

    private final String METHOD_GETDETAIL = "getProductShopQualificationPicList";

    /**
     * Instance field initializers read these static values when the constructor runs, which is why
     * newInstance sets them before calling new.
     */
    private static Context lastContext;
    private Context context = lastContext;
    private View view;
    private GradationScrollView mScrollView; // 滚动视图
    private TextView tv_introduce; // 内容文本
    private TextView tv_location; // 地理位置
    private TextView tv_notice;
    private TextView tv_openhour;
    private TextView tv_classify;
    private ImageView iv_phone;
    private ImageView iv_classify;
    private ImageView iv_location;
    private ImageView iv_notice;
    private ImageView iv_openHour;
    private LinearLayout ll_dynRoot; // 根视图
    private LinearLayout ll_phone;
    private LinearLayout ll_location;
    private LinearLayout ll_classify;
    private LinearLayout ll_openHour;
    private LinearLayout ll_horizontalScrollView;
    private View line;
    private static String lastGroupId;
    private static DynShopDetailVo lastShopDetailVo;
    /**
     * Group id sent with the qualification picture request.
     */
    private String groupId = lastGroupId;
    private DynShopDetailVo shopDetailVo = lastShopDetailVo;//商家详情
    private static DynShopDetail DynShopDetail; //服务详情
    private static boolean lastIsAct;
    /**
     * Chooses which context hosts the map dialog in the location row's listener.
     */
    private boolean isAct = lastIsAct;
    /**
     * Full-size URLs of the shop pictures in list order, so a thumbnail's index is also its index
     * here.
     */
    private ArrayList<String> urls = new ArrayList<>();
    /**
     * URLs from the latest qualification reply; cleared before each reply is read, then sent to
     * BusinessActivity.
     */
    private ArrayList<String> StringPci = new ArrayList<>();

    public ShopDetailFragment() {

    }

    /**
     * The new fragment keeps the values of this call, so a second shop page leaves the first one's
     * fragment alone. One that Android recreates takes the values of the latest call.
     */
    public static ShopDetailFragment newInstance(Context mcontext, DynShopDetailVo shopDetailVo, String Id, boolean isact) {
        lastContext = mcontext;
        lastShopDetailVo = shopDetailVo;
        lastGroupId = Id;
        lastIsAct = isact;
        return new ShopDetailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.shop_detail_fragment_layout, null);
        initWidget();
        return view;
    }


    /**
     * Runs on every onCreateView: finds the views, tints the icons, fills the texts and thumbnails
     * from shopDetailVo and attaches the tap listeners. Nothing is fetched until the qualification
     * row is tapped.
     */
    private void initWidget() {
        // A fragment that Android recreates after the process was killed has no stored context.
        if (context == null) {
            context = getActivity();
        }
        // Shown when the qualification row is tapped; the handler hides it when the reply arrives.
        loadDialog = PublicUtil.createLoadingDialog("加载中", context);
        mScrollView = (GradationScrollView) view.findViewById(R.id.shop_detail_fragment_scrollview);
        tv_introduce = (TextView) view.findViewById(R.id.shop_detail_fragment_tv_introduce);
        tv_location = (TextView) view.findViewById(R.id.shop_detail_fragment_tv_location);
        tv_notice = (TextView) view.findViewById(R.id.shop_detail_fragment_tv_notice);
        tv_openhour = (TextView) view.findViewById(R.id.shop_detail_fragment_tv_openhour);
        tv_classify = (TextView) view.findViewById(R.id.shop_detail_fragment_tv_zizhi);

        iv_classify = (ImageView) view.findViewById(R.id.shop_detail_fragment_iv_zizhi);
        iv_location = (ImageView) view.findViewById(R.id.shop_detail_fragment_iv_location);
        iv_notice = (ImageView) view.findViewById(R.id.shop_detail_fragment_iv_notice);
        iv_openHour = (ImageView) view.findViewById(R.id.shop_detail_fragment_iv_openhour);
        iv_phone = (ImageView) view.findViewById(R.id.shop_detail_fragment_iv_phone);

        ll_dynRoot = (LinearLayout) view.findViewById(R.id.shop_detail_fragment_ll_dynroot);
        ll_phone = (LinearLayout) view.findViewById(R.id.shop_detail_fragment_ll_phone);
        ll_location = (LinearLayout) view.findViewById(R.id.shop_detail_fragment_ll_location);
        ll_classify = (LinearLayout) view.findViewById(R.id.shop_detail_fragment_ll_zizhi);
        ll_openHour = (LinearLayout) view.findViewById(R.id.shop_detail_fragment_ll_rootopenhour);
        line = view.findViewById(R.id.shop_detail_fragment_line);
        ll_horizontalScrollView = (LinearLayout) view.findViewById(R.id.shop_detail_fragment_ll_horizentalscrollview);


        handler = new MyHandler();

        // Tints the five row icons with the app's top color.
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_phone);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_classify);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_location);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_notice);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_openHour);
        // Cleared first because initWidget runs again whenever onCreateView rebuilds the view,
        // while this list lives as long as the fragment; without it the URLs would be listed
        // twice.
        urls.clear();
        if (shopDetailVo != null && shopDetailVo.getShopPicList() != null) {
            for (int i = 0; i < shopDetailVo.getShopPicList().size(); i++) {
                if (shopDetailVo.getShopPicList() == null || shopDetailVo.getShopPicList().size() <= 0) {
                } else {
                    urls.add(shopDetailVo.getShopPicList().get(i).getPicUrl());

                }
            }
        }
        // With shopDetailVo null the texts keep their layout values, the thumbnails are not built
        // and the phone row gets no tap listener.
        if (shopDetailVo != null) {
            if (shopDetailVo.getShopPicList() != null) {
                // Old thumbnails are removed so that rebuilding the view does not duplicate them.
                ll_dynRoot.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                for (int i = 0; i < shopDetailVo.getShopPicList().size(); i++) {
                    RemoteImageView imageView = new RemoteImageView(context);
                    // Each thumbnail is 80dp square with 4dp margins on every side; the margins
                    // are set after addView, once LinearLayout has turned the plain params into
                    // LinearLayout params, which makes the cast below hold.
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(PublicUtil.dip2px(80), PublicUtil.dip2px(80));
                    imageView.setImageUrl(shopDetailVo.getShopPicList().get(i).getPicUrl());
                    imageView.offsetLeftAndRight(10);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//解决变形
                    ll_dynRoot.addView(imageView, layoutParams);
                    ((LinearLayout.LayoutParams) imageView.getLayoutParams()).setMargins(PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4));
                    // Each listener keeps its own index, so the viewer opens at the tapped
                    // picture.
                    imageView.setOnClickListener(new MyClick(i));
                }
                // An empty list hides the thumbnail strip; a null list leaves it as laid out.
                if (shopDetailVo.getShopPicList().size() == 0) {
                    ll_horizontalScrollView.setVisibility(View.GONE);
                }
            }
            tv_introduce.setText("" + shopDetailVo.getShopIntroduce());
            tv_location.setText("" + shopDetailVo.getShopAddress());

            // A notice that StringUtil.isNotNull rejects is replaced by the placeholder text.
            if (StringUtil.isNotNull(shopDetailVo.getShopNotice())) {
                tv_notice.setText("" + shopDetailVo.getShopNotice());
            } else {
                tv_notice.setText("暂无公告");
            }

            // Without opening hours both that row and the divider line are hidden; with them the
            // line is shown.
            if (StringUtil.isNotNull(shopDetailVo.getOpenHour())) {
                tv_openhour.setText("" + shopDetailVo.getOpenHour());
                line.setVisibility(View.VISIBLE);
            } else {
                ll_openHour.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            ll_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + shopDetailVo.getTelnumber())); // android.intent.action.DIAL 这是拨号界面 不拨打，方便用户验证检查
                    // Starts the dialer in its own task.
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(phoneIntent);
                }
            });
        }


        //打开地图导航
        ll_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both positions are comma-separated pairs, and the second part is passed to
                // Location first. Example: "120.1,30.2" becomes Location(30.2, 120.1, ...). If the
                // shop location or the user location is missing, a toast is shown instead.
                if (shopDetailVo != null && StringUtil.isNotNull(shopDetailVo.getShopLocation()) && YYGYContants.LOCATION != null) {
                    Location userlocation = new Location(Double.parseDouble(YYGYContants.LOCATION.split(",")[1]), Double.parseDouble(YYGYContants.LOCATION.split(",")[0]), "我的位置");
                    Location serverLocation = new Location(Double.parseDouble(shopDetailVo.getShopLocation().split(",")[1]), Double.parseDouble(shopDetailVo.getShopLocation().split(",")[0]), shopDetailVo.getShopName() + "");
                    NativeDialog nativeDialog;
                    // isAct picks the dialog's context: the one given to newInstance, or the
                    // application's main activity.
                    if (isAct){
                        nativeDialog = new NativeDialog(context, userlocation, serverLocation);
                    }else {
                        nativeDialog = new NativeDialog(HQCHApplication.mainActivity, userlocation, serverLocation);
                    }
                    nativeDialog.show();
                } else {
                    Toast.makeText(context, "该服务商不支持定位", Toast.LENGTH_LONG).show();
                }
            }
        });

        ll_classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog appears before the request and goes when the reply arrives.
                loadDialog.show();
                getDetail(getId());

            }
        });


        mScrollView.setScrollViewListener(new GradationScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {

            }
        });
    }
    /**
     * Sends only the app id and groupId, giving WebServicePool the handler and GETDETAIL_WHAT, the
     * code MyHandler checks for.
     */
    private void getDetail(int what) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("appId", "YOUR_APP_ID");
        maps.put("groupId", groupId);

        WebServicePool webServiceVp = new WebServicePool(GETDETAIL_WHAT, handler,
                "json",
                PublicUtil.map2Json(maps),
                "http://ws.app-service.example", YYGYContants.DYN_SUBURL_PRODUCT,
                METHOD_GETDETAIL);

        webServiceVp.doRequest(webServiceVp);
    }

    /**
     * Reports mScrollView as this fragment's scrolling view to ScrollableHelper.
     */
    @Override
    public View getScrollableView() {
        return mScrollView;
    }

    /**
     * Created in initWidget on the main thread, so replies are handled there and may show toasts
     * and start activities.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("soresult");
            if (msg.what == GETDETAIL_WHAT) {
                // Reads the "picList" array. A null result opens nothing and says so, while an
                // empty list still opens BusinessActivity with an empty extra. Nothing opens once
                // the user has left the screen.
                ArrayList<PicListVo> ItemList = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<PicListVo>>() {
                }.getType(), "picList");
                // Cleared on every reply so that URLs from an earlier tap are not carried into the
                // next list.
                StringPci.clear();
                // Hidden before the branches so that the dialog goes away on failure as well as on
                // success.
                loadDialog.hide();
                if (ItemList == null) {
                    Toast.makeText(context, "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
                } else if (isAdded()) {
                    for (int i = 0; i < ItemList.size(); i++) {
                        StringPci.add(ItemList.get(i).getPicUrl());
                    }
                    Intent intent = new Intent(context, BusinessActivity.class);
                    intent.putStringArrayListExtra("business", StringPci);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Opens the picture viewer with every shop picture URL and the index of the tapped thumbnail.
     */
    private  class MyClick implements View.OnClickListener {
        int position;
        public MyClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Uses urls, which initWidget fills in the same order as the thumbnails, so position
            // selects the tapped picture.
            Intent intent = new Intent(context, PhotoViewPagerActivity.class);
            intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, urls);
            intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, position);
            startActivity(intent);
        }
    }

}
