/*
 * Shows a scrolling list of pictures whose URLs arrive as the "business" string list in the
 * launching Intent. onCreate reads that list, then initWidget binds the views, colours the top bar
 * and calls setData, which wraps each URL in a PicVo and hands the list to a HotelGalleryAdapter
 * on the pull-down list view. The back button closes the screen.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.reserve.hotel.PicVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.hotel.adapter.HotelGalleryAdapter;

import java.util.ArrayList;

public class BusinessActivity extends BaseAct implements View.OnClickListener{
	
	private PullDownListView listView;
	private LoadDataProgress load;
	private RelativeLayout rel_topMenu;
	private Button btn_back;
	private ArrayList<PicVo> itemList = new ArrayList<PicVo>();
	private HotelGalleryAdapter adapter;
	/**
	 * Replaced in onCreate by the caller's list; setData iterates whatever is here, so it must be
	 * assigned before initWidget runs.
	 */
	ArrayList<String> tempQualList = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_businerss);
		HQCHApplication.addActivity(this); 
		// The caller must put a string ArrayList under the "business" key; the extras bundle is
		// read without a null check.
		tempQualList = this.getIntent().getExtras().getStringArrayList("business");
		initWidget();
	}
	private void initWidget(){
		rel_topMenu = (RelativeLayout)findViewById(R.id.liveservice_shop_business_topmenu);
		btn_back = (Button)findViewById(R.id.liveservice_shop_business_btn_back);
		listView = (PullDownListView)findViewById(R.id.liveservice_shop_business_listview);
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		// No request is made here because the data is already in hand, so the loading widget is
		// hidden at once.
		load.hidden();
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		btn_back.setOnClickListener(this);
		setData();
	}
	
	private void setData(){
		// An empty list still goes on to build an empty adapter below; the toast is the only
		// visible sign.
		if(tempQualList.size() == 0){
			initToast("暂无数据");
		}
		for(int i = 0;i<tempQualList.size();i++){
			PicVo vo = new PicVo();
			vo.setPicUrl(tempQualList.get(i));
			itemList.add(vo);
		}
		adapter = new HotelGalleryAdapter(itemList, this);
		listView.setAdapter(adapter);
		// Called with zeros, the same call ChoseMyAddree makes when its list has no server count.
		listView.onFootNodata(0, 0);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.liveservice_shop_business_btn_back){
			finish();
		}
	}
}
