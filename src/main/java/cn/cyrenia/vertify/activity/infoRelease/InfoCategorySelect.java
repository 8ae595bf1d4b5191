/*
 * Lets the user pick one option from a list handed in by the calling screen and returns the choice
 * as an activity result. The options, category id and title all arrive as intent extras, so
 * nothing is fetched and the loading widget is hidden at once. A tap builds a fresh ItemOptions
 * with the category id plus the tapped option's id, content and picture URL, returns it under
 * "tempVo" with result code 1, and closes the screen.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.inforelease.ItemOptions;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.infoRelease.adapter.InfoCategorySelectorAdapter;

import java.util.ArrayList;

/**
 * 信息分类选择
 */
public class InfoCategorySelect extends BaseAct {

    private Button btn_back;
    private TextView tv_menuTitle;
    private RelativeLayout rel_topMenu;
    private String title;
    /**
     * Category id from the "cateId" extra, copied into every returned option.
     */
    private String cateId;// 分类id
    // List数据
    private ArrayList<ItemOptions> itemList;
    private InfoCategorySelectorAdapter adapter;
    private LoadDataProgress load;
    private PullDownListView listView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_subcategory_list);
        this.initWidget();
    }

    private void initWidget() {
        btn_back = (Button) this.findViewById(R.id.info_subcategory_list_btn_back);
        tv_menuTitle = (TextView) this.findViewById(R.id.info_subcategory_list_menu_title);
        rel_topMenu = (RelativeLayout) this.findViewById(R.id.info_subcategory_list_topmenubg);
        // 设置顶部菜单栏的背景
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
        listView = (PullDownListView) this.findViewById(R.id.info_subcategory_list_listview);
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);

        // The option list is shown as passed in the "array" extra.
        itemList = (ArrayList<ItemOptions>) getIntent()
                .getSerializableExtra("array");
        cateId = getIntent().getStringExtra("cateId");
        title = getIntent().getStringExtra("title");

        // Without a "title" extra the heading from the layout stays.
        if (title != null) {
            tv_menuTitle.setText(title);
        }

        adapter = new InfoCategorySelectorAdapter(InfoCategorySelect.this, itemList);
        listView.setAdapter(adapter);

        load.hidden();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent();
                ItemOptions vo = new ItemOptions();
                vo.setCateId(cateId);
                vo.setId(itemList.get(arg2 - 1).getId());
                vo.setContent(itemList.get(arg2 - 1).getContent());
                // The picture URL is copied only when StringUtil.isNotNull accepts it; otherwise
                // the returned option leaves it unset.
                if (StringUtil.isNotNull(itemList.get(arg2 - 1).getPicUrl())) {
                    vo.setPicUrl(itemList.get(arg2 - 1).getPicUrl());
                }
                intent.putExtra("tempVo", vo);

                setResult(1, intent);
                InfoCategorySelect.this.finish();

            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back closes without calling setResult, so the caller gets no tempVo.
                InfoCategorySelect.this.finish();
            }
        });

        listView.onFootNodata(0, 0);

    }

}
