/*
 * Shows a shop's takeaway menu as two linked lists, categories on the left and products on the
 * right, and lets the user add items to the cart, remove them, and pick specs in a bottom popup.
 * getDetail, addCart and removeCartItem each post a JSON request through WebServicePool with a
 * message code and this fragment's handler. MyHandler routes each reply by that code, and after a
 * successful add or remove it notifies the listener and requests the list again, so setData
 * redraws. setData flattens categoryList into itemList, which the click, scroll and popup handlers
 * index by position. The popup's spec buttons share tv_listAll and the regularStr, regularIds and
 * regularPrice fields, which its confirm button reads when adding to the cart.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.takeaway.DetailStandardVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayCategoryVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayStandardVo;
import cn.cyrenia.mcd.widget.DialogWithNewSysColor2;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.AddCartAnimation;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.PinnedAdapter;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.PinnedHeaderListView;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollAbleFragment;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollableHelper;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollableLayout;
import cn.cyrenia.mcd.widget.photoview.RoundTransform;
import cn.cyrenia.vertify.activity.take_away.adapter.LeftAdapter;
import cn.cyrenia.vertify.activity.take_away.adapter.ShopProductFragmentRightCardAdapter;
import cn.cyrenia.vertify.activity.take_away.adapter.ShopProductFragmentRightNineAdapter;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TakeawayProductFragment extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer, View.OnClickListener {
    private LinearLayout ll_left;
    private LinearLayout.LayoutParams lp;
    private ListView lv_left;
    private PinnedHeaderListView lv_Right;
    private LoadDataProgress load;
    private View Rootview, footView, view_blank;
    private float mLastY;
    /**
     * Message codes passed to WebServicePool and switched on in MyHandler; each request kind needs
     * its own code, REMOVE_WHAT below being the third.
     */
    private static final int GETDETAIL_WHAT = 1;
    private static final int ADDCART_WHAT = 2;
    /**
     * Service method names, sent as soapName with each request.
     */
    private static final String METHOD_GETDETAIL = "takeawayProductList";
    private static final String METHOD_ADDCART = "takeawayAddToShoppingcart";
    private Context context;
    /**
     * Last parsed reply; the left-list click handler and the scroll handler look up category names
     * in it.
     */
    private ArrayList<TakeawayCategoryVo> categoryList;
    private ClientPersionInfo info;
    private MyHandler handler;

    private ScrollableLayout mScrollableLayout;
    private TakeawayShopDetail dynShopDetail;
    /**
     * "1", "2" or "3" picks the right-hand adapter in setData: PinnedAdapter,
     * ShopProductFragmentRightNineAdapter or ShopProductFragmentRightCardAdapter. In "2" each list
     * row holds two itemList entries, hence the halving and doubling of positions elsewhere.
     */
    private String mShowType;
    private String shopIds;
    /**
     * When this is "1", addCart and removeCartItem return without sending anything; it is also
     * handed to each right-hand adapter.
     */
    private String isRests;
    private ImageView iv_stars;
    private RelativeLayout rel_roots;
    private LeftAdapter adapter;
    private String picUrls;
    private BaseAdapter sectionedAdapter;
    /**
     * All products of all categories, in category order. In mode "2" it also holds empty
     * placeholder entries added by setData.
     */
    private ArrayList<TakeawayProductVo> itemList = new ArrayList<TakeawayProductVo>();
    private FrameLayout fl_root;
    private ImageView iv_add;
    private int position, last_index, total_index;
    private Display display;
    private PopupWindow mPopWindow;
    private TextView tv_headTitle;
    /**
     * popCartPos is the itemList position the cached popup was built for. positionAdd is the
     * position of the last add, delete or spec tap, which setData uses to redraw only that row.
     */
    private int popCartPos, positionAdd;
    /**
     * Called unguarded by MyHandler after every successful add or remove, so it must be set before
     * such a reply can arrive.
     */
    private onAddCartSuccessListener addCartSuccessListener;
    /**
     * Every spec button in the current popup, across all spec groups; MyClickRegularListener scans
     * it to find the selected ones by text color.
     */
    private ArrayList<TextView> tv_listAll = new ArrayList<TextView>();
    /**
     * regularStr joins the selected spec names with "/"; regularIds joins their ids with ",", and
     * the popup's confirm button sends regularIds to addCart.
     */
    private String regularStr = "", regularIds = "";
    private boolean isScroll = true;
    private float regularPrice = 0;
    /**
     * setUserVisibleHint can run before onCreateView; this flag keeps it from loading before info,
     * handler and the list views exist.
     */
    private boolean isViewCreated;//是否已创建视图
    /**
     * Set before the first load in onActivityCreated and cleared only when a detail reply parses
     * successfully.
     */
    private boolean isLoadding = false;
    /**
     * Rows of spec buttons for the spec group currently being laid out; cleared and refilled for
     * each group.
     */
    private ArrayList<LinearLayout> linArray = new ArrayList<LinearLayout>();
    private int margin_5 = PublicUtil.dip2px(5.0F), margin_30 = PublicUtil.dip2px(30.0F), margin_20 = PublicUtil.dip2px(20.0F);
    private final int REMOVE_WHAT = 4;
    private final String METHOD_REMOVE = "removeSingleProductFromShopcart";
    /**
     * These three flags record what triggered the next list reload. setData reads them to choose
     * between a one-row redraw and a full notify, then clears them.
     */
    private boolean isClickAdd = false;
    private boolean isClickDel = false;
    private boolean isRegular = false;

    /**
     * The arguments go into the new instance's own fields, so a later shop page does not replace
     * them for a fragment that already exists.
     */
    public static TakeawayProductFragment newInstance(ScrollableLayout scrollableLayout, TakeawayShopDetail dynShopDetail,
                                                      String mShowType, String picUrls, String isRests, RelativeLayout rel_roots, ImageView iv_star, String shopId) {
        TakeawayProductFragment fragment = new TakeawayProductFragment();
        fragment.mScrollableLayout = scrollableLayout;
        fragment.dynShopDetail = dynShopDetail;
        fragment.mShowType = mShowType;
        fragment.rel_roots = rel_roots;
        fragment.iv_stars = iv_star;
        fragment.shopIds = shopId;
        fragment.picUrls = picUrls;
        fragment.isRests = isRests;
        return fragment;
    }

    /**
     * Stored without a null check.
     */
    public void setAddCartSuccessListener(onAddCartSuccessListener addCartSuccessListener) {
        this.addCartSuccessListener = addCartSuccessListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The footer is inflated without a parent, added to lv_Right in initWidget and kept
        // hidden.
        Rootview = inflater.inflate(R.layout.takeaway_shop_product_fragment_layout, container, false);
        footView = inflater.inflate(R.layout.shop_product_foot, null);
        // info.getUserId() is sent with every request; the add and delete handlers treat a null id
        // as not logged in and open the login screen.
        info = new ClientPersionInfo(dynShopDetail);
        isViewCreated = true;
        display = dynShopDetail.getWindowManager().getDefaultDisplay();
        // initWidget must run first, because initListener attaches listeners to lv_Right and
        // lv_left, which it finds.
        initWidget();

        initListener();
        return Rootview;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the fragment becomes visible after its view exists, the list is reloaded with
        // all three flags cleared, so setData does a full notifyDataSetChanged.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewCreated) {
            isClickDel = false;
            isRegular = false;
            getDetail(GETDETAIL_WHAT, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load when the fragment is already visible at this point; isLoadding keeps this
        // path from starting it twice.
        if (getUserVisibleHint() && !isLoadding) {
            isLoadding = true;
            getDetail(GETDETAIL_WHAT, false);
        }
    }

    private void initWidget() {
        ll_left = (LinearLayout) Rootview.findViewById(R.id.shop_product_fragment_ll_left);
        // context is taken here and used by setData and the popup, so initWidget must run before
        // any reply is handled.
        context = this.getContext();
        lv_left = (ListView) Rootview.findViewById(R.id.takeaway_shop_product_fragment_lv_left);
        lv_Right = (PinnedHeaderListView) Rootview.findViewById(R.id.takeaway_shop_product_fragment_lv_right);
        load = (LoadDataProgress) Rootview.findViewById(R.id.wid_loaddata);
        // The footer is added before any adapter is set; older Android releases require
        // addFooterView to come before setAdapter.
        lv_Right.addFooterView(footView);
        footView.setVisibility(View.GONE);
        // Handler() binds to the looper of the thread running onCreateView, the UI thread, so
        // handleMessage may touch views.
        handler = new MyHandler();
    }

    protected void getDetail(int what, boolean isClickAdd) {
        // Stored for setData, which reads it when the reply arrives: true makes the reload after
        // an add redraw one row and play the add animation.
        this.isClickAdd = isClickAdd;
        Map<String, Object> params = new HashMap<String, Object>();
        WebServicePool webServicePool;
        String soapName;
        params.put("appId", "YOUR_APP_ID");
        params.put("memberId", info.getUserId());
        params.put("shopId", shopIds);
        String url;
        soapName = METHOD_GETDETAIL;
        url = "http://ws.service.example";
        // map2Json turns the params into the JSON body; the reply comes back to handler as a
        // Message whose what equals the given code.
        webServicePool = new WebServicePool(what, handler, "json", PublicUtil.map2Json(params), url,
                YYGYContants.TAKEAWAY_BASE, soapName);
        webServicePool.doRequest(webServicePool);
    }

    /**
     * The format of standardIds depends on the caller: onAddClick sends spec titles each prefixed
     * by a comma, while the popup sends comma-joined standard ids.
     */
    private void addCart(int what, String productId, String standardIds) {
        if ("1".equals(isRests)) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        WebServicePool webServicePool;
        String soapName;
        params.put("appId", "YOUR_APP_ID");
        params.put("memberId", info.getUserId());
        params.put("shopId", shopIds);
        params.put("standardIds", standardIds);
        params.put("productId", productId);
        String url;
        soapName = METHOD_ADDCART;
        url = "http://ws.service.example";
        webServicePool = new WebServicePool(what, handler, "json", PublicUtil.map2Json(params), url,
                YYGYContants.TAKEAWAY_BASE, soapName);
        webServicePool.doRequest(webServicePool);
    }

    /**
     * Removes one cart line identified by the item's shopcartId; the reply is handled under
     * REMOVE_WHAT.
     */
    private void removeCartItem(int what, String productId, String shoppingcartId) {
        if ("1".equals(isRests)) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        WebServicePool webServicePool;
        String soapName;
        params.put("appId", "YOUR_APP_ID");
        params.put("memberId", info.getUserId());
        params.put("shopId", shopIds);
        params.put("shoppingcartId", shoppingcartId);
        params.put("productId", productId);
        String url;
        soapName = METHOD_REMOVE;
        url = "http://ws.service.example";
        webServicePool = new WebServicePool(what, handler, "json", PublicUtil.map2Json(params), url,
                YYGYContants.TAKEAWAY_BASE, soapName);
        webServicePool.doRequest(webServicePool);
    }

    private void setData(ArrayList<TakeawayCategoryVo> categoryList) {
        // The left adapter is rebuilt on every reply, which resets its selected row.
        adapter = new LeftAdapter(context, categoryList);
        lv_left.setAdapter(adapter);
        // itemList is cleared and refilled rather than replaced, and the right adapter below is
        // built only once with it; later replies just redraw it.
        itemList.clear();
        if (categoryList != null && categoryList.size() > 0) {
            if ("1".equals(mShowType) || "3".equals(mShowType)) {
                for (int i = 0; i < categoryList.size(); i++) {
                    itemList.addAll(categoryList.get(i).getProductList());
                }
            } else if ("2".equals(mShowType)) {
                for (int i = 0; i < categoryList.size(); i++) {
                    itemList.addAll(categoryList.get(i).getProductList());
                    // In mode "2" a category with an odd count gets an empty entry carrying its
                    // name. Example: 3 products become 4 entries, so each category fills whole
                    // rows of two and the next one starts on a new row, which keeps position / 2
                    // exact.
                    if (categoryList.get(i).getProductList().size() % 2 != 0) {
                        TakeawayProductVo vo = new TakeawayProductVo();
                        vo.setCategoryName(categoryList.get(i).getName());
                        vo.setEmptyData(true);
                        itemList.add(vo);
                    }
                }
            }
        }
        // The right adapter is created once; for a mShowType other than "1" to "3" it stays null
        // and null is set as the adapter.
        if (sectionedAdapter == null) {
            if ("1".equals(mShowType)) {
                sectionedAdapter = new PinnedAdapter(dynShopDetail, iv_stars, rel_roots, itemList, isRests);
                ((PinnedAdapter) sectionedAdapter).setProductItemClickListener(new AdapterListener());
            } else if ("2".equals(mShowType)) {
                sectionedAdapter = new ShopProductFragmentRightNineAdapter(dynShopDetail, iv_stars, rel_roots, itemList, isRests);
                ((ShopProductFragmentRightNineAdapter) sectionedAdapter).setProductItemClickListener(new AdapterListener());
            } else if ("3".equals(mShowType)) {
                sectionedAdapter = new ShopProductFragmentRightCardAdapter(dynShopDetail, iv_stars, rel_roots, itemList, isRests);
                ((ShopProductFragmentRightCardAdapter) sectionedAdapter).setProductItemClickListener(new AdapterListener());
            }
            lv_Right.setAdapter(sectionedAdapter);
        } else {
            if (isClickAdd || isClickDel || isRegular) {
                // After an add, delete or spec tap only the affected row is redrawn. In mode "2"
                // the row is positionAdd / 2, so item 5 redraws row 2.
                updateItem("2".equals(mShowType) ? positionAdd / 2 : positionAdd);
            } else {
                sectionedAdapter.notifyDataSetChanged();
            }

            // The fly-to-cart animation starts from the tapped add button only for a plain add;
            // adds from the spec popup keep isRegular set and skip it.
            if (isClickAdd && !isRegular) {
                AddCartAnimation.AddToCart(iv_add, iv_stars, context, rel_roots, 1);
            }
            // Cleared so the next reload, such as one on becoming visible, does a full redraw.
            isClickAdd = false;
            isClickDel = false;
            isRegular = false;
        }
        // A fresh header view is built and set after every reply.
        lv_Right.setPinnedHeaderView(getHeaderView());
    }

    /**
     * Receives item events from whichever right adapter is in use; each pos is an index into
     * itemList.
     */
    private class AdapterListener implements ProductItemClickListener {

        @Override
        public void onRegularClick(int pos) {
            // isRegular stays set through the popup's add and the reload after it, so setData
            // redraws just this row without the animation.
            positionAdd = pos;
            isRegular = true;
            showPopupWindow(pos);
        }

        @Override
        public void onPopClick(int pos) {
            // Shows the product's sold time under its week text; both buttons only close the
            // dialog.
            new DialogWithNewSysColor2.Builder(dynShopDetail, 1).setMessage(itemList.get(pos).getSoldTime()).setTitle(itemList.get(pos).getWeek())
                    .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    }).setNegativeButton("知道了", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            }).create().show();
        }

        @Override
        public void onItemClick(String productId) {
            // Opens the product detail screen with this product's id and the shop id.
            Intent intent = new Intent(TakeawayProductFragment.this.getContext(), TakeAwayProductDetail.class);
            intent.putExtra("productId", productId);
            intent.putExtra("shopId", shopIds);
            TakeawayProductFragment.this.startActivity(intent);
        }

        @Override
        public void onDelClick(int pos) {
            // The flags are set before the login check, so they stay set even when no request is
            // sent.
            isRegular = false;
            isClickAdd = false;
            isClickDel = true;
            if (info.getUserId() == null) {
                Intent intent = new Intent(context, YYGYContants.getLoginClass());
                TakeawayProductFragment.this.startActivity(intent);
                return;
            }
            positionAdd = pos;
            // The item's shopcartId names the cart line to remove.
            removeCartItem(REMOVE_WHAT, itemList.get(pos).getProductId(), itemList.get(pos).getShopcartId());
        }

        @Override
        public void onAddClick(int pos, ImageView iv_addBtn) {
            isClickAdd = true;
            isClickDel = false;
            isRegular = false;
            // Each standard's title is appended after a comma, so titles "S" and "M" give ",S,M";
            // a null standard list gives "".
            String standaradIds = "";
            if (itemList.get(pos).getStandardList() != null) {
                for (int i = 0; i < itemList.get(pos).getStandardList().size(); i++) {
                    standaradIds += "," + itemList.get(pos).getStandardList().get(i)
                            .getStandardTitle();
                }
            }
            if (info.getUserId() == null) {
                Intent intent = new Intent(context, YYGYContants.getLoginClass());
                TakeawayProductFragment.this.startActivity(intent);
                return;
            }
            positionAdd = pos;
            // Kept as the start point of the add-to-cart animation played in setData.
            iv_add = iv_addBtn;
            addCart(ADDCART_WHAT, itemList.get(pos).getProductId(), standaradIds);
        }

    }

    private void showPopupWindow(int pos) {
        // The popup is rebuilt only when none exists or a different product was tapped; reopening
        // the same product reuses it with its earlier selection and regular* values.
        if (mPopWindow == null || popCartPos != pos) {
            LayoutInflater ll = LayoutInflater.from(dynShopDetail);
            View v = ll.inflate(R.layout.takeaway_regular_pop_layout, null);
            // Focusable, so the popup takes key events, including the back key handled below.
            mPopWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            View view_empty = v.findViewById(R.id.takeaway_regular_pop_view_empty);
            LinearLayout ll_dynroot = (LinearLayout) v.findViewById(R.id.takeaway_regular_pop_ll_dynroot);
            LinearLayout ll_rootview = (LinearLayout) v.findViewById(R.id.takeaway_regular_pop_ll_rootview);
            ImageView iv_pop = (ImageView) v.findViewById(R.id.takeaway_regular_pop_iv);
            TextView tv_name = (TextView) v.findViewById(R.id.takeaway_regular_pop_tv_name);
            TextView tv_regular = (TextView) v.findViewById(R.id.takeaway_regular_pop_tv_regular);
            TextView tv_price = (TextView) v.findViewById(R.id.takeaway_regular_pop_tv_price);
            TextView tv_cart = (TextView) v.findViewById(R.id.takeaway_regular_pop_tv_selected);
            // Tints the confirm button with the app's color; this cast needs the button's
            // background to be a GradientDrawable.
            GradientDrawable myGrad = (GradientDrawable) tv_cart.getBackground();
            myGrad.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
            tv_regular.setVisibility(View.GONE);
            tv_price.setVisibility(View.GONE);
            // A rebuilt popup starts with no spec selected.
            regularStr = "";
            regularPrice = 0;
            regularIds = "";
            // The item position is stored on the button and read back through getTag when it is
            // tapped.
            tv_cart.setTag(pos);
            tv_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Adds only when at least one id per spec group is chosen. "".split(",") has
                    // length 1, so for a single group the length test passes with nothing chosen;
                    // the isNull check covers that. Example: two groups with only "7" chosen gives
                    // length 1 < 2, so the toast shows.
                    if ((regularIds.split(",").length >= itemList.get((int) arg0.getTag())
                            .getStandardList().size())
                            && ((itemList.get((int) arg0.getTag()).getStandardList().size() == 1 && !StringUtil.isNull(regularIds))
                            || (itemList.get((int) arg0.getTag()).getStandardList().size() != 1))) {
                        addCart(ADDCART_WHAT, itemList.get((int) arg0.getTag()).getProductId(), regularIds);
                        mPopWindow.dismiss();
                    } else {
                        Toast.makeText(dynShopDetail, "请选择规格", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // The popup image is picUrls as given to newInstance, not an image taken from the
            // product.
            Picasso.with(getContext()).load(picUrls).error(R.drawable.def_images_100).placeholder(R.drawable.def_images_100)
                    .fit().centerCrop().transform(new RoundTransform(PublicUtil.dip2px(8))).into(iv_pop);
            tv_name.setText(itemList.get(pos).getProductName());
            // With fewer than three spec groups the content wraps; three or more get a fixed 450dp
            // height.
            if (itemList.get(pos).getStandardList().size() < 3) {
                ViewGroup.LayoutParams lput = ll_rootview.getLayoutParams();
                lput.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ll_rootview.setLayoutParams(lput);
            } else {
                ViewGroup.LayoutParams lput = ll_rootview.getLayoutParams();
                lput.height = PublicUtil.dip2px(450);
                ll_rootview.setLayoutParams(lput);
            }

            // Tapping the empty area outside the content reaches onClick, which dismisses the
            // popup.
            view_empty.setOnClickListener(this);
            ll_dynroot.removeAllViews();
            tv_listAll.clear();
            // One dyn_standard_item per spec group, holding its title and its rows of buttons.
            for (int i = 0; i < itemList.get(pos).getStandardList().size(); i++) {
                LayoutInflater inflater = (LayoutInflater) dynShopDetail.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.dyn_standard_item, null);
                TextView textView = (TextView) view.findViewById(R.id.dyn_standard_tv_standard);
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.dyn_standard_ll_root);
                textView.setText(itemList.get(pos).getStandardList().get(i).getStandardTitle());
                linearLayout.removeAllViews();
                linArray.clear();
                linearLayout.removeAllViews();
                float total_width = 0;
                int n = 0;
                ArrayList<TextView> tv_list = new ArrayList<TextView>();
                // 按屏幕宽度把规格按钮分行排列
                for (int j = 0; j < itemList.get(pos).getStandardList().get(i).getDetailStandard().size(); j++) {
                    float textWidth = FunctionPublic.getTextWidth(getContext(),
                            itemList.get(pos).getStandardList().get(i).getDetailStandard().get(j).getStandardName(),
                            14);
                    // Each button's width is estimated as text width plus margin_30 plus two
                    // margin_5. With margin_30 at 90px, margin_5 at 15px, 60px-wide texts and a
                    // 1080px screen, each button adds 180; the sixth brings the total to 1080 ≥
                    // 990, so it starts a new row and the total restarts at 180.
                    total_width = total_width + margin_30 + textWidth + margin_5 + margin_5;
                    if (total_width >= dynShopDetail.getWindowManager().getDefaultDisplay().getWidth() - margin_30) {
                        total_width = margin_30 + textWidth + margin_5 + margin_5;
                        n = linArray.size();
                        LinearLayout ll_view = new LinearLayout(getContext());
                        ll_view.setOrientation(LinearLayout.HORIZONTAL);
                        linArray.add(ll_view);
                    } else if (n == 0 && linArray.size() == 0) {
                        LinearLayout ll_view = new LinearLayout(getContext());
                        ll_view.setOrientation(LinearLayout.HORIZONTAL);
                        linArray.add(ll_view);
                    }
                    TextView tv_regular1 = new TextView(getContext());
                    tv_regular1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, PublicUtil.dip2px(30)));
                    tv_regular1.setPadding(margin_5 * 3, 0, margin_5 * 3, 0);
                    tv_regular1.setGravity(Gravity.CENTER);
                    tv_regular1.setBackgroundResource(R.drawable.shape_standard_bg);
                    FunctionPublic.setTextStyle(tv_regular1,
                            itemList.get(pos).getStandardList().get(i).getDetailStandard().get(j).getStandardName(), "14", "333333", "0");
                    // The tag holds the DetailStandardVo; MyClickRegularListener reads its name,
                    // id and addPrice from it.
                    tv_regular1.setTag(itemList.get(pos).getStandardList().get(i).getDetailStandard().get(j));
                    tv_list.add(tv_regular1);
                    tv_listAll.add(tv_regular1);
                    // Only a haveStock of "1" makes a button dark and tappable; any other value
                    // leaves it grey with no listener.
                    if ("1".equals(itemList.get(pos).getStandardList().get(i).getDetailStandard().get(j).getHaveStock())) {
                        FunctionPublic.setTextColor(tv_regular1, "333333");
                        tv_regular1.setOnClickListener(new MyClickRegularListener(i, j, tv_regular, tv_price, itemList.get(pos).getStandardList(), tv_list));
                    } else {
                        FunctionPublic.setTextColor(tv_regular1, "d9d9d9");
                        tv_regular1.setOnClickListener(null);
                    }
                    linArray.get(n).addView(tv_regular1);
                    ((LinearLayout.LayoutParams) tv_regular1.getLayoutParams()).setMargins(margin_5 + margin_5, margin_5 + margin_5, 0, 0);
                }
                for (int k = 0; k < linArray.size(); k++) {
                    linearLayout.addView(linArray.get(k));
                }
                ll_dynroot.addView(view);
            }
            // Shown against the bottom of the fragment's root view.
            mPopWindow.showAtLocation(Rootview, Gravity.BOTTOM, 0, 0);
            v.setFocusable(true);
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            // Back dismisses the popup; returning true consumes every key while the popup's view
            // has focus.
            v.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mPopWindow.dismiss();
                    }
                    return true;
                }
            });
        } else {
            mPopWindow.showAtLocation(Rootview, Gravity.BOTTOM, 0, 0);
        }
        // Records which product the popup now belongs to, for the reuse check above.
        popCartPos = pos;
    }

    @Override
    public View getScrollableView() {
        return lv_Right;
    }

    /**
     * Selects one spec button within its group. j is the group index; tv_list holds that group's
     * buttons in the same order as its getDetailStandard list.
     */
    private class MyClickRegularListener implements View.OnClickListener {
        private int j, k;
        private TextView tv_regular;
        private ArrayList<TextView> tv_list;
        private ArrayList<TakeawayStandardVo> standardList;
        private TextView tv_price;

        public MyClickRegularListener(int j, int k, TextView tv_regular, TextView tv_price, ArrayList<TakeawayStandardVo> standardList,
                                      ArrayList<TextView> tv_list) {
            this.j = j;
            this.k = k;
            this.tv_regular = tv_regular;
            this.tv_price = tv_price;
            this.standardList = standardList;
            this.tv_list = tv_list;
        }

        public void onClick(View v) {
            // Resets every button of this group to its stock color and plain background, so at
            // most one per group stays selected.
            for (int i = 0; i < tv_list.size(); i++) {
                if ("1".equals(standardList.get(j).getDetailStandard().get(i).getHaveStock())) {
                    FunctionPublic.setTextColor(tv_list.get(i), "333333");
                } else {
                    FunctionPublic.setTextColor(tv_list.get(i), "d9d9d9");
                }
                tv_list.get(i).setBackgroundResource(R.drawable.shape_standard_bg);
            }
            TextView tv = (TextView) v;
            // Selection is later found by comparing text color with R.color.regular_color, so that
            // resource has to hold this same color.
            FunctionPublic.setTextColor(tv, "FD8F33");
            tv.setBackgroundResource(R.drawable.shape_standard_pressbg);
            regularStr = "";
            regularPrice = 0;
            regularIds = "";
            // Rebuilds the whole selection from all groups in popup order. Example: choosing
            // "Large" with addPrice "2" and "Hot" with "0.5" gives "Large/Hot" and a price of 2.5;
            // Float.parseFloat throws if addPrice is not a number.
            for (int i = 0; i < tv_listAll.size(); i++) {
                if (tv_listAll.get(i).getCurrentTextColor() == context.getResources().getColor(R.color.regular_color)) {
                    if (StringUtil.isNull(regularStr)) {
                        regularStr += ((DetailStandardVo) tv_listAll.get(i).getTag()).getStandardName();
                    } else {
                        regularStr += "/" + ((DetailStandardVo) tv_listAll.get(i).getTag()).getStandardName();
                    }
                    if (StringUtil.isNull(regularIds)) {
                        regularIds += ((DetailStandardVo) tv_listAll.get(i).getTag()).getStandardId();
                    } else {
                        regularIds += "," + ((DetailStandardVo) tv_listAll.get(i).getTag()).getStandardId();
                    }

                    regularPrice = regularPrice + Float.parseFloat(((DetailStandardVo) tv_listAll.get(i).getTag()).getAddPrice()) + 0;
                    // The labels are rewritten on each match, so they end up showing the full
                    // selection.
                    tv_regular.setText(regularStr);
                    tv_price.setText(YYGYContants.moneyFlag + regularPrice);
                }
            }
            tv_regular.setVisibility(View.VISIBLE);
            tv_price.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A plain 30dp-high row with a white background, 12sp grey text and 10dp left padding; no text
     * is set here.
     */
    private View getHeaderView() {
        TextView textView = new TextView(dynShopDetail);
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PublicUtil.dip2px(30)));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackgroundColor(dynShopDetail.getResources().getColor(R.color.white));
        textView.setTextSize(12);
        textView.setTextColor(dynShopDetail.getResources().getColor(R.color.gray666));
        textView.setPadding(PublicUtil.dip2px(10), 0, 0, textView.getPaddingBottom());

        return textView;
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Every reply string arrives in the message bundle under "soresult".
            String backData = msg.getData().getString("soresult");

            switch (msg.what) {
                case GETDETAIL_WHAT:

                    // No data, a web error or a failed result check shows the error view with a
                    // retry that repeats the load; isLoadding stays true in that case.
                    if (WebServiceRequest.NO_DATA.equals(backData) || WebServiceRequest.WEB_ERROR.equals(backData) || !YYGYContants.checkResult(backData)) {
                        load.showError(R.string.loadfail, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress() {
                            @Override
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                getDetail(GETDETAIL_WHAT, false);
                            }
                        });
                    } else {
                        load.hidden();
                        isLoadding = false;
                        // The category list is parsed from the reply's "categoryList" field before
                        // setData redraws both lists.
                        categoryList = (ArrayList<TakeawayCategoryVo>) JsonParserDyn.parseItem2Vo(backData, new TypeToken<ArrayList<TakeawayCategoryVo>>() {
                        }.getType(),
                                "categoryList");
                        setData(categoryList);
                    }
                    break;

                case ADDCART_WHAT:
                    if (YYGYContants.checkResult(backData)) {
                        // On a successful add the listener is told first, then the list reloads
                        // with isClickAdd true for a one-row redraw and the animation.
                        addCartSuccessListener.addCartSuccess();
                        getDetail(GETDETAIL_WHAT, true);
                    } else {
                        Toast.makeText(dynShopDetail, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REMOVE_WHAT://移除购物车
                    if (YYGYContants.checkResult(backData)) {
                        // isClickDel, set in onDelClick, is still true here, so setData redraws
                        // just the removed item's row.
                        addCartSuccessListener.addCartSuccess();
                        getDetail(GETDETAIL_WHAT, false);
                    } else {
                        Toast.makeText(dynShopDetail, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    private void initListener() {
        lv_Right.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (itemList.size() > 0) {
                    lv_Right.configureHeaderView(firstVisibleItem);
                    String name = "";
                    if ("1".equals(mShowType) || "3".equals(mShowType)) {
                        name = itemList.get(firstVisibleItem).getCategoryName();
                    } else if ("2".equals(mShowType)) {
                        name = itemList.get(firstVisibleItem * 2).getCategoryName();
                    }
                    // The loop keeps the last match, so if two categories share a name the later
                    // one is chosen; with no match, position keeps its old value.
                    for (int m = 0; m < categoryList.size(); m++) {
                        if (categoryList.get(m).getName().equals(name)) {
                            position = m;
                        }
                    }
                    lv_left.smoothScrollToPosition(position);
                    adapter.changeSelected(position);
                }
            }
        });

        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Finds the first itemList entry of the tapped category. In mode "2" that index is
                // halved to a row: a category starting at item 6 selects row 3.
                for (int n = 0; n < itemList.size(); n++) {
                    if (categoryList.get(arg2).getName().equals(itemList.get(n).getCategoryName())) {
                        position = n;
                        break;
                    }
                }
                if ("1".equals(mShowType) || "3".equals(mShowType)) {
                    lv_Right.setSelection(position);
                    adapter.changeSelected(arg2);
                } else if ("2".equals(mShowType)) {
                    lv_Right.setSelection(position / 2);
                    adapter.changeSelected(arg2);
                }
            }
        });
        // Only in modes "1" and "3" does a row index equal an itemList index, so only there does a
        // whole-row tap open the product detail.
        if ("1".equals(mShowType) || "3".equals(mShowType)) {
            lv_Right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(TakeawayProductFragment.this.getContext(), TakeAwayProductDetail.class);
                    intent.putExtra("productId", itemList.get(position).getProductId());
                    intent.putExtra("shopId", shopIds);
                    TakeawayProductFragment.this.startActivity(intent);
                }
            });
        }
    }

    /**
     * Registered only on the popup's empty area.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.takeaway_regular_pop_view_empty) {
            mPopWindow.dismiss();
        }
    }

    /**
     * Implemented by the host to react after a successful add or remove.
     */
    public interface onAddCartSuccessListener {
        public void addCartSuccess();
    }

    /**
     * Redraws one row in place, passing its current child view back to getView as the convertView
     * so the adapter rebinds it. Rows off screen are skipped, since they are bound when scrolled
     * in.
     */
    private void updateItem(int Position) {
        Log.e("lck", "updateItem: 局部刷新-------------------" + Position);
        int visibleFirstPosi = lv_Right.getFirstVisiblePosition();
        int visibleLastPosi = lv_Right.getLastVisiblePosition();
        if (Position >= visibleFirstPosi && Position <= visibleLastPosi) {
            // getChildAt counts from the first visible row, so the offset from visibleFirstPosi
            // picks the right child.
            View view = lv_Right.getChildAt(Position - visibleFirstPosi);
            sectionedAdapter.getView(Position, view, lv_Right);
        }
    }
}
