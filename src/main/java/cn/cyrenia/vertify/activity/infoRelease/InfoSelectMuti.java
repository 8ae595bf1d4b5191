/*
 * Shows a list of options passed in by the caller and lets the user tick several of them,
 * returning the ticked ones. The options arrive as the serializable "array" extra. Each checkbox
 * tap flips that item's select flag in itemList and redraws the list. Finish copies every selected
 * item, in list order, into subList and returns it as "tagList" with the caller's cateId under
 * result code 1.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.inforelease.ItemOptions;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.infoRelease.adapter.InfoSelectMutiAdapter;

import java.util.ArrayList;

/**
 * 信息发布 多选项选择页面
 *
 */
public class InfoSelectMuti extends BaseAct implements View.OnClickListener{
	private String title;
	private String cateId;
	private String showPic;
	private PullDownListView listView;
	private LoadDataProgress load;
	private Button btn_back;
	private RelativeLayout rel_topMenu;
	private TextView tv_finish;

	private InfoSelectMutiAdapter adapter;
	private TextView tv_menuTitle;
	private ArrayList<ItemOptions> itemList;
	/**
	 * Filled only when Finish is pressed.
	 */
	private ArrayList<ItemOptions> subList = new ArrayList<>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_subcategory_list);
		// The extra key is "shwoPic"; its value is handed unchanged to the adapter.
		showPic = getIntent().getStringExtra("shwoPic");
		title = getIntent().getStringExtra("title");
		initWidget();
		
	}
	
	private void initWidget(){
		btn_back = (Button) findViewById(R.id.info_subcategory_list_btn_back);
		tv_menuTitle = (TextView) findViewById(R.id.info_subcategory_list_menu_title);
		rel_topMenu = (RelativeLayout) findViewById(R.id.info_subcategory_list_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		listView = (PullDownListView) findViewById(R.id.info_subcategory_list_listview);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		tv_finish = (TextView) findViewById(R.id.info_subcategory_list_btn_finish);
		tv_finish.setVisibility(View.VISIBLE);
		// The adapter and the Finish handler share this list, so the flags set by checkbox taps
		// are what Finish reads.
		itemList = (ArrayList<ItemOptions>) getIntent().getSerializableExtra("array");
		cateId = getIntent().getStringExtra("cateId");
		adapter = new InfoSelectMutiAdapter(this, itemList,showPic);
		listView.setAdapter(adapter);
		load.hidden();
		tv_finish.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		if(title != null){
			tv_menuTitle.setText(title);
		}
		
		adapter.setClickListenner(new InfoSelectMutiAdapter.InfoCheckBoxClickListenner() {
			
			@Override
			public void onCheckBoxClick(ImageView view, int position) {
				// position is used directly as the itemList index here, with no header offset.
				itemList.get(position).setSelect(!itemList.get(position).isSelect());
				adapter.notifyDataSetChanged();
			}

		});
		
		//因为没有分页所以先隐藏下拉刷新和上拉加载
		listView.onFootNodata(0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_subcategory_list_btn_back://返回
			this.finish();
			break;
		case R.id.info_subcategory_list_btn_finish://完成
			// Items that were already flagged when the screen opened count as selected too, since
			// only the flag is checked.
			for (int i = 0; i < itemList.size(); i++) {
				if(itemList.get(i).isSelect()){
					subList.add(itemList.get(i));
				}
			}
			
			Intent intent = new Intent();
			intent.putExtra("tagList", subList);
			intent.putExtra("cateId", cateId);
			// The result uses code 1 rather than RESULT_OK, so a caller testing for RESULT_OK
			// would not match it.
			setResult(1, intent);
			finish();
			break;
			
		}
	}
	
}
