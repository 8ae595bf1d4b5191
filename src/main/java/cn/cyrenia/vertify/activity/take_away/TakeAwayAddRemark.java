/*
 * Lets the user type an order remark or pick one from recent or common remark tags, and lets them
 * prune the stored recent list. initWidget reads the incoming remark, splits the stored history
 * string on the ₩ separator into itemList_history, and lays out both the history and the fixed
 * common remarks as tag rows that wrap by measured text width. Tapping a tag copies its text into
 * the editor unless edit mode (isSave) is on. Edit mode shows delete icons on history tags;
 * leaving it writes the remaining list back. Finishing puts a new remark at the head of the stored
 * history, at most ten entries, and returns the remark with result code 1.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 添加备注界面
 */
public class TakeAwayAddRemark extends BaseAct implements View.OnClickListener {
	private ImageView iv_editor;
	private Button btn_back;
	private TextView tv_editor, tv_finish, tv_limit;
	private EditText et_editor;
	private LinearLayout ll_editor, ll_dynroot, ll_marks;
	private RelativeLayout rel_topbg;
	/**
	 * True while the history tags are in edit mode, with the label reading 保存. Tag taps are
	 * ignored while it is true.
	 */
	private boolean isSave = false;
	private ArrayList<String> itemList_history = new ArrayList<String>();//历史备注
	/**
	 * Raw ₩-joined history string, read once in initWidget.
	 */
	private String RemarksHistory;
	/**
	 * One horizontal row per wrapped line of history tags. Delete icons store their row's index
	 * here under tag_first.
	 */
	private ArrayList<LinearLayout> linArray = new ArrayList<LinearLayout>();
	/**
	 * Delete icons and history text views, kept in step so that toggling edit mode can show or
	 * hide the icons and adjust the tag margins.
	 */
	private ArrayList<ImageView> ivList = new ArrayList<ImageView>();
	private ArrayList<TextView> tvList = new ArrayList<TextView>();
	private ArrayList<Integer> delList = new ArrayList<Integer>();
	private ClientInitInfoHelpler infoHelpler;
	private String[] remarksArray = new String[]{"不吃辣","少放辣","多吃辣","不吃蒜","不吃香菜","不吃葱"};//常用备注
	/**
	 * Rows for the common remarks, built the same way as linArray.
	 */
	private ArrayList<LinearLayout> llRemarkArray = new ArrayList<LinearLayout>();
	private int margin_5 = PublicUtil.dip2px(5.0F);
	private int margin_8 = PublicUtil.dip2px(8.0F);
	private int margin_15 = PublicUtil.dip2px(15.0F);
	/**
	 * Value returned to the caller; it is replaced by the editor text on finish.
	 */
	private String remark = "";
	private String newText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeaway_addremark);
		initWidget();
	}

	private void initWidget() {
		rel_topbg = (RelativeLayout)findViewById(R.id.takeaway_addremark_topmenubg);
		tv_finish = (TextView) findViewById(R.id.takeaway_addremark_finish);
		tv_limit = (TextView) findViewById(R.id.takeaway_addremark_tv_limit);
		tv_editor = (TextView) findViewById(R.id.takeaway_addremark_tv_editor);
		btn_back = (Button) findViewById(R.id.takeaway_addremark_btn_back);
		et_editor = (EditText) findViewById(R.id.takeaway_addremark_et_editor);
		ll_editor = (LinearLayout) findViewById(R.id.takeaway_addremark_ll_editor);
		iv_editor = (ImageView) findViewById(R.id.takeaway_addremark_iv_editor);
		ll_dynroot = (LinearLayout) findViewById(R.id.takeaway_addremark_ll_dynroot);
		ll_marks = (LinearLayout) findViewById(R.id.takeaway_addremark_ll_marks);

		ll_editor.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
		remark = getIntent().getStringExtra("remark");
		if(!"".equals(remark)){
			et_editor.setText(remark);
			// Puts the cursor after the prefilled text.
			et_editor.setSelection(remark.length());
		}
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topbg);
		WindowManager wm = getWindowManager();
		// History is read from and written back to this helper's storage.
		infoHelpler = new ClientInitInfoHelpler(this,"10737631");
		RemarksHistory = infoHelpler.getRemarksHistory();
		itemList_history.clear();
		
		//将获取到的历史记录分解出来保存在集合中
		if(StringUtil.isNotNull(RemarksHistory)){
			// For example, "a₩b" yields the two entries a and b. String.split drops trailing empty
			// pieces.
			for (int i = 0; i < RemarksHistory.split("₩").length; i++) {
				itemList_history.add(RemarksHistory.split("₩")[i]);
			}
		}

		//最近备注
		if (itemList_history.size() > 0) {
			linArray.clear();
			ll_dynroot.removeAllViews();
			// lineWidth is the running width of the current row; line is the index of the row
			// being filled.
			float textWidth = 0;
			float lineWidth = 0;
			int line = 0;
			for (int i = 0; i < itemList_history.size(); i++) {
				textWidth = FunctionPublic.getTextWidth(mContext, 
						itemList_history.get(i), 12);
				
				//总宽度
				lineWidth += textWidth+2*margin_15;
				// The first item always opens row 0 without a width check.
				if (line == 0 && linArray.size() == 0) {
					LinearLayout ll_dyn = new LinearLayout(mContext);
					ll_dyn.setOrientation(LinearLayout.HORIZONTAL);
					linArray.add(ll_dyn);
				} else {
					// 超出屏幕宽度时换行
					if (lineWidth >= wm.getDefaultDisplay().getWidth()-4*margin_15) {
						// Worked example: with margin_15 at 45 px and a 1080 px screen the limit
						// is 900. Items 240 px wide each (text plus 90) total 720 after three, so
						// the fourth reaches 960 and opens row 1.
						line++;
						LinearLayout ll_dyn = new LinearLayout(mContext);
						ll_dyn.setOrientation(LinearLayout.HORIZONTAL);
						linArray.add(ll_dyn);
						// The new row's width starts with just this item.
						lineWidth = 0;
						lineWidth += textWidth+2*margin_15;
					}
				}
				//备注名称
				final TextView tv_text = new TextView(mContext);
				tv_text.setPadding(margin_5+margin_5, 0, margin_5+margin_5, 0);
				tv_text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, PublicUtil.dip2px(22.0F)));
				tv_text.setBackgroundResource(R.drawable.remarks_bg);
				FunctionPublic.setTextStyle(tv_text, itemList_history.get(i),  "12", "#999999", "0");;
				tv_text.setGravity(Gravity.CENTER);
				tv_text.setLines(1);
				tvList.add(tv_text);
				tv_text.setEllipsize(TextUtils.TruncateAt.END);
				// The tag holds the text so the delete handler can remove the matching entry from
				// itemList_history.
				tv_text.setTag(itemList_history.get(i));
				tv_text.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(!isSave){
							// remark briefly takes the previous editor text, but finish re-reads
							// the editor, so the returned value is whatever the box holds then.
							remark = et_editor.getText().toString().trim();
							et_editor.setText(((TextView)v).getText());
							et_editor.setSelection(et_editor.getText().length());
							PublicUtil.closeKeyBoard(TakeAwayAddRemark.this);
						}
					}
				});
				linArray.get(line).addView(tv_text);
				// Delete icon placed after each history tag. Its -8 left margin pulls it over the
				// tag's right edge, and it stays hidden until edit mode.
				final ImageView textView = new ImageView(mContext);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						PublicUtil.dip2px(16.0F), PublicUtil.dip2px(16.0F));
				layoutParams.setMargins(PublicUtil.dip2px(-8.0F), 0, PublicUtil.dip2px(6.5F), 0);
				textView.setLayoutParams(layoutParams);
				textView.setBackgroundResource(R.drawable.but_del_bg);
				ivList.add(textView);
				textView.setVisibility(View.GONE);
				// The tags let the shared click handler find the row, the paired tag and the item
				// index.
				textView.setTag(R.id.tag_first, line);
				textView.setTag(R.id.tag_second, tv_text);
				textView.setTag(R.id.tag_third, i);
				
				linArray.get(line).addView(textView);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Removes the icon and its tag from their row, and the rows are not
						// reflowed. List.remove(Object) drops only the first equal string. The
						// shortened list reaches storage only when edit mode is left.
						linArray.get((Integer)arg0.getTag(R.id.tag_first)).removeView(arg0);
						linArray.get((Integer)arg0.getTag(R.id.tag_first)).removeView((View) arg0.getTag(R.id.tag_second));
						// 按备注文字从历史中删除
						itemList_history.remove(((View) arg0.getTag(R.id.tag_second)).getTag());
					}
				});
				
				// This cast works only after addView, because LinearLayout converts the plain
				// ViewGroup.LayoutParams into its own type when the child is added.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_text.getLayoutParams();
				params.setMargins(0, margin_5+margin_5, margin_5*3, 0);
				
			}
			// Rows are attached only after every item has been placed.
			for (int j = 0; j < linArray.size(); j++) {
				ll_dynroot.addView(linArray.get(j));
			}
		}
		
		
		
		
		//常用备注
		if (remarksArray.length > 0) {
			llRemarkArray.clear();
			ll_marks.removeAllViews();
			float textWidth = 0;
			float lineWidth = 0;
			int line = 0;
			for (int i = 0; i < remarksArray.length; i++) {
				textWidth = FunctionPublic.getTextWidth(mContext, 
						remarksArray[i], 12);
				
				//总宽度
				lineWidth += textWidth+2*margin_15;
				if (line == 0 && llRemarkArray.size() == 0) {
					LinearLayout ll_dyn = new LinearLayout(mContext);
					ll_dyn.setOrientation(LinearLayout.HORIZONTAL);
					llRemarkArray.add(ll_dyn);
				} else {
					// 超出屏幕宽度时换行
					if (lineWidth >= wm.getDefaultDisplay().getWidth()-4*margin_15) {
						line++;
						LinearLayout ll_dyn = new LinearLayout(mContext);
						ll_dyn.setOrientation(LinearLayout.HORIZONTAL);
						llRemarkArray.add(ll_dyn);
						lineWidth = 0;
						lineWidth += textWidth+2*margin_15;
					}
				}
				//备注名称
				TextView tv_text = new TextView(mContext);
				tv_text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, PublicUtil.dip2px(22.0F)));
				tv_text.setBackgroundResource(R.drawable.remarks_bg);
				FunctionPublic.setTextStyle(tv_text, remarksArray[i],  "12", "#999999", "0");;
				tv_text.setTag(remarksArray[i]);
				tv_text.setGravity(Gravity.CENTER);
				// The tag draws with its row's state, such as pressed.
				tv_text.setDuplicateParentStateEnabled(true);
				// A final copy, so that the listener can read the view.
				final TextView tv = tv_text;
				tv_text.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!isSave){
							remark = et_editor.getText().toString().trim();
							et_editor.setText(tv.getText());
							et_editor.setSelection(et_editor.getText().length());
							PublicUtil.closeKeyBoard(TakeAwayAddRemark.this);
						}
					}
				});
				llRemarkArray.get(line).addView(tv_text);
				
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_text.getLayoutParams();
				params.setMargins(0, margin_5*2, margin_5*3, 0);
				
			}
			for (int j = 0; j < llRemarkArray.size(); j++) {
				ll_marks.addView(llRemarkArray.get(j));
			}
		}
		

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takeaway_addremark_btn_back:
			finish();
			break;
		case R.id.takeaway_addremark_finish:
			remark = et_editor.getText().toString().trim();
			String content = et_editor.getText().toString().trim();
			// History is re-read from storage, so deletions saved in edit mode are included.
			String history = infoHelpler.getRemarksHistory();
			if (StringUtil.isNotNull(history)) {
				// str holds content followed by ₩ and the old history. It is stored only when the
				// remark is new and the history has at most nine entries, giving at most ten.
				StringBuilder str = new StringBuilder(content);
				str.append("₩"+history);// 在新输入的备注后加上当前已有的备注信息
				
				//有新备注添加
				if(!TextUtils.isEmpty(content)){
					//新备注历史记录中不存在存入历史备注表，以便提供智能推荐
					if (!Arrays.asList(history.split("₩")).contains(content)) {
						// Worked example: with ten entries h0..h9 the loop builds ₩h0…₩h8, and
						// prefixing content keeps ten entries, dropping h9. An empty content or a
						// duplicate leaves the stored history unchanged.
						if(history.split("₩").length > 9){
							for (int i = 0; i < 9; i++) {
								newText += "₩"
										+ history.split("₩")[i];
							}
							newText = content + newText;
							infoHelpler.setRemarksHistory(newText);
						}else{
							infoHelpler.setRemarksHistory(str.toString());
						}
					}
				}
			} else {
				// With no stored history, the content alone becomes the history, even when it is
				// empty.
				infoHelpler.setRemarksHistory(content);
			}
			// The caller receives result code 1 with the trimmed remark under the key "remark".
			setResult(1, new Intent().putExtra("remark", remark));
			finish();
			break;
		case R.id.takeaway_addremark_ll_editor:
			if (isSave) {// 保存点击时
				tv_editor.setText("编辑");
				FunctionPublic.setTextColor(tv_editor, "666666");
				iv_editor.setBackground(getResources().getDrawable(
						R.drawable.but_edit));
				isSave = false;
				// Leaving edit mode: the icons are hidden, the tag margins restored, and the
				// pruned list persisted.
				ll_marks.setAlpha(1.0f);
				for (int i = 0; i < ivList.size(); i++) {
					ivList.get(i).setVisibility(View.GONE);
				}
				for (int j = 0; j < tvList.size(); j++) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvList.get(j).getLayoutParams();
					// Restores the right-hand gap between tags, which was removed while the icons
					// showed.
					params.setMargins(0, margin_5+margin_5, margin_5*3, 0);
				}
				if (itemList_history.size() > 0) {
					String historyItem = "";
					// Joins the entries with ₩ and no leading separator, which is the format
					// initWidget splits.
					for (int k = 0; k < itemList_history.size(); k++) {
						if (k == 0) {
							historyItem = itemList_history.get(k);
						} else {
							historyItem += "₩"+itemList_history.get(k);
						}
					}
					infoHelpler.setRemarksHistory(historyItem);
				} else {
					// When every entry has been deleted, an empty string is stored.
					infoHelpler.setRemarksHistory("");
				}

			} else {
				// Entering edit mode: the label switches, the delete icons appear, and the tags
				// lose their right margin.
				tv_editor.setText("保存");
				FunctionPublic.setTextColor(tv_editor, "FD8F33");
				iv_editor.setBackground(getResources().getDrawable(
						R.drawable.icon_check_orange));
				isSave = true;
				// Only dimmed; taps on common remarks are already blocked by the isSave check.
				ll_marks.setAlpha(0.6f);
				for (int i = 0; i < ivList.size(); i++) {
					ivList.get(i).setVisibility(View.VISIBLE);
				}
				for (int j = 0; j < tvList.size(); j++) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvList.get(j).getLayoutParams();
					// A zero right margin lets each icon's -8 left margin overlap the edge of its
					// tag.
					params.setMargins(0, margin_5+margin_5, 0, 0);
				}
			}
			break;
		default:
			break;
		}

	}
}
