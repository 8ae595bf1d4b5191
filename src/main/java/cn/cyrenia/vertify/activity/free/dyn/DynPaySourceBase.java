/*
 * Shows one paid-reading source as a paged list with an optional banner carousel as the list
 * header. initWidget takes the source id from the launching intent (a JSON extra parsed into
 * Dyn3016Vo, or a plain "sourceId" extra) and wires the pull-down and pull-up gestures, which call
 * getDetail again. Each reply arrives on MyHandler, which parses the item list, the banner items
 * and the base info. setData then merges the items, shows or hides the header and builds the
 * adapter once, and checkResult updates the list footer. currentPage is state shared by all of
 * these: it is reset to 1 on pull-down and advanced only when a page returns items.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.dyn.Dyn3016Vo;
import cn.cyrenia.mcd.vo.free.PayReadBaseVo;
import cn.cyrenia.mcd.vo.free.SortListItemVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.MZBannerView;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.mzbanner.MZHolderCreator;
import cn.cyrenia.mcd.widget.mzbanner.MZViewHolder;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.adapter.DynPaySourceCardAdapter;
import cn.cyrenia.vertify.adapter.DynPaySourceNineAdapter;
import cn.cyrenia.vertify.adapter.DynPaySourceSlideAdapter;
import cn.cyrenia.vertify.adapter.TempBaseAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 付费阅读
 */
public class DynPaySourceBase extends BaseAct implements View.OnClickListener {

    /**
     * Pull-down list; headView is attached as its header in initWidget and may later be detached
     * and re-attached by setData.
     */
    private PullDownListView listView;

    private RelativeLayout rel_topMenu;
    private Button btn_back;
    private TextView tv_menuTitle;
    private MyHandler handler;
    private LoadDataProgress load;

    /**
     * 接口获取
     **/
    private final String METHOD_GETDETAIL = "getPayReadSource";
    /**
     * Message code the handler matches; getDetail is always called with 1, so every reply lands in
     * this case.
     */
    private final int GETDETAIL_WHAT = 1;

    /**
     * Id of the source being listed; it is sent with every request, so it must be set before the
     * first getDetail call.
     */
    private String sourceId;
    private String pageName; //标题
    /**
     * Parsed form of the "json" intent extra; only its source id and display name are read.
     */
    private Dyn3016Vo tempvo;

    private View headView;
    private TextView tv_sourceName;
    private MZBannerView mzBannerView;
    /**
     * Replaced on each successful reply; setData and checkResult read the layout type, source name
     * and total count from it, so both run only after it is assigned.
     */
    private PayReadBaseVo payReadVo;//回来的实体
    /**
     * Tracks whether headView is detached, so setData re-adds it only once rather than stacking
     * duplicate headers.
     */
    private boolean headViewRemoved = false;

    /**
     * Value sent as currPage. It starts at 1, is reset to 1 on pull-down and is advanced by
     * setData after a non-empty page.
     */
    private int currentPage = 1;

