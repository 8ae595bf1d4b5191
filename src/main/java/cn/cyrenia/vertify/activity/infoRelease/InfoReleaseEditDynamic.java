/*
 * Builds an edit form for an existing info release from a template the server sends, lets the user
 * fill each row, then validates and uploads it. onCreate reads releaseId and title, and initWidget
 * calls getDetail. The GETDETAIL_WHAT reply in MyHandler parses templateVo and calls
 * initDynWidget, which appends one row per template item to rootView and registers the row's value
 * view in etList. Row clicks (MyClickCatrgory) open pickers or sub-activities; picker callbacks
 * and onActivityResult store picks in shared lists and update row text. Publish checks etList
 * against those lists, builds subDataList and calls infoRelease, whose SUBMIT_WHAT reply closes
 * the screen.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.file.SDFileUtils;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.inforelease.InfoLinkItemOptionVo;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseEditTemplateItemVo;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseEditTemplateVo;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseSinglePicVo;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseSubTemplateVo;
import cn.cyrenia.mcd.vo.inforelease.InfoSelectTagVo;
import cn.cyrenia.mcd.vo.inforelease.ItemOptions;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.imgpicker.MultiImageSelectorActivity;
import cn.cyrenia.mcd.widget.picker.listener.OnMoreItemPickListener;
import cn.cyrenia.mcd.widget.picker.view.LinkagePicker;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.HttpUploadFileRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InfoReleaseEditDynamic extends BaseAct implements OnClickListener {
	/**
	 * Web method name that getDetail passes to WebServicePool to fetch the template together with
	 * the values submitted earlier.
	 */
	private final String METHOD_GETDETAIL = "infoReleaseDetailEdit";

	/**
	 * Message codes passed to the request pools; MyHandler switches on msg.what to tell the detail
	 * reply from the submit reply.
	 */
	private final int GETDETAIL_WHAT = 1;
	private final int SUBMIT_WHAT = 4;
	/**
	 * Request codes for startActivityForResult; onActivityResult dispatches on them.
	 * REQUEST_CATEGORY, REQUEST_IMAGE_SINGLE and REQUEST_TAG act only when data is non-null, and
	 * REQUEST_IMAGE acts only on RESULT_OK.
	 */
	private static final int REQUEST_CATEGORY = 3;//request设置
	private static final int REQUEST_IMAGE = 2;//request图片
	private static final int REQUEST_IMAGE_SINGLE = 5;//request单独设置图片
	private static final int REQUEST_TAG = 6;//request多选标签
	/**
	 * Sent when the address screen opens. Unlike the other codes, its handler refreshes row text
	 * even when the result carries no data.
	 */
	private static final int REQUEST_LOCATION = 8;
	private final static int REQUEST_CONFIGURE = 7;
	private RelativeLayout rel_topMenu;
	private Button btn_back;
	private Context context;
	private LoadDataProgress load;
	private MyHandler handler;
	private LinearLayout rootView;
	private GridView gridView;
	private String releaseId;
	private String title;
	/**
	 * Tag containers of type "5" and type "9" rows, each tagged with its template item id.
	 * onActivityResult finds the container to redraw by comparing that tag with the returned
	 * cateId.
	 */
	private ArrayList<View> viewList = new ArrayList<View>(); //dymanic编辑模板view

	/**
	 * Assigned only in initDynWidget. The click listeners and publish code all index it, so they
	 * depend on the form having been built first.
	 */
	private ArrayList<InfoReleaseEditTemplateItemVo> itemList;//template list
	/**
	 * One value view per form row, in row order, each tagged with its index in itemList. The
	 * publish check walks this list, and picker results find the row to update by matching
	 * itemList ids through these tags. Type "7" spacers add no entry.
	 */
	private ArrayList<TextView> etList = new ArrayList<TextView>(); //dymanic编辑模板中所有的可编辑的值
	/**
	 * Image views of type "4" rows, tagged with their itemList index, so a single-image result can
	 * find the row to show its new picture.
	 */
	private ArrayList<RemoteImageView> ivList = new ArrayList<RemoteImageView>();
	/**
	 * Set per row while the publish loop runs and read only within that loop.
	 */
	private int pos;

	private TextView tv_publish;
	private TextView tv_title;
	private InfoReleaseEditTemplateVo templateVo;//返回的模板内容与已经提交过的内容
	private String jsonString;
	private TextView tv_price;
	private TextView tv_price_txt;
	private GridAdapter gridAdapter;
	/**
	 * Backing list of the grid adapter. After loadAdpater it holds the selected paths followed by
	 * one "000000" add-button entry.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	private String picPath;
	/**
	 * Working copy built in infoRelease: the grid paths minus the placeholder and minus http
	 * paths, so it holds only local files to upload.
	 */
	private ArrayList<String> tempPaths = new ArrayList<String>();
	private Gson gson = new Gson();
	/**
	 * Reset to true at the start of each checked row and set false when a row fails, so after the
	 * loop it tells whether the last checked row passed.
	 */
	private boolean isWriteAll = false;
	/**
	 * Paths shown in the type "8" picture grid. loadAdpater appends the placeholder to this list
	 * as well, so its last element can be "000000".
	 */
	private ArrayList<String> mSelectPath = new ArrayList<String>();
	/**
	 * One entry per type "4" item id. A new pick for the same item replaces the old one, and
	 * infoRelease uploads each entry as its own file.
	 */
	private ArrayList<InfoReleaseSinglePicVo> mSelectPath_single = new ArrayList<InfoReleaseSinglePicVo>();  // 单独设置选中的pic相关path
	private ArrayList<InfoReleaseSubTemplateVo> subDataList = new ArrayList<InfoReleaseSubTemplateVo>();//所有提交的数据
	/**
	 * Choices returned by InfoCategorySelect, at most one per cateId. The publish loop copies
	 * their ids into optionId.
	 */
	private ArrayList<ItemOptions> itemOptionsList = new ArrayList<ItemOptions>();//单选
	/**
	 * Filled in infoRelease with grid paths that start with "http", serialized as picExistJson
	 * instead of being uploaded again.
	 */
	private ArrayList<PicVo> httpPicList = new ArrayList<InfoReleaseEditDynamic.PicVo>();  //http 图片的list（在编辑的时候选择如果有http图片，会传入提示图片已存在）
	/**
	 * Holder that Gson serializes for picExistJson; its one field becomes a picUrl key in each
	 * JSON object.
	 */
	public class PicVo {
		private String picUrl;


		public String getPicUrl() {
			return picUrl;
		}


		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

	}
	
	/**
	 * Pixel sizes computed once when the activity object is created, used by the tag and
	 * configuration wrapping code.
	 */
	private int margin_5 = PublicUtil.dip2px(5);
	private int margin_10 = PublicUtil.dip2px(10);
	private int margin_30 = PublicUtil.dip2px(30);
	/**
	 * Scratch list of horizontal rows used while wrapping tags into a container. Every wrapping
	 * pass clears it after adding its rows.
	 */
	private ArrayList<LinearLayout> linArray = new ArrayList<LinearLayout>();
	/**
	 * Per-type row counts raised while initDynWidget builds rows. The publish check compares them
	 * with the sizes of the matching selection lists.
	 */
	private int itemType4_num = 0;//所有类型的图片的数量
	private int itemType5_num = 0;//所有类型的多选标签的个数
	private int itemType9_num = 0;//所有类型的多选配置的个数
	private int itemType2_num = 0;//所有类型的设置个数

	private boolean isRelease = false;//是否在提交数据过程中，防止连点导致输入数据重复
	private String posName;//选择地址名称
	/**
	 * Area code and coordinates start from a type "6" row's saved values and are overwritten by
	 * each address result. They are single fields, so with several type "6" rows the last one
	 * built or picked wins.
	 */
	private String adCode;
	private String lat;
	private String lng;
	/**
	 * Item id returned by the address screen; REQUEST_LOCATION uses it to find the row that shows
	 * the chosen place name.
	 */
	private String templateId;
	/**
	 * Today's date, read each time the date row is clicked and used as the picker's starting
	 * value.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * initDynWidget adds one entry per type "5" row holding the row's configured options, so with
	 * untouched rows tagList.size() already equals itemType5_num. A REQUEST_TAG result replaces
	 * the entry for its cateId.
	 */
	private ArrayList<InfoSelectTagVo> tagList = new ArrayList<InfoSelectTagVo>();// 提交的单独设置选中的标签
	/**
	 * Filled like tagList but for type "9" rows, and replaced per cateId by REQUEST_CONFIGURE
	 * results.
	 */
	private ArrayList<InfoSelectTagVo> configure = new ArrayList<InfoSelectTagVo>();  //配置配制list
	/**
	 * One entry per linked two-level type "2" row, seeded from the saved submit item and replaced
	 * when the picker returns.
	 */
	private ArrayList<InfoReleaseSubTemplateVo> linkSelecTemplateList = new ArrayList<InfoReleaseSubTemplateVo>();  //提交的所有联动筛选条件
	private ArrayList<InfoReleaseSubTemplateVo> selecTemplateList = new ArrayList<InfoReleaseSubTemplateVo>();  //提交的所有二级筛选条件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.info_release_dyn);
		context = this;
		releaseId = getIntent().getStringExtra("releaseId");
		title = getIntent().getStringExtra("title");
		initWidget();
		// Empties the upload cache folder before this session writes compressed images into it in
		// onActivityResult.
		SDFileUtils.clearFoldeFile(HQCHApplication.mDirGenerator.getFoldPath(HQCHApplication.IMAGE_CACHE_UPLOAD));
	}

	private void initWidget() {
		rel_topMenu = (RelativeLayout) findViewById(R.id.info_release_dyn_menu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		btn_back = (Button) findViewById(R.id.info_release_dyn_btn_back);
		rootView = (LinearLayout) findViewById(R.id.info_release_dyn_rootview);
		tv_price = (TextView) findViewById(R.id.info_release_dyn_price);
		tv_publish = (TextView) findViewById(R.id.info_release_dyn_publish);
		tv_title = (TextView) findViewById(R.id.info_release_dyn_tv_title);
		tv_price_txt = (TextView) findViewById(R.id.info_release_dyn_price_txt);
		// Price views start hidden. The detail reply sets the price text but does not change their
		// visibility.
		tv_price_txt.setVisibility(View.INVISIBLE);
		tv_price.setVisibility(View.INVISIBLE);
		tv_title.setText(title);
		tv_publish.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		handler = new MyHandler();
		// loadDialog is declared in BaseAct. It is shown during submit and hidden when the submit
		// reply arrives.
		loadDialog = this.createLoadingDialog(R.string.loaddata);
		// Only starts the request; the form rows are built when MyHandler receives the
		// GETDETAIL_WHAT reply.
		getDetail(GETDETAIL_WHAT);
	}

	private void getDetail(int what) {
		// Request body: app id, the logged-in member and the release to edit, sent as JSON through
		// map2Json. The reply comes back through handler under the given what code.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("releaseId", releaseId);
		WebServicePool webServicePool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.app.example", YYGYContants.INFO_RELEASE_BASE, METHOD_GETDETAIL);
		webServicePool.doRequest(webServicePool);
	}

	//遍历请求数据，分步骤开始
	private void initDynWidget() {
		// Walks itemList in order and switches on itemType "1" to "9", appending views to rootView
		// as it goes. Each value row registers one view in etList tagged with its index i. Unknown
		// types add nothing. If the template has no item list, no rows are built, so etList stays
		// empty and publish later reports the form as incomplete.
		LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (templateVo.getTemplateItem() != null) {
			itemList = templateVo.getTemplateItem();

			for (int i = 0; i < itemList.size(); i++) {
				if ("1".equals(itemList.get(i).getItemType())) {   //文本输入框
					LinearLayout linearLayout = new LinearLayout(context);

					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setBackgroundResource(R.drawable.white);
					linearLayout.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);

					// textType "1" gives one centered full-width edit box that uses the title as
					// its hint. Any other textType gives label, right-aligned edit box and a
					// trailing text from getRightContent.
					if("1".equals(itemList.get(i).getTextType())){
						LayoutParams param  = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(60));
						EditText et = new EditText(context);
						LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
						et.setLayoutParams(linearLayoutParam);
						et.setHint("" + itemList.get(i).getTitle());
						et.setTextColor(FunctionPublic.convertColor("#666666"));
						et.setBackgroundResource(R.drawable.white);
						linearLayout.addView(et);
						linearLayout.setGravity(Gravity.CENTER);
						et.setGravity(Gravity.CENTER);
						et.setTextSize(TypedValue.COMPLEX_UNIT_PX,FunctionPublic.scaleNumber("18"));
						et.setText("" + itemList.get(i).getSubmitItem().getSubmitText());
						// Replaces the cursor drawable by reflection; if that fails, the default
						// cursor stays.
						fixTextCursor(et);  //修改光标颜色

						// The tag is the itemList index that onClick and the result handlers read
						// back to find this row's template item.
						et.setTag(i);
						etList.add(et);
						rootView.addView(linearLayout, param);
					}else{
						LayoutParams param  = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(44));
						TextView tv = new TextView(context);
						LayoutParams paramTv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
						FunctionPublic.setTextStyle(tv,"14","#999999","0");
						tv.setPadding(0, 0, PublicUtil.dip2px(5), 0);
						tv.setGravity(Gravity.CENTER_VERTICAL);
						tv.setBackgroundResource(R.color.white);
						tv.setText(itemList.get(i).getTitle());
						linearLayout.addView(tv,paramTv);
						
						EditText et = new EditText(context);
						LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
						et.setLayoutParams(linearLayoutParam);
						et.setTextSize(TypedValue.COMPLEX_UNIT_PX,FunctionPublic.scaleNumber("14"));
						et.setTextColor(FunctionPublic.convertColor("#666666"));
						et.setBackgroundResource(R.drawable.white);
						et.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
						et.setText("" + itemList.get(i).getSubmitItem().getSubmitText());
						fixTextCursor(et);  //修改光标颜色
						linearLayout.addView(et);
						et.setTag(i);
						etList.add(et);
						
						TextView tv1 = new TextView(context);
						LayoutParams paramTv1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
						FunctionPublic.setTextStyle(tv1,"14","#999999","0");
						tv1.setPadding(PublicUtil.dip2px(5), 0, 0, 0);
						tv1.setGravity(Gravity.CENTER_VERTICAL);
						tv1.setBackgroundResource(R.color.white);
						tv1.setText(itemList.get(i).getRightContent());
						linearLayout.addView(tv1,paramTv1);
						rootView.addView(linearLayout, param);
					}


					// Adds a divider under this row unless it is the last row or the next row is a
					// spacer or picture grid.
					setLine(i);
				} else if ("2".equals(itemList.get(i).getItemType())) {   //下拉选择框  -- 设置

					// Counted so the publish check can compare the number of type "2" rows with
					// the entries held in the two-level selection lists.
					itemType2_num ++;
					LinearLayout linearLayout = new LinearLayout(context);

					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setBackgroundResource(R.drawable.white);
					linearLayout.setGravity(Gravity.CENTER);
					linearLayout.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);

					TextView tv = new TextView(context);
					LayoutParams paramTv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					FunctionPublic.setTextStyle(tv,"14","#999999","0");
					tv.setPadding(0, 0, PublicUtil.dip2px(5), 0);
					tv.setGravity(Gravity.CENTER_VERTICAL);
					tv.setBackgroundResource(R.color.white);
					tv.setText(itemList.get(i).getTitle());
					linearLayout.addView(tv,paramTv);

					TextView tvSelect = new TextView(context);
					LinearLayout.LayoutParams pramTvSelect = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
					FunctionPublic.setTextStyle(tvSelect,"15","#666666","0");
					tvSelect.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
					tvSelect.setGravity(Gravity.RIGHT);
					tvSelect.setBackgroundResource(R.color.white);
					tvSelect.setText(""+itemList.get(i).getSubmitItem().getSubmitText());
					linearLayout.addView(tvSelect, pramTvSelect);

					ImageView iv = new ImageView(context);
					LayoutParams paramTvIv = new LayoutParams(PublicUtil.dip2px(16),PublicUtil.dip2px(16));
					iv.setImageResource(R.drawable.buy_img_arrow);
					linearLayout.addView(iv, paramTvIv);

					LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,PublicUtil.dip2px(44));
					linearLayout.setGravity(Gravity.CENTER_VERTICAL);
					rootView.addView(linearLayout, param);

					// tvSelect's text is what gets validated and submitted for this row, and
					// picker callbacks overwrite it.
					tvSelect.setTag(i);
					etList.add(tvSelect);
					//有可能为""(非联动的数据) 单独所有设置数据只提交开始设置的一个连接点
					if ("1".equals(itemList.get(i).getIsLinkage())) {
						// Seeds the row's saved option ids, so an untouched row already has an
						// entry. isLinkage "1" goes to the linked list and any other value to the
						// unlinked list, so together the two lists start with one entry per type
						// "2" row.
						InfoReleaseSubTemplateVo infoReleaseSubTemplateVo = new InfoReleaseSubTemplateVo();
						infoReleaseSubTemplateVo.setOptionId(itemList.get(i).getSubmitItem().getOptionId());
						infoReleaseSubTemplateVo.setOptionId1(itemList.get(i).getSubmitItem().getOptionId1());
						infoReleaseSubTemplateVo.setTemplateItemId(itemList.get(i).getId());
						linkSelecTemplateList.add(infoReleaseSubTemplateVo);
					}else{
						InfoReleaseSubTemplateVo infoReleaseSubTemplateVo = new InfoReleaseSubTemplateVo();
						infoReleaseSubTemplateVo.setOptionId(itemList.get(i).getSubmitItem().getOptionId());
						infoReleaseSubTemplateVo.setOptionId1(itemList.get(i).getSubmitItem().getOptionId1());
						infoReleaseSubTemplateVo.setTemplateItemId(itemList.get(i).getId());
						selecTemplateList.add(infoReleaseSubTemplateVo);
					}


					// selectType "5" opens a date picker. selectType "2" opens a two-level picker,
					// linked when isLinkage is "1" and unlinked when it is "0"; any other
					// isLinkage only toasts now and adds no listener. Every other selectType opens
					// InfoCategorySelect. The first three pass tvSelect's index in etList, while
					// "2_1" passes the itemList index i.
					if("5".equals(itemList.get(i).getSelectType())){  //年月日
						linearLayout.setOnClickListener(new MyClickCatrgory(etList.size()-1,"2_5"));
					}else if("2".equals(itemList.get(i).getSelectType())){
						if ("1".equals(itemList.get(i).getIsLinkage())){
							linearLayout.setOnClickListener(new MyClickCatrgory(etList.size()-1,"2_2"));
						}else if ("0".equals(itemList.get(i).getIsLinkage())){
							linearLayout.setOnClickListener(new MyClickCatrgory(etList.size()-1,"2_2_1"));
						}else{
							initToast("暂无可选择数据");
						}
					}else{
						linearLayout.setOnClickListener(new MyClickCatrgory(i, "2_1"));   //单选select
					}
					setLine(i);

				} else if ("3".equals(itemList.get(i).getItemType())) {  //多行文本
					// Multi-line text row. It has no divider and no counter; its text is validated
					// and submitted like a type "1" row.
					EditText et = new EditText(context);
					LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(140));
					et.setGravity(Gravity.CENTER);
					et.setHint(itemList.get(i).getTitle());
					et.setTextSize(TypedValue.COMPLEX_UNIT_PX,FunctionPublic.scaleNumber("15"));
					et.setTextColor(FunctionPublic.convertColor("#666666"));
					et.setBackgroundResource(R.drawable.white);
					et.setText("" + itemList.get(i).getSubmitItem().getSubmitText());
					rootView.addView(et, param);
					fixTextCursor(et);  //修改光标颜色
					et.setTag(i);
					etList.add(et);
				} else if ("4".equals(itemList.get(i).getItemType())) {  //上传图片

					// Single-picture row. The title label, not the right-hand text, goes into
					// etList, so the required-text check sees the item title.
					itemType4_num ++;
					LinearLayout linearLayout = new LinearLayout(context);

					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setBackgroundResource(R.drawable.white);
					linearLayout.setGravity(Gravity.CENTER);
					linearLayout.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);

					//标题
					TextView tv = new TextView(context);
					LayoutParams paramTv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					FunctionPublic.setTextStyle(tv,"14","#999999","0");
					tv.setPadding(0, 0, PublicUtil.dip2px(5), 0);
					tv.setGravity(Gravity.CENTER_VERTICAL);
					tv.setBackgroundResource(R.color.white);
					tv.setText(itemList.get(i).getTitle());
					linearLayout.addView(tv,paramTv);
					//右边文字
					TextView tvRight = new TextView(context);
					LinearLayout.LayoutParams paramTvRight = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
					FunctionPublic.setTextStyle(tvRight,"15","#666666","0");
					tvRight.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
					tvRight.setBackgroundResource(R.color.white);
					tvRight.setGravity(Gravity.RIGHT);

					// Only the second setText remains, showing the saved submit text.
					tvRight.setText(itemList.get(i).getTitle());
					tvRight.setText(itemList.get(i).getSubmitItem().getSubmitText()+"");
					linearLayout.addView(tvRight, paramTvRight);
					//右边图片
					RemoteImageView iv = new RemoteImageView(context);
					LayoutParams paramIv = new LayoutParams(PublicUtil.dip2px(40), PublicUtil.dip2px(40));
					iv.setImageResource(R.drawable.icon_picture);
					linearLayout.addView(iv, paramIv);

					LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(44));
					rootView.addView(linearLayout, param);
					// Tagging and registering the title label makes the publish loop visit this
					// row and run the type "4" count check.
					tv.setTag(i);
					etList.add(tv);
					linearLayout.setOnClickListener(new MyClickCatrgory(i, "4"));
					// The image view is tagged with i so a REQUEST_IMAGE_SINGLE result can match
					// it by item id and show the new file.
					iv.setTag(i);
					ivList.add(iv);

					setLine(i);
				} else if ("5".equals(itemList.get(i).getItemType())) {  //用于单独设置的多选

					// Multi-select tag row. The label goes into etList, the tag container into
					// viewList tagged with the item id, and tagList gets the configured options so
					// they display and count as chosen.
					itemType5_num ++;
					LinearLayout linearLayout = new LinearLayout(context);

					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setBackgroundResource(R.drawable.white);
					linearLayout.setGravity(Gravity.CENTER);
					linearLayout.setPadding(margin_10,0, margin_10, 0);

					//标题
					TextView tv = new TextView(context);
					LayoutParams paramTv = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					FunctionPublic.setTextStyle(tv,"14","#999999","0");
					tv.setPadding(0, 0, PublicUtil.dip2px(5), 0);
					tv.setGravity(Gravity.CENTER_VERTICAL);
					tv.setBackgroundResource(R.color.white);
					tv.setText(itemList.get(i).getTitle());
					linearLayout.addView(tv,paramTv);
					((LinearLayout.LayoutParams) tv.getLayoutParams()).setMargins(0, margin_10, 0, margin_10);

					//定义动态标签
					LinearLayout linTag = new LinearLayout(context);
					linTag.setOrientation(LinearLayout.VERTICAL);
					linTag.setBackgroundResource(R.drawable.white);
					linTag.setGravity(Gravity.CENTER);
					linTag.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);

					LinearLayout.LayoutParams paramTvRight = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
					linearLayout.addView(linTag, paramTvRight);

					ImageView iv = new ImageView(context);
					LayoutParams paramIv = new LayoutParams(PublicUtil.dip2px(16),PublicUtil.dip2px(16));
					iv.setImageResource(R.drawable.buy_img_arrow);
					linearLayout.addView(iv,paramIv);

					LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					rootView.addView(linearLayout, param);
					tv.setTag(i);
					linTag.setTag(itemList.get(i).getId());
					etList.add(tv);
					viewList.add(linTag);
					setLine(i);

					// This local list shadows the itemOptionsList field inside this branch; it
					// holds the template's configured options.
					ArrayList<ItemOptions> itemOptionsList = itemList.get(i).getConfigItemOptions();
					InfoSelectTagVo infoSelectTagVo = new InfoSelectTagVo();
					infoSelectTagVo.setCateId(itemList.get(i).getId());
					infoSelectTagVo.setItemOptionsList(itemOptionsList);
					tagList.add(infoSelectTagVo);
					//动态改变宽度
					float width = 0;
					int lin = 0;
					// The outer loop runs once per viewList entry, but each pass clears linTag and
					// linArray and rebuilds the same options, so linTag ends with one copy.
					for (int j = 0; j < viewList.size(); j++) {
						linTag.removeAllViews();
						width = 0;
						lin = 0;
						for (int m = 0; m < itemOptionsList.size(); m++) {
							// getTextWidth measures at its own fixed text size, not the size 10
							// passed here.
							float tw = getTextWidth(mContext, itemOptionsList.get(m).getContent(), 10);
							width += tw + margin_30;
							if (width >= YYGYContants.screenWidth - margin_30 * 2 && linArray.size() > 0) {
								lin++;
								LinearLayout ll = new LinearLayout(mContext);
								ll.setOrientation(LinearLayout.HORIZONTAL);
								linArray.add(ll);
								width = tw + margin_30;
							} else {
								// The first row is created on the first tag, however wide. Later
								// rows are created only when a tag overflows.
								if (lin == 0 && linArray.size() == 0) {
									LinearLayout ll = new LinearLayout(mContext);
									ll.setOrientation(LinearLayout.HORIZONTAL);
									linArray.add(ll);
								}
							}
							TextView textView = new TextView(mContext);
							textView.setPadding(margin_5, margin_5, margin_5, margin_5);
							textView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
							textView.setBackgroundResource(R.drawable.goods_attr_selected_shape);
							FunctionPublic.setTextStyle(textView,itemOptionsList.get(m).getContent(),"10","#ffffff","0");
							// lin always indexes the last row added to linArray, so each tag lands
							// on the current line.
							linArray.get(lin).addView(textView);
							((LinearLayout.LayoutParams) textView.getLayoutParams()).setMargins(0, margin_5, margin_5, 0);
						}
						for (int k = 0; k < linArray.size(); k++) {
							linTag.addView(linArray.get(k));
						}
						// Cleared so the next wrapping pass, here or in onActivityResult, starts
						// with no rows.
						linArray.clear();
					}

					// The listener gets the itemList index, which the "5" branch uses to read
					// options, cateId and title.
					linearLayout.setOnClickListener(new MyClickCatrgory(i, "5"));
				} else if ("6".equals(itemList.get(i).getItemType())) {
					LinearLayout linearLayout = new LinearLayout(context);

					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setBackgroundResource(R.drawable.white);
					linearLayout.setGravity(Gravity.CENTER);
					linearLayout.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);

					TextView tv = new TextView(context);
					LayoutParams paramTv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					FunctionPublic.setTextStyle(tv,"14","#999999","0");
					tv.setPadding(0, 0, PublicUtil.dip2px(5), 0);
					tv.setGravity(Gravity.CENTER_VERTICAL);
					tv.setBackgroundResource(R.color.white);
					tv.setText(itemList.get(i).getTitle());
					linearLayout.addView(tv,paramTv);

					TextView tvSelect = new TextView(context);
					LinearLayout.LayoutParams pramTvSelect = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
					FunctionPublic.setTextStyle(tvSelect,"15","#666666","0");
					tvSelect.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
					tvSelect.setBackgroundResource(R.color.white);
					tvSelect.setText(itemList.get(i).getSubmitItem().getSubmitText());
					tvSelect.setGravity(Gravity.RIGHT);
					linearLayout.addView(tvSelect, pramTvSelect);


					// lat and lng are copied into the submission for every type "6" row, and
					// areaCode goes into the form map.
					adCode = itemList.get(i).getAreaCode();
					lat  = itemList.get(i).getSubmitItem().getLat();
					lng = itemList.get(i).getSubmitItem().getLng();

					ImageView iv = new ImageView(context);
					LayoutParams paramTvIv = new LayoutParams(PublicUtil.dip2px(16),PublicUtil.dip2px(16));
					iv.setImageResource(R.drawable.icon_address_);
					linearLayout.addView(iv, paramTvIv);

					LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,PublicUtil.dip2px(44));
					rootView.addView(linearLayout, param);

					tvSelect.setTag(i);
					etList.add(tvSelect);

					linearLayout.setOnClickListener(new MyClickCatrgory(i, "6"));
					setLine(i);

				}else if("7".equals(itemList.get(i).getItemType())){  //添加间隔色块
					View view = new View(context);
					LayoutParams paramView =  new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(15));
					view.setBackgroundResource(R.drawable.background_gray2);
					rootView.addView(view,paramView);

				} else if ("8".equals(itemList.get(i).getItemType())) {   //add pic
					View v = factory.inflate(R.layout.info_release_dyn_pic_selector, null);
					// gridView keeps the grid of the last type "8" row built, and REQUEST_IMAGE
					// results reload that grid.
					gridView = (GridView) v.findViewById(R.id.info_release_dyn_gridview);
					TextView tv = (TextView) v.findViewById(R.id.info_release_dyn_tv_tip);
					// Also appends a placeholder to the shared imagePaths, so an empty grid shows
					// an add cell.
					initGridView(gridView);
					LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(300));
					rootView.addView(v, param);
					tv.setTag(i);
					etList.add(tv);
					//图片之前填好的图片地址
					if (itemList.get(i).getSubmitItem().getPicUrl() != null && !"".equals(itemList.get(i).getSubmitItem().getPicUrl())) {
						String[] path = itemList.get(i).getSubmitItem().getPicUrl().split(",");
						ArrayList<String> list = new ArrayList<String>();
						for (int j = 0; j < path.length; j++) {
							list.add(path[j]);
						}
						mSelectPath = list;

						loadAdpater(mSelectPath, gridView);
					}
					
				} else if ("9".equals(itemList.get(i).getItemType())){
					// Configuration row: a header with arrow, a divider, then a full-width
					// container of icon-and-text cells below it. configure is seeded with the
					// template's options.
					itemType9_num ++;
					LinearLayout linearLayout = new LinearLayout(context);

					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setBackgroundResource(R.drawable.white);
					linearLayout.setGravity(Gravity.CENTER);
					linearLayout.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);

					TextView tv = new TextView(context);
					LayoutParams paramTv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					FunctionPublic.setTextStyle(tv,"14","#999999","0");
					tv.setPadding(0, 0, PublicUtil.dip2px(5), 0);
					tv.setGravity(Gravity.CENTER_VERTICAL);
					tv.setBackgroundResource(R.color.white);
					tv.setText(itemList.get(i).getTitle());
					linearLayout.addView(tv,paramTv);

					TextView tvRight = new TextView(context);
					LinearLayout.LayoutParams pramTvRight = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
					FunctionPublic.setTextStyle(tvRight,"15","#666666","0");
					tvRight.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
					tvRight.setBackgroundResource(R.color.white);
					tvRight.setGravity(Gravity.RIGHT);
					linearLayout.addView(tvRight, pramTvRight);
					
					ImageView iv = new ImageView(context);
					LayoutParams paramTvIv = new LayoutParams(PublicUtil.dip2px(16),PublicUtil.dip2px(16));
					iv.setImageResource(R.drawable.buy_img_arrow);
					linearLayout.addView(iv, paramTvIv);

					LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,PublicUtil.dip2px(44));
					rootView.addView(linearLayout, param);
					
					View view = new View(context);
					view.setBackgroundResource(R.drawable.line_color2);
					LayoutParams paramView = new LayoutParams(LayoutParams.MATCH_PARENT,PublicUtil.dip2px(1));
					rootView.addView(view, paramView);
					LinearLayout.LayoutParams lineLayoutParam = (LinearLayout.LayoutParams)view.getLayoutParams();
					lineLayoutParam.setMargins(PublicUtil.dip2px(10),0,0,0);
					view.setLayoutParams(lineLayoutParam);
					

					LinearLayout linTag = new LinearLayout(context);
					LayoutParams paramTvRight = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					linTag.setGravity(Gravity.CENTER);
					linTag.setOrientation(LinearLayout.VERTICAL);
					linTag.setBackgroundResource(R.drawable.white);
					rootView.addView(linTag, paramTvRight);
					
					linearLayout.setOnClickListener(new MyClickCatrgory(i,"9"));
					linTag.setTag(itemList.get(i).getId());
					viewList.add(linTag);
					
					ArrayList<ItemOptions> itemOptionsListTemp = itemList.get(i).getConfigItemOptions();
					InfoSelectTagVo infoSelectTagVo = new InfoSelectTagVo();
					infoSelectTagVo.setCateId(itemList.get(i).getId());
					infoSelectTagVo.setItemOptionsList(itemOptionsListTemp);
					configure.add(infoSelectTagVo);
					
					//动态修改宽度
					float width = 0;
					int lin = 0;
					for (int j = 0; j < itemOptionsListTemp.size(); j++) {
						float tw =(PublicUtil.dip2px(23) + PublicUtil.dip2px(57) + margin_5); // 图片宽度 + 文字宽度 + 间距
						width += tw;
						if (width >= YYGYContants.screenWidth) {
							lin++;
							LinearLayout ll = new LinearLayout(mContext);
							ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(44)));
							ll.setPadding(margin_10, 0, margin_10, 0);
							ll.setOrientation(LinearLayout.HORIZONTAL);
							linArray.add(ll);
							width = tw + margin_10;
						} else {
							if (lin == 0 && linArray.size() == 0) {
								LinearLayout ll = new LinearLayout(mContext);
								ll.setOrientation(LinearLayout.HORIZONTAL);
								ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(44)));
								linArray.add(ll);
							}
						}
						
						LinearLayout linearLayoutSon = new LinearLayout(context);
						linearLayoutSon.setOrientation(LinearLayout.HORIZONTAL);
						linearLayoutSon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, PublicUtil.dip2px(44)));
						linearLayoutSon.setBackgroundResource(R.drawable.white);
						linearLayoutSon.setGravity(Gravity.CENTER);
						linearLayoutSon.setPadding(0,0,0,0);

						((LinearLayout.LayoutParams) linearLayoutSon.getLayoutParams()).setMargins(margin_5, 0, margin_5, 0);
						
						//添加图片
						RemoteImageView ivSmall = new RemoteImageView(context);
						LayoutParams paramSmall = new LayoutParams(PublicUtil.dip2px(23), PublicUtil.dip2px(23));
						// Icons load from the option's picUrl through RemoteImageView.
						ivSmall.setImageUrl(itemOptionsListTemp.get(j).getPicUrl());
						ivSmall.setScaleType(ImageView.ScaleType.FIT_XY);
						linearLayoutSon.addView(ivSmall, paramSmall);
						//添加文字
						TextView textView = new TextView(mContext);
						LayoutParams textParam = new LayoutParams(PublicUtil.dip2px(57),LayoutParams.WRAP_CONTENT);
						textView.setLayoutParams(textParam);
						textView.setBackgroundResource(R.drawable.white);
						textView.setText(""+itemOptionsListTemp.get(j).getContent());
						textView.setSingleLine();
						FunctionPublic.setTextStyle(textView,itemOptionsListTemp.get(j).getContent(),"10","#666666","0");
						
						linearLayoutSon.addView(textView);
						// lin is the index of the most recently opened row, so each cell joins the
						// current line.
						linArray.get(lin).addView(linearLayoutSon);
						((LinearLayout.LayoutParams) tv.getLayoutParams()).setMargins(0,margin_5, margin_5, 0);
					}
					for (int k = 0; k < linArray.size(); k++) {
						linTag.addView(linArray.get(k));
					}
					// Cleared so later wrapping starts without rows from this item.
					linArray.clear();
					
					// The header label is registered after its cells are laid out; its title text
					// is what the required-text check sees.
					tv.setTag(i);
					etList.add(tv);
					setLine(i);
				}

			}
		}
	}


	/*
	* 准备提交的数据，并上传图片
	* */
	private void infoRelease() {
		// Blocks a second submit while one is running. MyHandler clears isRelease when the submit
		// reply arrives.
		if (isRelease) return;
		isRelease = true;
		loadDialog.show();
		// Text form fields sent with the multipart upload. templateItems carries the JSON of
		// subDataList, which onClick rebuilds just before calling here.
		Map<String, String> map = new HashMap<String, String>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("templateId", templateVo.getId());
		map.put("infoReleaseId", releaseId);
		map.put("areaCode",adCode);
		jsonString = gson.toJson(subDataList);
		map.put("templateItems", jsonString);
		// checkFlag comes from PublicUtil.getAESCode, and requestType is "1" only in debug builds.
		map.put("checkFlag", PublicUtil.getAESCode());
		if(HQCHApplication.DEBUG) {
			map.put("requestType","1");
		}else {
			map.put("requestType","0");
		}
		map.put("deviceType", "1");
		map.put("token", getInfo().getUserToken());
		map.put("imei", YYGYContants.IMEI);

		// The working lists are rebuilt on every call so a retry does not carry paths from the
		// previous attempt.
		tempPaths.clear();
		tempPaths.addAll(imagePaths);
		httpPicList.clear();

		// Drops the trailing add-button placeholder that loadAdpater appends, also when it is the
		// only entry, so it is never uploaded as a file.
		if (!tempPaths.isEmpty() && "000000".equals(tempPaths.get(tempPaths.size() - 1))) {
			tempPaths.remove(tempPaths.size() - 1);
		}

		for (int i = 0; i < tempPaths.size(); i++) {
			if (tempPaths.get(i).startsWith("http")) {
				PicVo vo = new PicVo();
				vo.setPicUrl(tempPaths.get(i));
				httpPicList.add(vo);
				tempPaths.remove(i);
				i--;
			}
		}
		map.put("picExistJson", gson.toJson(httpPicList));
		//提交的图片列表
		Map<String, File> lists = new LinkedHashMap<String, File>();
		for (int i = 0; i < tempPaths.size(); i++) {
			lists.put(tempPaths.get(i).toString(), new File(tempPaths.get(i)));
		}
		
		for (int i = 0; i < mSelectPath_single.size(); i++) {  //单独选的图片
			// The key joins the file path and the template item id with "##", which tells the
			// single picture's item apart from the grid images.
			lists.put(mSelectPath_single.get(i).getPicUrl() + "##" + mSelectPath_single.get(i).getId(), new File(mSelectPath_single.get(i).getPicUrl()));
		}
		// Multipart upload of the form fields and files; the reply arrives in MyHandler as
		// SUBMIT_WHAT.
		HttpUploadFileRequestPool pool = new HttpUploadFileRequestPool(SUBMIT_WHAT, YYGYContants.INFO_RELEASE_SUBMIT, handler, map, lists);
		pool.doRequest(pool);

	}

	@Override
	public void onClick(View v) {
		// Back closes the screen without saving anything.
		switch (v.getId()) {
			case R.id.info_release_dyn_btn_back:
				this.finish();
				break;
			case R.id.info_release_dyn_publish:
				//点击提交——先验证是否填写所有表单
				subDataList.clear();

				// Visits rows in etList order and stops at the first failing row. Each passing row
				// adds one submission entry.
				for (int i = 0; i < etList.size(); i++) {
					isWriteAll = true;

					pos = (Integer) etList.get(i).getTag();
					String itemType = itemList.get(pos).getItemType();

					// A required row fails when its text is blank or when the selection count for
					// its type does not match the number of rows of that type. The type "2" count
					// check sits outside the isRequired test, so it applies to optional rows too.
					// Both two-level lists together must hold itemType2_num entries; for example,
					// three type "2" rows need three stored entries in
					// total.
					if (("1".equals(itemList.get(pos).getIsRequired()) &&
							(StringUtil.isNull(etList.get(i).getText().toString().trim()) ||
							("4".equals(itemType)&& mSelectPath_single.size() != itemType4_num) ||
							("5".equals(itemType)&& tagList.size() != itemType5_num)||
							("9".equals(itemType)&& configure.size() != itemType9_num)||
							("8".equals(itemType)&& (mSelectPath.isEmpty() || "000000".equals(mSelectPath.get(0)))))) ||
							("2".equals(itemType)&&linkSelecTemplateList.size() + selecTemplateList.size() != itemType2_num)) {

						// Only the first matching toast is shown, checked in the order picture
						// grid, configuration, two-level select, single picture, tags, then blank
						// text. The break leaves isWriteAll false.
						isWriteAll = false;
						if ("8".equals(itemType)&& (mSelectPath.isEmpty() || "000000".equals(mSelectPath.get(0)))) {
							initToast("请选择图片");
						}else if ("9".equals(itemType)&& configure.size() != itemType9_num) {
							initToast("请选择" + itemList.get(pos).getTitle());
						}else if("2".equals(itemType)&&linkSelecTemplateList.size() + selecTemplateList.size() != itemType2_num){
							initToast("请选择" + itemList.get(pos).getTitle());
						}else if ("4".equals(itemType)&& mSelectPath_single.size() != itemType4_num) {
							initToast("请选择" + itemList.get(pos).getTitle());
						}else if("5".equals(itemType)&& tagList.size() != itemType5_num){
							initToast("请选择" + itemList.get(pos).getTitle());
						}else if (StringUtil.isNull(etList.get(i).getText().toString().trim())) {
							Toast.makeText(this, "请填写" + itemList.get(pos).getTitle(), Toast.LENGTH_SHORT).show();
						}
						break;
					}
					// The entry carries the template item id, the type, the id of the earlier
					// submitted value for this item, and the trimmed row text.
					InfoReleaseSubTemplateVo infoReleaseSubTemplateVo = new InfoReleaseSubTemplateVo();
					infoReleaseSubTemplateVo.setTemplateItemId(itemList.get(pos).getId());
					infoReleaseSubTemplateVo.setItemType(itemList.get(pos).getItemType());
					infoReleaseSubTemplateVo.setId(itemList.get(pos).getSubmitItem().getId());
					infoReleaseSubTemplateVo.setSubmitText(etList.get(i).getText().toString().trim());
					//判断条目中是否存在选项框

					if (itemList.get(pos).getItemOptions() !=null) {
						if (itemOptionsList != null) {
							for (int j = 0; j < itemOptionsList.size(); j++) {
								if (itemList.get(pos).getId().equals(itemOptionsList.get(j).getCateId())) {
									infoReleaseSubTemplateVo.setOptionId(itemOptionsList.get(j).getId());
								}
							}
						}
					}

					

					// For linked two-level rows, the stored pair replaces any optionId set above.
					// The seeded entry from initDynWidget is used when the user picked nothing.
					if("2".equals(itemList.get(pos).getItemType())&& "2".equals(itemList.get(pos).getSelectType()) && linkSelecTemplateList.size() >0&&"1".equals(itemList.get(pos).getIsLinkage())){  //联动
						for (int j= 0;j<linkSelecTemplateList.size();j++){
							if (linkSelecTemplateList.get(j).getTemplateItemId().equals(itemList.get(pos).getId())){
								infoReleaseSubTemplateVo.setOptionId(linkSelecTemplateList.get(j).getOptionId());
								infoReleaseSubTemplateVo.setOptionId1(linkSelecTemplateList.get(j).getOptionId1());
							}
						}
					}

					// The same copy for unlinked two-level rows, taken from selecTemplateList.
					if("2".equals(itemList.get(pos).getItemType())&& "2".equals(itemList.get(pos).getSelectType()) && selecTemplateList.size() >0&&"0".equals(itemList.get(pos).getIsLinkage())){  //非联动
						for (int j= 0;j<selecTemplateList.size();j++){
							if (selecTemplateList.get(j).getTemplateItemId().equals(itemList.get(pos).getId())){
								infoReleaseSubTemplateVo.setOptionId(selecTemplateList.get(j).getOptionId());
								infoReleaseSubTemplateVo.setOptionId1(selecTemplateList.get(j).getOptionId1());
							}
						}
					}
					// Both values come from the shared lat and lng fields, so every address row
					// submits the same coordinates.
					if("6".equals(itemList.get(pos).getItemType())){  //地址
						infoReleaseSubTemplateVo.setLat(lat);
						infoReleaseSubTemplateVo.setLng(lng);
					}


					
					//配置项目处理
					if ("5".equals(itemList.get(pos).getItemType())) {  //只提交ID
						if (tagList.size() != 0) {
							String configIds = "";
							for (int j = 0; j < tagList.size(); j++) {
								if (tagList.get(j).getCateId().equals(itemList.get(pos).getId())) {
									for (int k = 0; k < tagList.get(j).getItemOptionsList().size(); k++) {
										configIds += (tagList.get(j).getItemOptionsList().get(k).getId() + ",");
									}
								}
							}
							if (StringUtil.isNotNull(configIds)) {
								configIds = configIds.substring(0, configIds.length() - 1);
							}
							infoReleaseSubTemplateVo.setConfigOptionIds(configIds);
						}
					}
					// Configuration rows join their chosen option ids the same way, taken from
					// configure.
					if ("9".equals(itemList.get(pos).getItemType())) {  //只提交ID
						if (configure.size() != 0) {
							String configIds = "";
							for (int j = 0; j < configure.size(); j++) {
								if (configure.get(j).getCateId().equals(itemList.get(pos).getId())) {
									for (int k = 0; k < configure.get(j).getItemOptionsList().size(); k++) {
										configIds += (configure.get(j).getItemOptionsList().get(k).getId() + ",");
									}
								}
							}
							if (StringUtil.isNotNull(configIds)) {
								configIds = configIds.substring(0, configIds.length() - 1);
							}
							infoReleaseSubTemplateVo.setConfigOptionIds(configIds);
						}
					}

					subDataList.add(infoReleaseSubTemplateVo);
				}


				for (int i = 0; i < itemList.size(); i++) {

					if ("1".equals(itemList.get(i).getIsRequired())) {

					}
				}
				// Submits only if at least one entry was built and the last checked row passed. A
				// failed row has already shown its own toast, and this adds the general incomplete
				// message.
				if (subDataList.size() != 0 && isWriteAll) {
					//提交信息
					infoRelease();
				} else {
					initToast("尚未填写完整");
				}
				break;
		}
	}

	//调整照片页面
	private void initGridView(GridView gridView) {
		// The column count is the screen width in inches, truncated, with a minimum of 3. For
		// example, 1080 px at 480 dpi gives 2, which is raised to 3.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int densityDpi = getResources().getDisplayMetrics().densityDpi;
		int numColumns = screenWidth / densityDpi;
		numColumns = numColumns < 3 ? 3 : numColumns;
		gridView.setNumColumns(numColumns);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the placeholder opens the multi-image selector, allowing up to 6
				// pictures and preselecting the current ones. Tapping any other cell deletes that
				// picture.
				if ("000000".equals((String) parent.getItemAtPosition(position))) {
					/* 打开选择，本次允许选择的数量 */
					//初始化参数
					Intent intent = new Intent(InfoReleaseEditDynamic.this, MultiImageSelectorActivity.class);
					intent.putExtra("show_camera", true);
					//最大图片数量
					intent.putExtra("max_select_count", 6);
					//选中为多张
					intent.putExtra("select_count_mode", 1);

					// The trailing placeholder is removed first so it is not passed to the
					// selector as a chosen picture.
					if (mSelectPath.size() >= 1 && "000000".equals(mSelectPath.get(mSelectPath.size() - 1))) {
						mSelectPath.remove(mSelectPath.size() - 1);
					}
					// 默认选择
					if (mSelectPath != null && mSelectPath.size() > 0) {
						intent.putExtra("default_list", mSelectPath);
					}
					startActivityForResult(intent, REQUEST_IMAGE);
				} else {
					//已选择图片删除
					mSelectPath.remove(position);
					loadAdpater(mSelectPath, gridView);
				}
			}
		});
		// Starts the grid with one add cell. Each type "8" row built adds another placeholder to
		// the same shared list.
		imagePaths.add("000000");
		gridAdapter = new GridAdapter(imagePaths);
		gridView.setAdapter(gridAdapter);
	}

	/**
	 * Modifies the caller's list: the first "000000" is removed and one is appended at the end,
	 * then imagePaths becomes a copy and a new adapter is set. For example, ["a", "b"] becomes
	 * ["a", "b", "000000"] in both lists.
	 */
	private void loadAdpater(ArrayList<String> paths, GridView gridView) {
		if (imagePaths != null && imagePaths.size() > 0) {
			imagePaths.clear();
		}
		if (paths.contains("000000")) {
			paths.remove("000000");
		}
		paths.add("000000");
		imagePaths.addAll(paths);
		gridAdapter = new GridAdapter(imagePaths);
		gridView.setAdapter(gridAdapter);

	}

	private class GridAdapter extends BaseAdapter {
		private ArrayList<String> listUrls;
		private LayoutInflater inflater;

		/**
		 * With 7 entries, meaning 6 pictures plus the placeholder, the last entry is dropped so
		 * the add cell disappears at the selector's maximum. This changes the list passed in.
		 */
		public GridAdapter(ArrayList<String> listUrls) {
			this.listUrls = listUrls;
			if (listUrls.size() == 7) {
				listUrls.remove(listUrls.size() - 1);
			}
			inflater = LayoutInflater.from(InfoReleaseEditDynamic.this);
		}

		public int getCount() {
			return listUrls.size();
		}

		public String getItem(int position) {
			return listUrls.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Recycled cells reuse their holder; new cells inflate the item layout and store the
			// holder as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.info_pic_select_gridview_item,
						parent, false);
				holder.image = (RemoteImageView) convertView
						.findViewById(R.id.info_pic_select_iv);
				holder.iv_conver = (ImageView) convertView.findViewById(R.id.info_pic_cover);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = listUrls.get(position);
			// The placeholder cell shows the add image and hides the cover overlay.
			if (path.equals("000000")) {
				// 增加一个占位，加号
				holder.image
						.setImageResource(R.drawable.pick_photo_small);
				holder.iv_conver.setVisibility(View.GONE);
			} else {
				holder.iv_conver.setVisibility(View.VISIBLE);

				// Remote paths load by URL and local paths load from the file.
				if (path.startsWith("http")) {
					holder.image.setImageUrl(path);
				} else {
					holder.image.setImageWithFile(path);
				}
			}

			return convertView;
		}

		class ViewHolder {
			RemoteImageView image;
			ImageView iv_conver;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			mSelectPath.clear();
			Bitmap bitmap = null;
			for (int i = 0; i < data.getStringArrayListExtra("select_result").size(); i++) {
				//本地图片需要压缩
				String tempPath = data.getStringArrayListExtra("select_result").get(i);
				if (!tempPath.startsWith("http://")) {
					if (fileIsExists(tempPath)) {
						bitmap = ImgUtil.compressBywidth(tempPath, 640, 100);
						try {
							tempPath = ImgUtil.saveMyBitmap(bitmap, HQCHApplication.mDirGenerator.getFoldPath(HQCHApplication.IMAGE_CACHE_UPLOAD), PublicUtil.getMD5Str("" + System.currentTimeMillis()) + ".jpg", ".jpg");
							mSelectPath.add(tempPath);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						initToast("该图片不存在，请重新选择");
					}
				} else {
					mSelectPath.add(tempPath);
				}

			}
			loadAdpater(mSelectPath, gridView);
		}
		// Keeps one choice per cateId by removing older ones, then shows the chosen content on
		// every row whose item id equals that cateId.
		if (requestCode == REQUEST_CATEGORY && data != null) {
			ItemOptions tempVo = (ItemOptions) data.getSerializableExtra("tempVo");  //单选框
			for (int i = 0; i < itemOptionsList.size(); i++) {
				if (tempVo.getCateId().equals(itemOptionsList.get(i).getCateId())) {  //重算  重复了更改选择项
					itemOptionsList.remove(i);
					i--;
				}
			}

			itemOptionsList.add(tempVo);
			for (int s = 0; s < etList.size(); s++) {
				int m = (Integer) etList.get(s).getTag();
				if (itemList.get(m).getId().equals(tempVo.getCateId())) {
					etList.get(s).setText(""+tempVo.getContent());
				}
			}
		}
		// Only the first returned path is used. If saving the compressed copy throws, picPath
		// keeps the original path. The item id is read from the result's "templateId" extra.
		if (requestCode == REQUEST_IMAGE_SINGLE && data != null) {
			picPath = data.getStringArrayListExtra("select_result").get(0);
			//压缩图片
			if (fileIsExists(picPath)) {
				Bitmap bitmap = ImgUtil.compressBywidth(picPath, 640, 100);
				try {
					picPath = ImgUtil.saveMyBitmap(bitmap, HQCHApplication.mDirGenerator.getFoldPath(HQCHApplication.IMAGE_CACHE_UPLOAD), PublicUtil.getMD5Str("" + System.currentTimeMillis()) + ".jpg", ".jpg");
				} catch (IOException e) {
					e.printStackTrace();
				}
				InfoReleaseSinglePicVo infoReleaseSinglePicVo = new InfoReleaseSinglePicVo();
				infoReleaseSinglePicVo.setId(data.getStringExtra("templateId"));
				infoReleaseSinglePicVo.setPicUrl(picPath);
				// Removing older entries with this id keeps one single picture per item, so the
				// count check compares one entry per type "4" row.
				for (int i = 0; i < mSelectPath_single.size(); i++) {
					if (mSelectPath_single.get(i).getId().equals(infoReleaseSinglePicVo.getId())) {
						mSelectPath_single.remove(i);
						i--;
					}
				}
				for (int i = 0; i < ivList.size(); i++) {
					int pos2 = (Integer) ivList.get(i).getTag();
					if (data.getStringExtra("templateId").equals(itemList.get(pos2).getId())) {
						ivList.get(i).setImageWithFile(picPath);
					}
				}
				mSelectPath_single.add(infoReleaseSinglePicVo);
			} else {
				initToast("该图片不存在，请重新选择");
			}


		}
		// Replaces the tagList entry for cateId with the returned tags, then redraws only the
		// container tagged with that id, using the same wrapping as initDynWidget.
		if (requestCode == REQUEST_TAG && data != null) {
			ArrayList<ItemOptions> tagListTemp = (ArrayList<ItemOptions>) data.getSerializableExtra("tagList");
			String cateId = data.getStringExtra("cateId");
			for (int i = 0; i < tagList.size(); i++) {
				if (cateId.equals(tagList.get(i).getCateId())) {  //移除同一分类的旧数据
					tagList.remove(i);
					i--;
				}
			}
			InfoSelectTagVo infoSelectTagVo = new InfoSelectTagVo();
			infoSelectTagVo.setCateId(cateId);
			infoSelectTagVo.setItemOptionsList(tagListTemp);
			tagList.add(infoSelectTagVo);
			float width = 0;
			int lin = 0; // 从0 开始从1 结束
			for (int i = 0; i < viewList.size(); i++) {
				if (cateId.equals((String) viewList.get(i).getTag())) {
					((LinearLayout) viewList.get(i)).removeAllViews();
					for (int j = 0; j < tagListTemp.size(); j++) {
						float tw = getTextWidth(mContext, tagListTemp.get(j).getContent(), 10);
						width += tw + margin_30;
						if (width >= YYGYContants.screenWidth - margin_30 * 2 && linArray.size() > 0) {
							lin++;
							LinearLayout ll = new LinearLayout(mContext);
							ll.setOrientation(LinearLayout.HORIZONTAL);
							linArray.add(ll);
							width = tw + margin_30;
						} else {
							if (lin == 0 && linArray.size() == 0) {
								LinearLayout ll = new LinearLayout(mContext);
								ll.setOrientation(LinearLayout.HORIZONTAL);
								linArray.add(ll);
							}
						}
						TextView textView = new TextView(mContext);
						textView.setPadding(margin_5, margin_5, margin_5, margin_5);
						textView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						textView.setBackgroundResource(R.drawable.goods_attr_selected_shape);
						FunctionPublic.setTextStyle(textView,tagListTemp.get(j).getContent(),"10","#ffffff","0");
						linArray.get(lin).addView(textView);
						((LinearLayout.LayoutParams) textView.getLayoutParams()).setMargins(0, margin_5, margin_5, 0);
					}
					for (int k = 0; k < linArray.size(); k++) {
						((LinearLayout) viewList.get(i)).addView(linArray.get(k));
					}
					linArray.clear();
				}
			}
		}

		// Runs even when data is null, such as after a cancel; the row refresh then reuses the
		// previous templateId and posName. While templateId is null, no row id equals it and
		// nothing changes.
		if (requestCode == REQUEST_LOCATION) {
			if (data != null) {
				templateId = data.getStringExtra("templateId");
				adCode = data.getStringExtra("adCode");
				lng = data.getStringExtra("lng");
				lat  = data.getStringExtra("lat");
				posName = data.getStringExtra("posName");
			}
			//模板,获取上次提交的或者请求的
			for (int s = 0; s < etList.size(); s++) {
				int m = (Integer) etList.get(s).getTag();
				if (itemList.get(m).getId().equals(templateId)) {
					etList.get(s).setText(""+posName);
				}
			}
		}
		
		// Replaces the configure entry for cateId and redraws its container with the fixed-width
		// cell wrapping used when the row was built.
		if (requestCode == REQUEST_CONFIGURE) {
			if(data != null){
				ArrayList<ItemOptions> tagListTemp = (ArrayList<ItemOptions>) data.getSerializableExtra("tagList");
				String cateId = data.getStringExtra("cateId");
				for (int i = 0; i < configure.size(); i++) {  //更换整个配置的list
					if (cateId.equals(configure.get(i).getCateId())) {  //移除同一分类的旧数据
						configure.remove(i);
						i--;
					}
				}
				InfoSelectTagVo infoSelectTagVo = new InfoSelectTagVo();
				infoSelectTagVo.setCateId(cateId);
				infoSelectTagVo.setItemOptionsList(tagListTemp);
				configure.add(infoSelectTagVo);
				//修改dyn
				float width = 0;
				int lin = 0; // 从0 开始从1 结束

				for (int i = 0; i < viewList.size(); i++) {
					if (cateId.equals((String) viewList.get(i).getTag())) {
						((LinearLayout) viewList.get(i)).removeAllViews();

						for (int j = 0; j < tagListTemp.size(); j++) {
							float tw =(PublicUtil.dip2px(23) + PublicUtil.dip2px(57) + margin_5); // 图片宽度 + 文字宽度 + 间距
							width += tw;
							if (width >= YYGYContants.screenWidth) {
								lin++;
								LinearLayout ll = new LinearLayout(mContext);
								ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(44)));
								ll.setPadding(margin_10, 0, margin_10, 0);
								ll.setOrientation(LinearLayout.HORIZONTAL);
								linArray.add(ll);
								width = tw + margin_10;
							} else {
								if (lin == 0 && linArray.size() == 0) {
									LinearLayout ll = new LinearLayout(mContext);
									ll.setOrientation(LinearLayout.HORIZONTAL);
									ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(44)));
									linArray.add(ll);
								}
							}
							
							LinearLayout linearLayout = new LinearLayout(context);
							linearLayout.setOrientation(LinearLayout.HORIZONTAL);
							linearLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, PublicUtil.dip2px(44)));
							linearLayout.setBackgroundResource(R.drawable.white);
							linearLayout.setGravity(Gravity.CENTER);
							linearLayout.setPadding(0,0,0,0);
							
							//添加图片
							RemoteImageView ivSmall = new RemoteImageView(context);
							LayoutParams paramSmall = new LayoutParams(PublicUtil.dip2px(23), PublicUtil.dip2px(23));
							ivSmall.setImageUrl(tagListTemp.get(j).getPicUrl());
							ivSmall.setScaleType(ImageView.ScaleType.FIT_XY);
							linearLayout.addView(ivSmall, paramSmall);
							//添加文字
							TextView textView = new TextView(mContext);
							LayoutParams textParam = new LayoutParams(PublicUtil.dip2px(57),LayoutParams.WRAP_CONTENT);
							textView.setLayoutParams(textParam);
							textView.setBackgroundResource(R.drawable.white);
							textView.setText(""+tagListTemp.get(j).getContent());
							textView.setSingleLine();
							FunctionPublic.setTextStyle(textView,tagListTemp.get(j).getContent(),"10","#666666","0");
							
							linearLayout.addView(textView);
							linArray.get(lin).addView(linearLayout);
							((LinearLayout.LayoutParams) textView.getLayoutParams()).setMargins(0, margin_5, margin_5, 0);
						}
						for (int k = 0; k < linArray.size(); k++) {
							((LinearLayout) viewList.get(i)).addView(linArray.get(k));
						}
						linArray.clear();
					}
				}
			}
		}
	}


	/**
	 * Handles row clicks. postion is the itemList index for "2_1", "4", "5", "6" and "9", and
	 * tvSelect's etList index for "2_2", "2_2_1" and "2_5". Every branch except "2_5" uses it to
	 * index itemList.
	 */
	private class MyClickCatrgory implements OnClickListener {
		private int postion;
		private String itemType;

		public MyClickCatrgory(int postion, String itemType) {
			this.postion = postion;
			this.itemType = itemType;
		}

		@Override
		public void onClick(View v) {
			// The branches are independent if statements, and each listener has one itemType, so
			// one branch runs per click.
			if ("2_1".equals(itemType)) {
				Intent intent = new Intent(InfoReleaseEditDynamic.this, InfoCategorySelect.class);
				intent.putExtra("array", itemList.get(postion).getItemOptions());
				intent.putExtra("cateId", itemList.get(postion).getId());
				intent.putExtra("title", itemList.get(postion).getTitle());
				startActivityForResult(intent, REQUEST_CATEGORY);
			}

			// Single-picture pick: selector limited to one image, with the camera shown. The
			// result arrives as REQUEST_IMAGE_SINGLE.
			if ("4".equals(itemType)) {
				Intent intent = new Intent(InfoReleaseEditDynamic.this, MultiImageSelectorActivity.class);
				//是否显示相机
				intent.putExtra("show_camera", true);
				//最大图片数量
				intent.putExtra("max_select_count", 1);
				//单选模式
				intent.putExtra("select_count_mode", 0);
				intent.putExtra("id", itemList.get(postion).getId());
				startActivityForResult(intent, REQUEST_IMAGE_SINGLE);
			}
			if ("5".equals(itemType)) {
				Intent intent = new Intent(InfoReleaseEditDynamic.this, InfoSelectMuti.class);
				intent.putExtra("array", itemList.get(postion).getItemOptions());
				intent.putExtra("cateId", itemList.get(postion).getId());
				// The same multi-select screen serves tags and configuration; shwoPic is "0" here
				// and "1" for the configuration branch.
				intent.putExtra("shwoPic", "0");
				intent.putExtra("title", itemList.get(postion).getTitle());
				startActivityForResult(intent, REQUEST_TAG);
			}
			if("6".equals(itemType)){
				Intent intent = new Intent(InfoReleaseEditDynamic.this, InfoAddressSelect.class);
				// The item id goes along so the address result can say which row it belongs to.
				intent.putExtra("isSecond","1");
				intent.putExtra("isInfoRelease","1");
				intent.putExtra("id",itemList.get(postion).getId());//当前选择address id
				startActivityForResult(intent,REQUEST_LOCATION);
			}

			if ("9".equals(itemType)) {
				Intent intent = new Intent(InfoReleaseEditDynamic.this, InfoSelectMuti.class);
				intent.putExtra("array", itemList.get(postion).getItemOptions());
				intent.putExtra("cateId", itemList.get(postion).getId());
				intent.putExtra("shwoPic", "1");
				intent.putExtra("title", itemList.get(postion).getTitle());
				startActivityForResult(intent, REQUEST_CONFIGURE);
			}

			// Linked two-level picker: the second column lists the linkageItemOptions of the first
			// option chosen. There is no third column, and it opens at indexes 0,0.
			if("2_2".equals(itemType)){
				LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {

					@Override
					public boolean isOnlyTwo() {
						return true;
					}
					
					@Override
					public List<String> provideFirstData() { //具体选择
						ArrayList<String> firstList = new ArrayList<>();
						for (int i = 0 ;i<itemList.get(postion).getItemOptions().size();i++){
							firstList.add(""+itemList.get(postion).getItemOptions().get(i).getContent());
						}
						return firstList;
					}

					@Override
					public List<String> provideSecondData(int firstIndex) { //具体选择子集
						ArrayList<String> secondList = new ArrayList<>();
						for  (int i = 0; i <itemList.get(postion).getItemOptions().get(firstIndex).getLinkageItemOptions().size();i++){
							secondList.add(itemList.get(postion).getItemOptions().get(firstIndex).getLinkageItemOptions().get(i).getContent());
						}
						return secondList;
					}

					@Override
					public List<String> provideThirdData(int firstIndex, int secondIndex) {  //没有第三级
						return null;
					}
				};

				LinkagePicker picker = new LinkagePicker(InfoReleaseEditDynamic.this, provider);
				picker.setCanLoop(true);
				picker.setSelectedIndex(0,0);    //定位到哪一行

				picker.setOnMoreItemPickListener(new OnMoreItemPickListener<Integer>() {
					@Override
					public void onItemPicked(Integer first, Integer second, Integer third) {
						
						// The new entry holds both option ids and the text "first/second", so
						// choosing "A" then "B" gives "A/B".
						InfoReleaseSubTemplateVo infoReleaseSubTemplateVo = new InfoReleaseSubTemplateVo();
						infoReleaseSubTemplateVo.setOptionId(itemList.get(postion).getItemOptions().get(first).getId());
						infoReleaseSubTemplateVo.setOptionId1(itemList.get(postion).getItemOptions().get(first).getLinkageItemOptions().get(second).getId());
						infoReleaseSubTemplateVo.setTemplateItemId(itemList.get(postion).getId());
						infoReleaseSubTemplateVo.setSubmitText(itemList.get(postion).getItemOptions().get(first).getContent()+"/"+itemList.get(postion).getItemOptions().get(first).getLinkageItemOptions().get(second).getContent());
						
						// Earlier entries are dropped when their templateItemId is the same
						// reference (==) as this item's id. Then the new one is added and shown in
						// every row with that item id.
						if(linkSelecTemplateList.size()>0){
							for(int i = 0;i< linkSelecTemplateList.size();i++){
								if(linkSelecTemplateList.get(i).getTemplateItemId()== itemList.get(postion).getId()){
									linkSelecTemplateList.remove(i);
									i--;
								}
							}
						}

						linkSelecTemplateList.add(infoReleaseSubTemplateVo);

						//刷新选择参数
						for (int j = 0;j<etList.size();j++){
							int pos = (int)(etList.get(j)).getTag();
							if(itemList.get(pos).getId().equals(infoReleaseSubTemplateVo.getTemplateItemId())){
								etList.get(j).setText(""+infoReleaseSubTemplateVo.getSubmitText());
							}
						}
					}

				});
				picker.show();
			}

			//非联动的两级选择
			if("2_2_1".equals(itemType)){
				LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {

					@Override
					public boolean isOnlyTwo() {
						return true;
					}

					@Override
					public List<String> provideFirstData() { //具体选择
						ArrayList<String> firstList = new ArrayList<>();
						for (int i = 0 ;i<itemList.get(postion).getItemOptions().size();i++){
							firstList.add(""+itemList.get(postion).getItemOptions().get(i).getContent());
						}
						return firstList;
					}

					@Override
					public List<String> provideSecondData(int firstIndex) { //具体选择子集
						ArrayList<String> secondList = new ArrayList<>();
						for  (int i = 0; i <itemList.get(postion).getItemOptions1().size();i++){
							secondList.add(itemList.get(postion).getItemOptions1().get(i).getContent());
						}
						return secondList;
					}

					@Override
					public List<String> provideThirdData(int firstIndex, int secondIndex) {  //没有第三级
						return null;
					}
				};

				LinkagePicker picker = new LinkagePicker(InfoReleaseEditDynamic.this, provider);
				picker.setCanLoop(true);
				picker.setSelectedIndex(0,0);    //定位到哪一行

				picker.setOnMoreItemPickListener(new OnMoreItemPickListener<Integer>() {
					@Override
					public void onItemPicked(Integer first, Integer second, Integer third) {
						// The ids come from the two independent lists. The result replaces this
						// item's entry in selecTemplateList and updates the row text.
						InfoReleaseSubTemplateVo infoReleaseSubTemplateVo = new InfoReleaseSubTemplateVo();
						infoReleaseSubTemplateVo.setOptionId(itemList.get(postion).getItemOptions().get(first).getId());
						infoReleaseSubTemplateVo.setOptionId1(itemList.get(postion).getItemOptions1().get(second).getId());
						infoReleaseSubTemplateVo.setTemplateItemId(itemList.get(postion).getId());
						infoReleaseSubTemplateVo.setSubmitText(itemList.get(postion).getItemOptions().get(first).getContent()+"/"+itemList.get(postion).getItemOptions1().get(second).getContent());

						if(selecTemplateList.size()>0){
							for(int i = 0;i< selecTemplateList.size();i++){
								if(selecTemplateList.get(i).getTemplateItemId()== itemList.get(postion).getId()){
									selecTemplateList.remove(i);
									i--;
								}
							}
						}

						selecTemplateList.add(infoReleaseSubTemplateVo);
						//刷新选择参数
						for (int j = 0;j<etList.size();j++){
							int pos = (int)(etList.get(j)).getTag();
							if(itemList.get(pos).getId().equals(infoReleaseSubTemplateVo.getTemplateItemId())){
								etList.get(j).setText(""+infoReleaseSubTemplateVo.getSubmitText());
							}
						}
					}

				});
				picker.show();
			}

			if("2_5".equals(itemType)){
				// Opens the date dialog on today's date. The chosen date is written as
				// year/month/day with a trailing space; month index 2 is written as 3. The text
				// goes only into the row's view, so it is submitted as that row's submitText.
				final Calendar c = Calendar.getInstance();
				mYear = c.get(Calendar.YEAR); //获取当前年份
				mMonth = c.get(Calendar.MONTH);//获取当前月份
				mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
				new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						//月份从0开始，0-11表示1-12月
						StringBuffer buffer = new StringBuffer();
						buffer.append(year);
						buffer.append("/");
						buffer.append(monthOfYear + 1);
						buffer.append("/");
						buffer.append(dayOfMonth);
						buffer.append(" ");
						etList.get(postion).setText(""+buffer);

						initToast("" + buffer);
					}
				}, mYear, mMonth, mDay).show();
			}
		}
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The request pools put their reply under "soresult". Both reply kinds are handled
			// below.
			Bundle data = msg.getData();
			String result = data.getString("soresult");
			switch (msg.what) {
				case GETDETAIL_WHAT:
					// A NO_DATA or WEB_ERROR reply, or one that fails checkResult, shows the error
					// view with a reload hook that shows loading again and repeats getDetail.
					if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)) {
						if (YYGYContants.checkResult(result)) {
							load.hidden();
							TypeToken<ArrayList<InfoReleaseEditTemplateVo>> token = new TypeToken<ArrayList<InfoReleaseEditTemplateVo>>() {
							};
							// 把json数据转换成我们想要格式  
							templateVo = JsonParserUtil.parseJson2Vo(result, InfoReleaseEditTemplateVo.class);
							tv_price.setText(YYGYContants.moneyFlag+templateVo.getReleasePrice());
							initDynWidget();
						} else {
							load.showError(R.string.loadfail, true, false, "255");
							load.setInterfaceRef(new IReloadDataProgress() {
								@Override
								public void reloadData() {
									load.show(R.string.loaddata, true, true, "255");
									getDetail(GETDETAIL_WHAT);//重新走初始化请求
								}
							});
							initToast(result);
						}
					} else {
						load.showError(R.string.loadfail, true, false, "255");
						load.setInterfaceRef(new IReloadDataProgress() {
							@Override
							public void reloadData() {
								load.show(R.string.loaddata, true, true, "255");
								getDetail(GETDETAIL_WHAT);//重新走初始化请求
							}
						});
						initToast(result);
					}
					break;
				case SUBMIT_WHAT:
					// The flag is cleared before the result is checked, so a failed submit can be
					// retried. Success shows a toast and closes the screen.
					isRelease = false;
					loadDialog.hide();
					if (checkResult(result, "提交失败", "提交成功")) {
						initToast("发布成功");
						loadDialog.dismiss();
						InfoReleaseEditDynamic.this.finish();
					}
					break;
			}

		}

	}
	
	//获取字符串的总长度
	public float getTextWidth(Context mContext, String str, int margins) {
		// Width of str in pixels at the scaled size 14. The context and margins arguments are not
		// used, so only the string affects the result.
		TextPaint FontPaint = new TextPaint(); // 得到使用该paint写上的text的宽度
		FontPaint.setTextSize(FunctionPublic.scaleNumber(14));  // 字体大小
		return FontPaint.measureText(str);
	}

	//动态设置line
	private void setLine(int i) {

		// Adds a 1 dp divider with a 10 dp left margin under row i. Nothing is added after the
		// last row or before a type "7" or type "8" row, which start their own block.
		if(i!=itemList.size()-1){

			if(!("7".equals(itemList.get(i + 1).getItemType())||"8".equals(itemList.get(i + 1).getItemType()))){
				View view = new View(context);
				view.setBackgroundResource(R.drawable.line_color2);
				LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(1));
				rootView.addView(view, param);
				LinearLayout.LayoutParams layoutParam =(LinearLayout.LayoutParams)view.getLayoutParams();
				layoutParam.setMargins(PublicUtil.dip2px(10), 0, 0, 0);

				view.setLayoutParams(layoutParam);
			}

		}
	}


	//判断相关文件是否存在
	public boolean fileIsExists(String strFile) {
		// Returns false when the file is missing or when building or checking the File throws, for
		// example on a null path.
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	//修改光标颜色
	public void fixTextCursor(EditText editText) {
		try {
			// Sets TextView's private mCursorDrawableRes field by reflection. Any failure is
			// ignored, so the cursor keeps its default look.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(editText, R.drawable.text_cursor);
		} catch (Exception ignored) {
		}
	}

}
