/*
 * Shows a shop's products in a scrollable fragment and loads them page by page from a web service.
 * Each instance copies its shop screen, bar type, show type, category list and group id from
 * static fields that newInstance sets, and initWidget then builds the optional left category
 * column. getDetail sends a request. MyHandler receives the reply, reads the total count and the
 * product list, and passes them to setData. setData appends to itemList, advances currPage and
 * picks an adapter on the first reply. A category click, the host's getData callback or becoming
 * visible each resets to page 1 and reloads, while scrolling to the end fetches the next page.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.buy.BuyCarsVo;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollAbleFragment;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollableHelper;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollableLayout;
import cn.cyrenia.mcd.widget.PullDownListViewAutoLoad;
import cn.cyrenia.vertify.adapter.ShopProductFragmentCardAdapter;
import cn.cyrenia.vertify.adapter.ShopProductFragmentLeftAdapter;
import cn.cyrenia.vertify.adapter.ShopProductFragmentListAdapter;
import cn.cyrenia.vertify.adapter.ShopProductFragmentNineAdapter;
import cn.cyrenia.vertify.adapter.TempBaseAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopProductFragment extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer{
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL="searchProduct_new";
	/**
	 * Hand-off values written by newInstance and read by the instance field initializers below
	 * when the fragment is constructed.
	 */
	private static DynShopDetail lastShopDetail;
	private static String lastBarType, lastShowType, lastGroupId;
	private static ArrayList<BuyCarsVo> lastCarsVos;
	private DynShopDetail dynShopDetail = lastShopDetail;//活动详情主界面
	private String  mBarType = lastBarType;//1，宫格模式，2，吧模式
	private String  mShowType = lastShowType;//大的分组展示形式，1列表，2宫格，3卡片
	private LinearLayout  ll_root,ll_left;
	private LinearLayout.LayoutParams lp;
	private View view;
	private TextView tv_headTitle;
	private PullDownListViewAutoLoad lv_Right;
	private View headView,footView,view_top,view_blank;
	/**
	 * Set in onScroll to the index just past the last visible row and to the row count, header and
	 * footer included. For example, first row 5 with 6 rows visible and 11 rows in total gives 11
	 * and 11, which means the list is at its end.
	 */
	private int last_index,total_index;
	private ArrayList<DynProductReturnVo> itemList = new ArrayList<DynProductReturnVo>();
	/**
	 * The next page to request. It is reset to 1 to restart, and setData advances it only when a
	 * reply brings products.
	 */
	private int currPage = 1;
	private Context context;
	private ArrayList<BuyCarsVo> mCarsVos = lastCarsVos;
	private ListView lv_left;
	private ShopProductFragmentLeftAdapter leftAdapter;
	private TempBaseAdapter rightAdapter;
	/**
	 * Category id sent with every request. It stays empty unless the category list has at least
	 * one entry.
	 */
	private String sortId = "";
	private static ScrollableLayout mScrollableLayout;
	private MyHandler handler;
	private boolean isViewCreated;
	/**
	 * Total product count as text from the latest reply. setData compares it with itemList's size
	 * to tell whether every page has been loaded.
	 */
	private String count;
	private String groupId = lastGroupId;
	public ShopProductFragment() {
	}
	
	/**
	 * The new fragment keeps the values of this call, so a second shop page leaves the first one's
	 * fragment alone. One that Android recreates takes the values of the latest call.
	 */
	public static ShopProductFragment newInstance(ScrollableLayout scrollableLayout, DynShopDetail pDynShopDetail,String pBarType,String pShowType,ArrayList<BuyCarsVo> pCarsVos,String pGroupId){

		mScrollableLayout = scrollableLayout;
		lastShopDetail = pDynShopDetail;
		lastBarType = pBarType;
		lastShowType = pShowType;
		lastCarsVos = pCarsVos;
		lastGroupId = pGroupId;
		return new ShopProductFragment();
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shop_product_fragment_layout, container,false);
		initWidget();
		isViewCreated = true;
		return view;
	}

	/**
	 * Guards the first load in onActivityCreated and the loads triggered by scrolling. setData
	 * clears it when any handled reply arrives.
	 */
	private boolean isLoadding = false;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Needs isViewCreated because the list and the handler exist only after onCreateView. A
		// fragment that is visible before then loads in onActivityCreated instead.
		if (isVisibleToUser && isViewCreated){//可见时重新请求第一页
			currPage = 1;
			getDetail(1);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getUserVisibleHint() && !isLoadding){//初始化结束时如果为可见状态,进行请求
			isLoadding = true;
			getDetail(1);
		}
	}
	private float mLastY;
    private static final int THRESHOLD_Y_LIST_VIEW = -10 * 2;
    
	private void initWidget(){
		// Uses the host screen's context, so dynShopDetail must be non-null before the view is
		// created.
		LayoutInflater inflater = (LayoutInflater)dynShopDetail.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll_left = (LinearLayout)view.findViewById(R.id.shop_product_fragment_ll_left);
		headView = inflater.inflate(R.layout.shop_product_head, null);
		footView = inflater.inflate(R.layout.shop_product_foot, null);
		tv_headTitle = (TextView)headView.findViewById(R.id.shop_product_head_tv_title);
		view_blank = headView.findViewById(R.id.shop_product_head_view_blank);
		context = getContext();
		lv_left = (ListView)view.findViewById(R.id.shop_product_fragment_lv_left);
		lv_Right = (PullDownListViewAutoLoad)view.findViewById(R.id.shop_product_fragment_lv_right);
		view_top = view.findViewById(R.id.shop_product_fragment_view_top);
		// The first category is the default filter.
		if(mCarsVos.size()>0)
		{
			sortId = mCarsVos.get(0).getId();
		}
		// Bar type 1 hides the whole left category column and the header.
		if("1".equals(mBarType))
		{//宫格
			ll_left.setVisibility(View.GONE);
			lv_left.setVisibility(View.GONE);
		}
		else 
		{//吧
			lv_Right.addHeaderView(headView);
			// The first row is marked selected and its name used as the title only when there are
			// at least two categories. With one category, no row is marked and the title stays
			// unset.
			if(mCarsVos.size()>1)
			{
				mCarsVos.get(0).setType("1");
				tv_headTitle.setText(""+mCarsVos.get(0).getName());
			}
			leftAdapter = new ShopProductFragmentLeftAdapter(context,mCarsVos);
			lv_left.setAdapter(leftAdapter);
			lv_left.setVisibility(View.VISIBLE);
		
			//分类列表点击监听
			lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i,long l) {
					currPage = 1;
					sortId = mCarsVos.get(i).getId();
					getDetail(1);
					tv_headTitle.setText(mCarsVos.get(i).getName());
					
					// Clears every row's type and then sets the clicked row's type to 1, so
					// exactly one category is marked selected.
					for(int j=0;j<mCarsVos.size();j++)
					{
						mCarsVos.get(j).setType("0");
					}
					mCarsVos.get(i).setType("1");
					leftAdapter.notifyDataSetChanged();
				}
			});
		}
		// The footer stays hidden until setData finds that all pages are loaded.
		lv_Right.addFooterView(footView);
		footView.setVisibility(View.GONE);
		//设置分类请求及头部距离
		dynShopDetail.setFragmentControls(new DynShopDetail.FragmentControls()
		{
			@Override
			public void getData(String pSortId) {
				sortId = pSortId;
				currPage = 1;
				getDetail(1);
			}

			@Override
			public void setViewVisiable(int headHeight) {
				// A head taller than 182dp shows a spacer for the excess. For example, a 200dp
				// head gives a spacer of dip2px(200) minus dip2px(182), about 18dp in pixels. A
				// shorter head hides the spacer.
				if(headHeight>PublicUtil.dip2px(182))
				{//头部高度超出时显示顶部占位
					view_top.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,headHeight-PublicUtil.dip2px(182));
					view_top.setLayoutParams(lp);
				}else
				{
					view_top.setVisibility(View.GONE);
				}
			}});
		lv_Right.setVerticalScrollBarEnabled(false);
		lv_Right.setScrollingCacheEnabled(false);
		lv_Right.setFooterDividersEnabled(false);
		handler = new MyHandler();

		lv_Right.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView absListView,int scrollState) 
			{
				// Fetches more when the list comes to rest (state 0 is idle) with its last row
				// showing and no request pending. currPage has already been advanced by setData,
				// so this asks for the next page.
				boolean isLoad=(last_index==total_index);
				if (isLoad && (scrollState==0) && !isLoadding)
				{
					isLoadding = true;
					getDetail(1);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
			{
				last_index = firstVisibleItem + visibleItemCount;// 最后一个显示的itemIndex
				total_index = totalItemCount;
			}
		});
	}
	
	/**
	 * 获取详情
	 */
	private void getDetail(int requestType)
	{		
		// The body carries the group, category and page, with ten items per page. The handler is
		// passed to the pool, and that is where the reply is delivered.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("groupId", groupId);
		map.put("sortId", sortId);
		map.put("currPage", currPage);
		map.put("pageSize", 10);
		String json = PublicUtil.map2Json(map);
		WebServicePool wyPool = new WebServicePool(requestType, handler, "json", json, "http://ws.service.example", YYGYContants.DYN_SUBURL_PRODUCT,
				METHOD_GETDETAIL);
		wyPool.doRequest(wyPool);
	}
	
	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String soresult = data.getString("soresult");
			// Only messages whose what is 1 are processed; anything else is ignored.
			if(msg.what ==1)
            {
	            try {
					// Count is read separately from the list. On a JSON error the trace is printed
					// and count keeps its previous value.
					JSONObject jsonObj = new JSONObject(soresult);
					count = jsonObj.getString("count");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The product array is taken from the reply's productList key.
				ArrayList<DynProductReturnVo> itemDatasTemp= JsonParserDyn.parseItem2Vo(soresult,new TypeToken<ArrayList<DynProductReturnVo>>(){}.getType(),"productList");
            	setData(itemDatasTemp);
            }
		}
		
	}

	private void setData(ArrayList<DynProductReturnVo> pDatasTemp){
		isLoadding = false;
		// Page 1 replaces the list, for example after a category change, while later pages are
		// appended.
		if(currPage ==1){//首页，先清空列表再添加
			itemList.clear();
		}

		// Only a non-empty page advances currPage, so after an empty reply the next scroll asks
		// for the same page again.
		if(pDatasTemp!=null&&pDatasTemp.size()>0){
			itemList.addAll(pDatasTemp);
			currPage++;
		}
		// The adapter is chosen once, on the first reply, from mShowType. Later replies only call
		// notifyDataSetChanged, so a change of show type afterwards has no effect.
		if(rightAdapter == null)
		{
			// A show type of 1 gives list, 2 grid and 3 card. Anything else, including text
			// str2int cannot read, falls back to the list adapter.
			switch(FunctionPublic.str2int(mShowType))
			{
				case 1://列表
					rightAdapter = new ShopProductFragmentListAdapter(context, itemList);
					lv_Right.setDividerHeight(0);
					break;
				case 2://宫格
					if(!"1".equals(mBarType))
					{
						lv_Right.setBackgroundResource(R.drawable.white);
					}
					else 
					{
						lv_Right.setBackgroundResource(R.drawable.background_gray2);
					}
					rightAdapter = new ShopProductFragmentNineAdapter(context, itemList);
					break;
				case 3://卡片
					// Bar mode 2 indents the card list 10dp on each side on a white background and
					// hides the header's blank view. Other bar types keep the blank view on a gray
					// background.
					if("2".equals(mBarType))
					{//吧列表,
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lv_Right.getLayoutParams();
						lp.leftMargin = PublicUtil.dip2px(10);
						lp.rightMargin = PublicUtil.dip2px(10);
						lv_Right.setLayoutParams(lp);
						view_blank.setVisibility(View.GONE);
						lv_Right.setBackgroundResource(R.drawable.white);
						
					}else {
						view_blank.setVisibility(View.VISIBLE);
						lv_Right.setBackgroundResource(R.drawable.background_gray2);
					}
					rightAdapter = new ShopProductFragmentCardAdapter(context, itemList,mBarType);
					lv_Right.setDividerHeight(0);
					break;
				default:
					rightAdapter = new ShopProductFragmentListAdapter(context, itemList);
					break;
			}
			lv_Right.setAdapter(rightAdapter);
		}
		else 
		{
			rightAdapter.notifyDataSetChanged();
		}
		// An empty result shows a toast and hides both the header and the footer.
		if(itemList.size()==0)
		{
			HQCHApplication.instance.initToast("暂无内容", Toast.LENGTH_SHORT);
			footView.setVisibility(View.GONE);
			headView.setVisibility(View.GONE);
		}
		else
		{
			headView.setVisibility(View.VISIBLE);
		}
		
		if(itemList != null && itemList.size() >0){
			// The footer appears once the loaded size equals count. For example, count "25" after
			// pages of 10, 10 and 5 items gives 25 equal to 25.
			lv_Right.onFootNodata(FunctionPublic.str2int(count), itemList.size());
			if(FunctionPublic.str2int(count) == itemList.size() && itemList.size()!= 0){
				footView.setVisibility(View.VISIBLE);
			}
			
		}else{
			lv_Right.onFootNodata(0, 0);
		}

	}

	@Override
	public View getScrollableView() {
		// Hands the product list to the scrollable container so that scrolling can be coordinated
		// with it.
		return lv_Right;
	}

}
