/*
 * Drop-down filter popup listing one row per template item, with each option's check mark stored
 * on the option object itself. The caller passes the item list and a confirm listener, and reads
 * the isCheck flags back off those same objects when confirm is tapped; the popup never copies
 * them. Showing the popup dims the host activity's window, and any dismissal restores full
 * brightness.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseTemplateItemVo;
import cn.cyrenia.vertify.activity.infoRelease.adapter.GoodsAttrListAdapter;

/**
 * 筛选弹窗: 每个模板项一行, 选项勾选在选项对象上(isCheck), 由调用者在"确定"时读回
 */
public class FilterPopupWindow extends PopupWindow {

	private Context context;
	private ArrayList<InfoReleaseTemplateItemVo> itemList;
	private GoodsAttrListAdapter adapter;

	public FilterPopupWindow(Context context, ArrayList<InfoReleaseTemplateItemVo> itemList,
			View.OnClickListener confirmListener) {
		super(context);
		this.context = context;
		this.itemList = itemList;
		View view = LayoutInflater.from(context).inflate(R.layout.popup_goods_filter, null);
		ListView listView = (ListView) view.findViewById(R.id.popup_goods_filter_listview);
		adapter = new GoodsAttrListAdapter(context, itemList);
		listView.setAdapter(adapter);

		view.findViewById(R.id.popup_goods_filter_btn_reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset clears every option of every item, skipping a null item list or null
				// option lists, then redraws the rows so the cleared marks show.
				if (FilterPopupWindow.this.itemList != null) {
					for (InfoReleaseTemplateItemVo item : FilterPopupWindow.this.itemList) {
						if (item.getInfoReleaseTemplateOptionsList() != null) {
							for (InfoReleaseTemplateItemVo.InfoReleaseTemplateOptionVo option : item.getInfoReleaseTemplateOptionsList()) {
								option.setCheck(false);
							}
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		view.findViewById(R.id.popup_goods_filter_btn_ok).setOnClickListener(confirmListener);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Focusable plus outside touch, together with a background drawable, lets a tap outside or
		// the back key close the popup.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal, whatever closes the popup, so the dimming from
				// showFilterPopup is undone.
				setAlpha(1f);
			}
		});
	}

	/**
	 * 在 anchor 下方显示, 背景变暗
	 */
	public void showFilterPopup(View anchor) {
		setAlpha(0.5f);
		showAsDropDown(anchor);
	}

	private void setAlpha(float alpha) {
		// Dimming works only when the context is an Activity; with any other context the popup
		// still shows, just without dimming.
		if (context instanceof Activity) {
			WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
			lp.alpha = alpha;
			((Activity) context).getWindow().setAttributes(lp);
		}
	}
}
