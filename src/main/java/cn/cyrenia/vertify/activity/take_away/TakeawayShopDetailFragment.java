/*
 * Shows a takeaway shop's details inside a scrollable tab: newInstance stores the shop data,
 * onCreateView inflates the layout and initWidget binds it. initWidget copies the shop photo URLs
 * into urls and builds one 80dp thumbnail per photo in the same order, so each MyClick index
 * points at its own picture when the photo pager opens. The same method fills the introduction,
 * address, notice and opening-hour rows. It also wires the phone, map and qualification rows to
 * the dialer, a navigation dialog and BusinessActivity. getScrollableView hands the scroll view to
 * the scrollable container this fragment sits in.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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
import cn.cyrenia.mcd.util.location.Location;
import cn.cyrenia.mcd.util.location.NativeDialog;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.takeaway.TakeawayShopDetailVo;
import cn.cyrenia.mcd.widget.GradationScrollView;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollAbleFragment;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollableHelper;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.vertify.activity.free.dyn.DynShopDetail;
import cn.cyrenia.vertify.activity.reserve.liveService.BusinessActivity;

import java.util.ArrayList;

public class TakeawayShopDetailFragment extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer
{

    private Context context;
    private TakeawayShopDetailVo shopDetailVo;
    private static String shopId;
    private static DynShopDetail DynShopDetail;
    private GradationScrollView mScrollView;
    private View view;
    private TextView tv_introduce, tv_location, tv_notice, tv_openhour,tv_classify;
    private ImageView iv_location, iv_notice, iv_openHour, iv_phone,iv_classify;
    private LinearLayout ll_dynRoot, ll_phone, ll_location, ll_openHour,ll_classify,ll_horizontalScrollView;
    private View line;
    private Dialog loadDialog;
    /**
     * Shop photo URLs in list order; each MyClick passes this whole list plus its own index to the
     * photo pager.
     */
    private ArrayList<String> urls = new ArrayList<String>();
    /**
     * Qualification picture URLs, refilled on every tap of the qualification row before they are
     * sent to BusinessActivity.
     */
    private ArrayList<String> StringPci = new ArrayList<String>();


    /**
     * Context and shop data go into the new instance's own fields, which initWidget reads when the
     * view is built, so a later shop page does not replace them.
     */
    public static TakeawayShopDetailFragment newInstance(Context context, TakeawayShopDetailVo takeawayShopDetailVo)
    {
        TakeawayShopDetailFragment fragment = new TakeawayShopDetailFragment();
        fragment.context = context;
        fragment.shopDetailVo= takeawayShopDetailVo;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initWidget has to run after this assignment, because every findViewById inside it reads
        // from view.
        view = inflater.inflate(R.layout.shop_detail_fragment_layout, null);
        initWidget();
        return view;
    }

    private void initWidget() {
        // A fragment that Android recreates after the process was killed has no stored context.
        if (context == null) {
            context = getActivity();
        }
        loadDialog = PublicUtil.createLoadingDialog("加载中", context);
        mScrollView = (GradationScrollView)view.findViewById(R.id.shop_detail_fragment_scrollview);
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
        ll_classify = (LinearLayout)view.findViewById(R.id.shop_detail_fragment_ll_zizhi);
        ll_openHour = (LinearLayout) view.findViewById(R.id.shop_detail_fragment_ll_rootopenhour);
        line = view.findViewById(R.id.shop_detail_fragment_line);
        ll_horizontalScrollView = (LinearLayout) view.findViewById(R.id.shop_detail_fragment_ll_horizentalscrollview);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_phone);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_classify);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_location);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_notice);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_openHour);
        // Clearing first stops a rebuilt view, when onCreateView runs again on the same instance,
        // from appending each URL a second time.
        urls.clear();
        if (shopDetailVo != null && shopDetailVo.getShopPicList() != null) {
            for (int i = 0 ;i < shopDetailVo.getShopPicList().size();i++){
                if (shopDetailVo.getShopPicList()!= null && shopDetailVo.getShopPicList().size() > 0){
                    urls.add(shopDetailVo.getShopPicList().get(i).getPicUrl());
                }

            }
            Log.e("lck", "initWidget: shopDetailVo.getShopPicList()" +shopDetailVo.getShopPicList().size());
        }
        if (shopDetailVo != null) {
            if (shopDetailVo.getShopPicList()!=null){
                // Thumbnails from an earlier build are removed so a rebuilt view does not show
                // each photo twice.
                ll_dynRoot.removeAllViews();
                // 设置布局参数
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                for (int i = 0; i < shopDetailVo.getShopPicList().size(); i++){
                    // This local shadows the view field; the findViewById calls above have already
                    // run against the inflated layout.
                    RemoteImageView view = new RemoteImageView(context);
                    ViewGroup.LayoutParams relativeParams = new ViewGroup.LayoutParams(
                            PublicUtil.dip2px(80), PublicUtil.dip2px(80));
                    view.setImageUrl(shopDetailVo.getShopPicList().get(i).getPicUrl());
                    view.offsetLeftAndRight(10);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // addView converts the plain ViewGroup.LayoutParams into
                    // LinearLayout.LayoutParams, which is why the cast on the next line succeeds
                    // and the 4dp margins can be set after the view is added.
                    ll_dynRoot.addView(view, relativeParams);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    // 设置外边距
                    layoutParams.setMargins(PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4));
                    // The index i is this picture's slot in urls, because both loops walk
                    // getShopPicList in the same order.
                    view.setOnClickListener(new MyClick(i));
                }
                // An empty photo list hides the thumbnail strip here; a null list hides it in the
                // else branch.
                if (shopDetailVo.getShopPicList().size() == 0) {
                    ll_horizontalScrollView.setVisibility(View.GONE);
                }
            }else {
                ll_horizontalScrollView.setVisibility(View.GONE);
            }

            /**header*/
            tv_introduce.setText(""+shopDetailVo.getShopIntroduce());
            tv_location.setText(""+shopDetailVo.getShopAddress());
            if(StringUtil.isNotNull(shopDetailVo.getNotice())){
                tv_notice.setText(""+shopDetailVo.getNotice());
            }else {
                tv_notice.setText("暂无公告");
            }
            // Both times must be non-empty to show the row, e.g. start "09:00" and end "21:00"
            // display as "09:00-21:00"; otherwise the row and its divider are hidden.
            if(StringUtil.isNotNull(shopDetailVo.getBusinessStartTime()) && StringUtil.isNotNull(shopDetailVo.getBusinessEndTime()))
            {
                tv_openhour.setText(shopDetailVo.getBusinessStartTime() + "-" + shopDetailVo.getBusinessEndTime());
                line.setVisibility(View.VISIBLE);
            }else {
                ll_openHour.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            ll_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the number filled in without placing the
                    // call; the number is read from shopDetailVo at tap time.
                    Intent tel_intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopDetailVo.getTelnumber()));
                    tel_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(tel_intent);
                }
            });
        }
        // Registered even when shopDetailVo is null, so the handler itself checks for a shop
        // location and falls back to a toast.
        ll_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shopDetailVo != null && StringUtil.isNotNull(shopDetailVo.getLocation())){
                    // If either the user's stored location or the shop's location is missing, the
                    // same toast is shown.
                    if(YYGYContants.LOCATION != null){
                        // Both locations are comma-separated pairs; the part after the comma
                        // becomes the first Location argument and the part before it the second,
                        // e.g. "120.1,30.2" gives Location(30.2, 120.1, ...).
                        Location myLocation = new Location(Double.parseDouble(YYGYContants.LOCATION.split(",")[1]), Double.parseDouble(YYGYContants.LOCATION.split(",")[0]), "我的位置");
                        Location shopLocation = new Location(Double.parseDouble(shopDetailVo.getLocation().split(",")[1]), Double.parseDouble(shopDetailVo.getLocation().split(",")[0]), shopDetailVo.getShopName()+"");
                        new NativeDialog(context,myLocation , shopLocation).show();
                    }else{
                        Toast.makeText(context, "该服务商不支持定位", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context, "该服务商不支持定位", Toast.LENGTH_SHORT).show();
                }

            }
        });
        ll_classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDialog.show();
                StringPci.clear();
                // The null test sits in the loop condition, so with no shop data an empty list is
                // sent.
                for (int i = 0; shopDetailVo != null && i < shopDetailVo.getQualifyPicList().size(); i++){
                    StringPci.add(shopDetailVo.getQualifyPicList().get(i).getPicUrl());

                }
                Intent intent = new Intent(context, BusinessActivity.class);
                // BusinessActivity receives the URL list under the "business" extra key.
                intent.putStringArrayListExtra("business",StringPci);
                startActivity(intent);
                loadDialog.dismiss();
            }
        });
        mScrollView.setScrollViewListener(new GradationScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {

            }
        });
    }

    /**
     * Lets the scrollable container this fragment sits in read the scroll position of mScrollView.
     */
    @Override
    public View getScrollableView() {
        return mScrollView;
    }

    /**
     * Click listener bound to one thumbnail's index; it opens PhotoViewPagerActivity with all shop
     * photos, starting at that index.
     */
    private class MyClick implements View.OnClickListener
    {

        int position;

        public MyClick(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View view)
        {
            Intent intent = new Intent(context, PhotoViewPagerActivity.class);
            intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, urls);
            intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, position);

            startActivity(intent);

        }

    }
}