    private TempBaseAdapter adapter;
    /**
     * itemList is changed in place (cleared and appended), so the adapter built around it sees new
     * rows after notifyDataSetChanged; bannerList is replaced with a new list on each reply.
     */
    private ArrayList<SortListItemVo> itemList = new ArrayList<SortListItemVo>();      //列表项
    private ArrayList<SortListItemVo> bannerList = new ArrayList<SortListItemVo>();     //列表项

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dyn_pay_source_base);
        // initWidget must run first because it sets sourceId and creates the handler that
        // getDetail passes to the request.
        initWidget();
        getDetail(1);
    }

    private void initWidget() {
        listView = (PullDownListView) findViewById(R.id.pay_listview);
        rel_topMenu = (RelativeLayout) findViewById(R.id.dyn_pay_topmenubg);
        btn_back = (Button) findViewById(R.id.dyn_pay_btn_back);

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headView = inflater.inflate(R.layout.dyn_paysource_base_head, null);
        mzBannerView = (MZBannerView) headView.findViewById(R.id.dyn_paysource_base_banner);
        // Created during onCreate on the main thread, so replies are handled on that thread and
        // can touch views.
        handler = new MyHandler();

        tv_sourceName = (TextView) headView.findViewById(R.id.dyn_payread_sort_name);
        tv_menuTitle = (TextView) findViewById(R.id.dyn_pay_menu_title);

        this.btn_back.setOnClickListener(this);

        listView.addHeaderView(headView);
        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
            public void onRefresh() {
                // With currentPage at 1, setData clears itemList, so the refreshed page replaces
                // the list instead of being appended to it.
                currentPage = 1;
                getDetail(1);
            }
        }, true);

        listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {

            public void onFootRefresh() {
                // Requests whatever currentPage now holds; after page 1 loads with items it is 2,
                // so this fetches page 2.
                getDetail(1);

            }
        });

        String json = getIntent().getStringExtra("json");
        String sourceId = getIntent().getStringExtra("sourceId");

        // The JSON extra wins over the sourceId extra; with neither, the screen shows an error
        // toast and closes.
        if (json != null) {
            this.tempvo = (Dyn3016Vo) JsonParserUtil.parseJson2Vo(json, Dyn3016Vo.class);
            this.sourceId = tempvo.getReadSourceId();
            this.pageName = tempvo.getShowName();
        } else if (sourceId != null) {
            this.sourceId = sourceId;
        } else {
            initToast(R.string.client_init_error, 0);
            finish();
        }

        // pageName is only set from the JSON extra; otherwise the fixed default title is shown.
        if(StringUtil.isNotNull(this.pageName)){
            tv_menuTitle.setText(""+pageName);
        }else{
            tv_menuTitle.setText("付费阅览");
        }
    }

    /**
     * The request body is the map serialized by map2Json, with a fixed page size of 20; what is
     * the code the reply message comes back with.
     */
    private void getDetail(int what) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("sourceId", sourceId);
        map.put("pageSize", 20);
        map.put("currPage", currentPage);

        WebServicePool wsp = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.example",
                YYGYContants.PAY_READ_BASE, METHOD_GETDETAIL);

        // The reply is delivered to handler as a message whose data bundle carries the result
        // under "soresult", as read in MyHandler.
        wsp.doRequest(wsp);
    }

    /**
     * 赋值
     */
    private void setData(ArrayList<SortListItemVo> list) {
        // Page 1 replaces the list; any later page is appended to it.
        if (currentPage == 1) {
            itemList.clear();
        }

        // The header follows banner presence on every reply: it is re-attached when banners return
        // and detached when none do.
        if (bannerList.size() != 0) { //有没有轮播图
            if (headViewRemoved) {
                listView.addHeaderView(headView);
                headViewRemoved = false;
            }
            // Listeners and pages are set again on every reply that carries banners.
            initBanner();
            mzBannerView.setPages(bannerList, new MZHolderCreator<BannerViewHolder>() {
                @Override
                public BannerViewHolder createViewHolder() {
                    return new BannerViewHolder();
                }
            });

            tv_sourceName.setText("" + payReadVo.getSourceName());

            mzBannerView.start();
        } else {
            listView.removeHeaderView(headView);
            headViewRemoved = true;
        }

        if (list != null && list.size() > 0) {
            this.itemList.addAll(list);

            // Advanced only for a non-empty page, so a pull-up after an empty page asks for the
            // same page number again.
            currentPage++;
        }

        if (adapter == null) {
            // The adapter is chosen once, from the first reply's layout type: 1 gives the slide
            // adapter, 2 the nine-grid adapter, 3 the card adapter. A later reply with a different
            // type only triggers notifyDataSetChanged.
            switch (FunctionPublic.str2int(payReadVo.getLayoutType())) {
                case 1:
                    adapter = new DynPaySourceSlideAdapter(this, itemList, "1");

                    break;
                case 2:
                    adapter = new DynPaySourceNineAdapter(this, itemList, "1", "1");

                    break;
                case 3:
                    adapter = new DynPaySourceCardAdapter(this, itemList, "1");

                    break;
                default:

                    break;
            }

            listView.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Only the back button is registered with this listener, and it closes the screen.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.dyn_pay_btn_back) {
            finish();
        }
    }

    /**
     * 初始化banner数据
     */
    private void initBanner() {
        //设置点击监听
        mzBannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // Source type "1" opens the video detail with "payReadContentId", and "2" opens
                // the text detail with "sourceId"; any other type does nothing. position indexes
                // the current bannerList.
                if ("1".equals(bannerList.get(position).getSourceType())) {
                    Intent intent = new Intent(DynPaySourceBase.this, DynPaySourceVideoDetail.class);
                    intent.putExtra("payReadContentId", bannerList.get(position).getId());
                    startActivity(intent);
                } else if ("2".equals(bannerList.get(position).getSourceType())) {
                    Intent intent = new Intent(DynPaySourceBase.this, DynPaySourceTxtDetail.class);
                    intent.putExtra("sourceId", bannerList.get(position).getId());
                    startActivity(intent);
                }
            }

        });
        //设置page监听
        mzBannerView.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
            // Page changes need no handling; the listener is registered with empty callbacks.
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mzBannerView.setIndicatorVisible(true);
    }

    /**
     * 检测请求到的数据
     */
    private void checkResult() {
        // Runs after setData, so an empty itemList here means nothing has been loaded so far, not
        // just on this page.
        if (itemList.size() == 0) {
            HQCHApplication.instance.initToast("暂无内容", 0);

        }

        // Passes the server's total count and the number loaded so far, for example 45 and 40
        // after two pages of 20.
        if (itemList != null && itemList.size() > 0) {
            //这一行代码必须加，控制在没数据的情况下不显示正在加载
            listView.onFootNodata(FunctionPublic.str2int(payReadVo.getPayReadSortCount()), itemList.size());
        } else {

            //这一行代码必须加，控制在没数据的情况下不显示正在加载
            listView.onFootNodata(0, 0);
        }

    }

    private class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();

            String soResult = b.getString("soresult");

            switch (msg.what) {
                case GETDETAIL_WHAT: {

                    // Both completions are signalled whichever gesture started the request, so
                    // neither spinner is left running.
                    listView.onFootRefreshComplete();    //通知listView刷新数据完毕；
                    listView.onHeadRefreshComplete();    //通知listView刷新数据完毕；
                    // On no data or a network error, an error view appears whose retry reloads
                    // with the current currentPage.
                    if (WebServiceRequest.NO_DATA.equals(soResult) || WebServiceRequest.WEB_ERROR.equals(soResult)) {

                        load.showError(R.string.loadfail, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress() {
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                getDetail(1);
                            }
                        });
                    } else {
                        // A reply that fails YYGYContants.checkResult closes the screen instead of
                        // showing a retry.
                        if (YYGYContants.checkResult(soResult)) {
                            load.hidden();

                            Type type = new TypeToken<ArrayList<SortListItemVo>>() {
                            }.getType();
                            // Items and banners are parsed from the same reply with the same list
                            // type, under the keys "sortListItem" and "galleryItem".
                            ArrayList<SortListItemVo> tempList = (ArrayList<SortListItemVo>) JsonParserDyn.parseItem2Vo(soResult, type, "sortListItem");
                            bannerList = (ArrayList<SortListItemVo>) JsonParserDyn.parseItem2Vo(soResult, type, "galleryItem");
                            payReadVo = (PayReadBaseVo) JsonParserUtil.parseJson2Vo(soResult, PayReadBaseVo.class);
                            setData(tempList);
                            checkResult();
                        } else {
                            initToast(R.string.client_init_error, 0);
                            finish();
                        }

                    }
                }

                break;

            }
        }
    }

    /**
     * MZHolderCreator makes one holder per banner page; createView fills the view fields that
     * onBind later writes to.
     */
    private static class BannerViewHolder implements MZViewHolder<SortListItemVo> {
        private RemoteImageView mImageView;
        private ImageView iv_tag;
        private ImageView iv_tag2;
        private TextView tv_title;
        private TextView tv_subTitle;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (RemoteImageView) view.findViewById(R.id.banner_image);
            iv_tag = (ImageView) view.findViewById(R.id.dyn_pay_banner_tag1);
            iv_tag2 = (ImageView) view.findViewById(R.id.dyn_pay_banner_tag2);
            tv_title = (TextView) view.findViewById(R.id.dyn_pay_banner_title);
            tv_subTitle = (TextView) view.findViewById(R.id.dyn_pay_banner_content);
            return view;
        }

        @Override
        public void onBind(Context context, int position, SortListItemVo data) {

            // 数据绑定
            ImageLoader.getInstance().displayImage("" + data.getPicUrl(), mImageView);
            tv_title.setText(data.getName());
            tv_subTitle.setText(data.getGalleryText());
            // Label 0 hides the tag and 1 to 3 pick the new, hot or recommended drawable; any
            // other value leaves the tag unchanged.
            switch (FunctionPublic.str2int(data.getLabel())) {
                case 0:
                    iv_tag.setVisibility(View.GONE);
                    break;
                case 1:
                    iv_tag.setImageResource(R.drawable.label_new);
                    break;
                case 2:
                    iv_tag.setImageResource(R.drawable.label_hot);
                    break;
                case 3:
                    iv_tag.setImageResource(R.drawable.label_rec);
                    break;
            }


        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止翻页
        mzBannerView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 开始翻页
        mzBannerView.start();
    }
}
