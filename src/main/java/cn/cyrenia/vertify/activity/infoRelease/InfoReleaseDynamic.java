/*
 * Builds a publishing form at run time from a template the server returns, then uploads the
 * filled-in values with their pictures. onCreate calls initWidget, which calls getDetail.
 * MyHandler parses the template reply into templateVo and calls initDynWidget, which adds one row
 * per template item to rootView. Each input view goes into etList, tagged with its Integer index
 * in itemList. Row clicks, through MyClickCatrgory, open pickers and selector screens, and
 * onActivityResult stores the results in per-kind selection lists. A publish tap checks those
 * lists against per-type counters, fills subDataList, and infoRelease sends it with the chosen
 * image files; the submit reply either finishes the screen or opens payment.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息发布套模版的动态详情
 * */
public class InfoReleaseDynamic extends BaseAct implements OnClickListener{
	
	private DisplayMetrics dm;

	private RelativeLayout rel_topMenu;
	private Button mButton;	
	private LoadDataProgress load;
	private TextView tv_title;
	/**
	 * Web-service method name for the template request; the reply is routed back through handler
	 * under GETDETAIL_WHAT.
	 */
	private final String METHOD_GETDETAIL = "infoReleaseDetail";	
	/**
	 * Message codes that MyHandler switches on: GETDETAIL_WHAT for the template reply and
	 * SUBMIT_WHAT for the upload reply.
	 */
	private final int GETDETAIL_WHAT=1,SUBMIT_WHAT=11;
	
	private TextView tv_price,tv_publish,tv_price_txt;
	
	/**
	 * Taken from the launching intent in onCreate. cateId and subCateId go into the template
	 * request, and title becomes the header text with "发布" appended.
	 */
	private String cateId,subCateId,title;
	
	private LinearLayout rootView;
	
	private MyHandler handler;
	
	 /**
	  * Backing list of the gallery grid adapter. loadAdpater rebuilds it from mSelectPath and
	  * appends the "000000" add-tile entry, so its last element is the tile unless GridAdapter
	  * trimmed it.
	  */
	 private ArrayList<String> imagePaths = new ArrayList<String>();
	 /**
	  * Scratch copy of imagePaths used by infoRelease, so the tile can be stripped before upload
	  * without touching what the grid shows.
	  */
	 private ArrayList<String> tempPaths = new ArrayList<String>();
	 private  GridView gridView;
	 private GridAdapter gridAdapter;
	 private String TAG = InfoReleaseDynamic.class.getSimpleName();  
	 /**
	  * Compressed cache paths of the gallery pictures. After loadAdpater runs, this list also ends
	  * with the "000000" entry, because loadAdpater appends it to the list it is given.
	  */
	 private ArrayList<String> mSelectPath = new ArrayList<String>(); 
	 /**
	  * One picture per single-image item. The id of each entry is the template item id, and a new
	  * pick for the same id replaces the old entry.
	  */
	 private ArrayList<InfoReleaseSinglePicVo> mSelectPath_single = new ArrayList<InfoReleaseSinglePicVo>();
	 
	 private Context context = InfoReleaseDynamic.this;
	 
	 /**
	  * Reset to true for each item in the publish loop. It ends false only when the loop breaks on
	  * a missing required value.
	  */
	 private boolean isWriteAll = true;
	 
	 /**
	  * Containers for type 5 and type 9 items, tagged with the item id, into which the chosen tags
	  * or options are drawn when a selector returns.
	  */
	 private ArrayList<View> viewList = new ArrayList<View>();
	 
	 /**
	  * Every registered input or label view, in build order, each tagged with its Integer index
	  * into itemList. The publish loop and the result handlers read that tag to find the matching
	  * template item.
	  */
	 private ArrayList<TextView> etList = new ArrayList<TextView>();
	 /**
	  * Preview images of type 4 items, tagged with the item index, so a returned picture can be
	  * shown on the right row.
	  */
	 private ArrayList<RemoteImageView> ivList = new ArrayList<RemoteImageView>();
	 private ArrayList<InfoReleaseEditTemplateItemVo> itemList;
	 /**
	  * Single-category picks from InfoCategorySelect, at most one per cateId; the publish loop
	  * copies the matching id into optionId.
	  */
	 private ArrayList<ItemOptions> itemOptionsList = new ArrayList<ItemOptions>();
	 /**
	  * Rebuilt on every publish tap and sent as JSON under "templateItems".
	  */
	 private ArrayList<InfoReleaseSubTemplateVo> subDataList = new ArrayList<InfoReleaseSubTemplateVo>();
	 
	 private Gson g = new Gson();
	 
	 private String jsonString;
	 private Dialog loadDialog;
	 
	 private InfoReleaseEditTemplateVo templateVo;
	 
	 /**
	  * Pixel sizes converted from dp once, used as paddings and as width budgets in the tag
	  * layouts.
	  */
	 private int margin_5 = PublicUtil.dip2px(5),margin_10 = PublicUtil.dip2px(10),margin_30= PublicUtil.dip2px(30);
	 /**
	  * Scratch list of tag rows used while laying out a selector result. It is cleared after the
	  * rows are moved into their container.
	  */
	 private ArrayList<LinearLayout> linArray = new ArrayList<LinearLayout>();
	 /**
	  * The four counters hold how many items of type 4, 5, 9 and 2 initDynWidget built. The
	  * publish check compares them with the sizes of the selection lists, so they must match the
	  * number of rows that can be picked.
	  */
	 private int itemType4_num = 0;
	 private int itemType5_num = 0;
	 private int itemType9_num = 0;
	 private int itemType2_num = 0;
	 /**
	  * Set by infoRelease and cleared when the submit reply arrives, so repeated publish taps send
	  * only one upload at a time.
	  */
	 private boolean isRelease = false;
	 /**
	  * Multi-select results: tagList holds one entry per type 5 item and configure one per type 9
	  * item, each keyed by the item id stored as cateId.
	  */
	 private ArrayList<InfoSelectTagVo> tagList = new ArrayList<InfoSelectTagVo>();
	 private ArrayList<InfoSelectTagVo> configure = new ArrayList<InfoSelectTagVo>();
	 /**
	  * Two-level picks, kept in separate lists for linked and for independent second columns. Each
	  * entry carries the item id and both option ids.
	  */
	 private ArrayList<InfoReleaseSubTemplateVo> linkSelecTemplateList = new ArrayList<InfoReleaseSubTemplateVo>();
	 private ArrayList<InfoReleaseSubTemplateVo> selecTemplateList = new ArrayList<InfoReleaseSubTemplateVo>();
	 /**
	  * Counts the date items (type 2 with selectType 5). It is added into the type 2 total at
	  * publish, so these items count as picked without having their own selection entry.
	  */
	 private int timePickNum = 0;

	 private String depp;
	 private String picPath;
	 private String templateId;
	 private EditText textView;
	 
	 /**
	  * Start from the application's current location in onCreate and are replaced by a
	  * REQUEST_LOCATION result. lat and lng are attached to type 6 submissions, and adCode is sent
	  * as "areaCode".
	  */
	 private String lat,lng;
	 private StringBuffer date;
	 private int pos;
	 private String configOptionIds;
	 private String posName,adCode;
	/**
	 * Request codes that onActivityResult tells apart; each matches one startActivityForResult
	 * call in this class.
	 */
	private static final int REQUEST_IMAGE = 2;
	private static final int REQUEST_CATEGORY = 3;
	private static final int REQUEST_CONFIGURE =6;
	private static final int REQUEST_LOCATION =7;
	private static final int REQUEST_IMAGE_SINGLE = 22;	
	private static final int REQUEST_TAG = 5;
	private static final int KEY_REQUIRE = 4;
	
	/**
	 * Seeded from the current date each time a date row is tapped, and used as the picker's
	 * starting day.
	 */
	private int mYear,mMonth,mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_release_dyn);
		dm = getResources().getDisplayMetrics();
		cateId = this.getIntent().getStringExtra("cateId");
		subCateId = this.getIntent().getStringExtra("subCateId");
		title = this.getIntent().getStringExtra("title");
		
		// Location defaults come from shared application state, so the address row shows something
		// before the user picks a place.
		adCode = HQCHApplication.adCode;
		lat = HQCHApplication.currentLat;
		lng = HQCHApplication.currentLng;
		posName = HQCHApplication.currentPosName;
		
		
		// initWidget ends by starting the template request; the form itself is built later, when
		// the reply reaches the handler.
		initWidget();
		
		//删除cache中的旧UPLOAD图存
		SDFileUtils.clearFoldeFile(HQCHApplication.mDirGenerator.getFoldPath(HQCHApplication.IMAGE_CACHE_UPLOAD));
	
	}
	
	
	/**
	 * Binds the fixed header, price and publish views and registers this activity as their click
	 * listener before the template load starts.
	 */
	private void initWidget(){	
		rel_topMenu = (RelativeLayout) findViewById(R.id.info_release_dyn_menu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		tv_price_txt = (TextView) findViewById(R.id.info_release_dyn_price_txt);
		rootView = (LinearLayout) findViewById(R.id.info_release_dyn_rootview);
		tv_price = (TextView) findViewById(R.id.info_release_dyn_price);
		tv_publish = (TextView) findViewById(R.id.info_release_dyn_publish);	
	
		tv_title = (TextView) findViewById(R.id.info_release_dyn_tv_title);
		findViewById(R.id.info_release_dyn_btn_back).setOnClickListener(this);
		tv_title.setText(title+"发布");
		tv_publish.setOnClickListener(this);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		handler = new MyHandler();
	
		// Shown by infoRelease during upload and hidden or dismissed in the SUBMIT_WHAT branch.
		loadDialog = this.createLoadingDialog(R.string.loaddata);
		
		// The only place the first template load starts; retries come from the error view's reload
		// callback in MyHandler.
		getDetail(GETDETAIL_WHAT);
		
	}
	
	/**
	 * Sets up the gallery grid: column count from screen size, a click handler that either opens
	 * the multi-selector or removes a picture, and an initial adapter holding only the add tile.
	 */
	private void initGridView(final GridView grid)
	{
		
		
		int width = getResources().getDisplayMetrics().widthPixels;
		int wid = getResources().getDisplayMetrics().densityDpi;
		// Screen width in pixels divided by densityDpi gives the width in whole inches. For
		// example, 1440 px at 320 dpi gives 4 columns, while 1080 px at 480 dpi gives 2 and is
		// raised to 3.
		int num = width / wid;
		
		if(num<3)
		{
			num=3;
		}
		grid.setNumColumns(num);
		
		grid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) 
			{
				// The add tile is the "000000" entry; any other cell is a picture, and tapping it
				// removes that picture.
				if("000000".equals((String)parent.getItemAtPosition(position)))
				{
					Intent intent = new Intent(InfoReleaseDynamic.this, MultiImageSelectorActivity.class);
					// 是否显示调用相机拍照  
					intent.putExtra("show_camera", true);  
					// 最大图片选择数量  
					intent.putExtra("max_select_count", 6);  
					// 设置模式 (多选)  
					intent.putExtra("select_count_mode", 1);  
					// 默认选择  
					if(mSelectPath.size()>=1 && "000000".equals(mSelectPath.get(mSelectPath.size()-1)))
					{
						mSelectPath.remove(mSelectPath.size()-1);  
					}
					if(mSelectPath != null && mSelectPath.size()>0){   
						intent.putExtra("default_list", mSelectPath);  
					}  
					startActivityForResult(intent, REQUEST_IMAGE);  
					
					
				}else
				{
					// The grid position lines up with mSelectPath because imagePaths was built
					// from mSelectPath in the same order; loadAdpater then redraws the grid and
					// puts the tile back.
					mSelectPath.remove(position);
					loadAdpater(mSelectPath,grid);
				}
				
				

			}
		});
		// The grid starts with only the add tile.
		imagePaths.add("000000");
		gridAdapter = new GridAdapter(imagePaths);
		grid.setAdapter(gridAdapter);
		
	}
	/**
	 * 获取模版详情
	 * Description
	 */
	private void getDetail(int what){
	
			// Request parameters are collected in a map and serialized by map2Json. The reply
			// comes back to handler with the given what code, so this method serves both the first
			// load and reloads.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("appId", "YOUR_APP_ID");
			map.put("memberId",getInfo().getUserId());
			map.put("categoryId", cateId);
			map.put("categorySubId", subCateId);
			WebServicePool pool = new WebServicePool(what,handler,"json", map2Json(map), "http://ws.service.example",YYGYContants.INFO_RELEASE_BASE,METHOD_GETDETAIL);
			pool.doRequest(pool);

	}

	/**
	 * 根据数据类型动态加载
	 * Description
	 */
	private void initDynWidget(){
	
		// Walks itemList once and, based on each item's itemType string, appends a row to
		// rootView. Views that hold a value are registered in etList with setTag(i). Items whose
		// type matches none of the branches add nothing.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearLayout;
		LayoutParams layoutParams;
		TextView tv;
		TextView et;
		View view;
		ImageView iv;
		// With no template items, nothing is built and etList stays empty, so a later publish tap
		// stops at the empty subDataList check.
		if(templateVo.getTemplateItem() != null){
			itemList = templateVo.getTemplateItem();
			for (int i = 0; i < itemList.size(); i++) {
				
				/**
				 * 单行文本
				 */
				if("1".equals(itemList.get(i).getItemType())){
					linearLayout = new LinearLayout(context);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setBackgroundResource(R.drawable.white);
					linearLayout.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
					// textType "1" is a centered title field with no label that takes focus. Any
					// other textType gets a left label, a right-aligned field and a right-hand
					// suffix label.
					if("1".equals(itemList.get(i).getTextType())){//标题
						layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PublicUtil.dip2px(60));
						et= new EditText(context);
						LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
						
						
						et.setLayoutParams(linearParams);
						et.setHint(""+itemList.get(i).getTitle());
						et.setTextColor(FunctionPublic.convertColor("#666666"));
						et.setBackgroundResource(R.drawable.white);
						// The length limit comes from the item's maxTextLength string through
						// FunctionPublic.str2int.
						et.setFilters(new InputFilter[]{new LengthFilter(FunctionPublic.str2int(itemList.get(i).getMaxTextLength()))});
						linearLayout.addView(et);
						
						linearLayout.setGravity(Gravity.CENTER);
						et.setGravity(Gravity.CENTER);
						et.setTextSize(TypedValue.COMPLEX_UNIT_PX, FunctionPublic.scaleNumber("18"));
						et.setFocusable(true);
						et.setCursorVisible(true);  //设置输入框中的光标可见
						et.setFocusableInTouchMode(true);  //设置触摸聚焦
						et.requestFocus(); //请求焦点
						fixTextCursor((EditText) et);
						et.setTag(i);
						etList.add(et);
					}else{//带字段说明
						layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PublicUtil.dip2px(44));
						tv = new TextView(context);
						LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
						FunctionPublic.setTextStyle(tv, "14", "#999999", "0");
						tv.setPadding(0, 0, PublicUtil.dip2px(5), 0);
						tv.setGravity(Gravity.CENTER_VERTICAL);
						tv.setBackgroundResource(R.color.white);
						tv.setText(itemList.get(i).getTitle());
						linearLayout.addView(tv,linearParams);
						
						
						et= new EditText(context);
						LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
						et.setLayoutParams(linearParams2);
						et.setTextSize(TypedValue.COMPLEX_UNIT_PX, FunctionPublic.scaleNumber("14"));
						et.setTextColor(FunctionPublic.convertColor("#666666"));
						et.setBackgroundResource(R.drawable.white);
						et.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
						et.setFilters(new InputFilter[]{new LengthFilter(FunctionPublic.str2int(itemList.get(i).getMaxTextLength()))});
						// The hint text is set only for required items; optional fields show no
						// hint.
						if("1".equals(itemList.get(i).getIsRequired())){
							et.setHint(""+itemList.get(i).getTextTip());
						}
						linearLayout.addView(et);
						// textTypes 2, 3, 4 and 6 get a numeric keyboard that also accepts a
						// decimal point.
						if("2".equals(itemList.get(i).getTextType())||"3".equals(itemList.get(i).getTextType())||"4".equals(itemList.get(i).getTextType())||"6".equals(itemList.get(i).getTextType())){
							et.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);  //设置内容为数字格式，并且可以为小数
						}
						fixTextCursor((EditText) et);
						et.setTag(i);
						etList.add(et);
						
						TextView tv2 = new TextView(context);
						LinearLayout.LayoutParams linearParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
						FunctionPublic.setTextStyle(tv2, "14", "#999999", "0");
						tv2.setPadding(PublicUtil.dip2px(5), 0, 0, 0);
						tv2.setGravity(Gravity.CENTER_VERTICAL);
						tv2.setBackgroundResource(R.color.white);
						tv2.setText(itemList.get(i).getRightContent());
						linearLayout.addView(tv2,linearParams3);
						
						
					}
					
					rootView.addView(linearLayout, layoutParams);
					setLine(i);
					
				}
                /**
                 * 二级分类
                 */
				else if("2".equals(itemList.get(i).getItemType())){
				    // Counted for every type 2 row, required or not, because the publish check
				    // compares this count with the combined sizes of the type 2 selection lists.
				    itemType2_num++;
					
						linearLayout = new LinearLayout(context);
						linearLayout.setOrientation(LinearLayout.HORIZONTAL);
						linearLayout.setBackgroundResource(R.drawable.white);
						linearLayout.setGravity(Gravity.CENTER);	
						linearLayout.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
						
						
						
						tv = new TextView(context);
						LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
						FunctionPublic.setTextStyle(tv, "14", "#999999", "0");
						tv.setPadding(0, 0, PublicUtil.dip2px(5), 0);
						tv.setGravity(Gravity.CENTER_VERTICAL);
						tv.setBackgroundResource(R.color.white);
						tv.setText(itemList.get(i).getTitle());
						linearLayout.addView(tv,layoutParams0);
						
						
						// The value is a plain TextView, not editable; it is filled by the picker
						// that the row click opens.
						et= new TextView(context);
						LayoutParams layoutParams00 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
						FunctionPublic.setTextStyle(et, "15", "#666666", "0");
						et.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
						et.setGravity(Gravity.RIGHT);
						
						
						if("1".equals(itemList.get(i).getIsRequired())){
							et.setHint(""+itemList.get(i).getTextTip());
						}
						et.setBackgroundResource(R.color.white);
						linearLayout.addView(et,layoutParams00);
						
						
						iv = new ImageView(context);
						ViewGroup.LayoutParams ivParams = new LayoutParams(PublicUtil.dip2px(16), PublicUtil.dip2px(16));
						iv.setImageResource(R.drawable.buy_img_arrow);
						
						
						
						linearLayout.addView(iv, ivParams);
						
						layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(44));
						linearLayout.setGravity(Gravity.CENTER_VERTICAL);
						rootView.addView(linearLayout, layoutParams);
						et.setTag(i);
						etList.add(et);
						// The index passed to the listener differs by case. Date, linked and
						// independent two-level rows pass this view's etList position
						// (etList.size()-1), while the single-category row passes the itemList
						// index i.
						if("5".equals(itemList.get(i).getSelectType())){
							linearLayout.setOnClickListener(new MyClickCatrgory(etList.size()-1, "2_5"));
							timePickNum++;

						}else{
							if("2".equals(itemList.get(i).getSelectType())){
								if("1".equals(itemList.get(i).getIsLinkage())){
									linearLayout.setOnClickListener(new MyClickCatrgory(etList.size()-1, "2_2"));
								}else if("0".equals(itemList.get(i).getIsLinkage())){
									linearLayout.setOnClickListener(new MyClickCatrgory(etList.size()-1, "2_2_1"));
								}else{
									// When isLinkage is neither "1" nor "0", the row gets no click
									// listener and the user sees a toast.
									initToast("暂无可选择数据");
								}
							}else{
								linearLayout.setOnClickListener(new MyClickCatrgory(i, "2_1"));
							}	
						}
					
					setLine(i);
				}
                /**
                 * 多行文本
                 */
                else if("3".equals(itemList.get(i).getItemType())){
					// Multi-line text has no label, a fixed 500-character limit and no divider,
					// since setLine is not called for it.
					et= new EditText(context);
					layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(140));			
					et.setGravity(Gravity.CENTER);
					et.setHint(itemList.get(i).getTextTip());
					et.setTextSize(TypedValue.COMPLEX_UNIT_PX, FunctionPublic.scaleNumber("15"));
					et.setTextColor(FunctionPublic.convertColor("#666666"));
					et.setFilters(new InputFilter[]{new LengthFilter(500)});
					fixTextCursor((EditText) et);
					et.setBackgroundResource(R.drawable.white);
					rootView.addView(et, layoutParams);
					et.setTag(i);
					etList.add(et);
					
				/**
				 * 单图
				 */
				}else if("4".equals(itemList.get(i).getItemType())){
                    // Counted for every type 4 row; publish requires mSelectPath_single to hold
                    // exactly this many pictures when a required type 4 item is checked.
                    itemType4_num++;
					linearLayout = new LinearLayout(context);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setBackgroundResource(R.drawable.white);
					linearLayout.setGravity(Gravity.CENTER);	
					linearLayout.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
					
					
					
					tv = new TextView(context);
					LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					FunctionPublic.setTextStyle(tv, "14", "#999999", "0");
					tv.setPadding(0, 0, PublicUtil.dip2px(5), 0);
					tv.setGravity(Gravity.CENTER_VERTICAL);
					tv.setBackgroundResource(R.color.white);
					tv.setText(itemList.get(i).getTitle());
					linearLayout.addView(tv,layoutParams0);
					
					
					et= new TextView(context);
					LayoutParams layoutParams00 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					FunctionPublic.setTextStyle(et, "15", "#666666", "0");
					et.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);		
					et.setBackgroundResource(R.color.white);
					et.setGravity(Gravity.RIGHT);
					
					et.setText(itemList.get(i).getTextTip());
					linearLayout.addView(et,layoutParams00);
					
					
					iv = new RemoteImageView(context);
					ViewGroup.LayoutParams ivParams = new LayoutParams(PublicUtil.dip2px(40), PublicUtil.dip2px(40));
					iv.setImageResource(R.drawable.icon_picture);
					linearLayout.addView(iv, ivParams);
					
					layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(44));
					rootView.addView(linearLayout, layoutParams);
					
					
					
					// The title label, not the right-hand text, is registered in etList, so the
					// label's text is what the required check and submitText read for this row.
					tv.setTag(i);
					etList.add(tv);
					
					iv.setTag(i);
					// The preview image is tracked with the same item index so
					// REQUEST_IMAGE_SINGLE can show the picked file on the right row.
					ivList.add((RemoteImageView) iv);
					
					linearLayout.setOnClickListener(new MyClickCatrgory(i,"4"));
					
					setLine(i);
				
					
				//多选
				}else if("5".equals(itemList.get(i).getItemType())){
                    itemType5_num++;
					linearLayout = new LinearLayout(context);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setBackgroundResource(R.drawable.white);
					linearLayout.setGravity(Gravity.CENTER);	
					linearLayout.setPadding(margin_10, 0, margin_10, 0);
					
					
					tv = new TextView(context);
					LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					FunctionPublic.setTextStyle(tv, "14", "#999999", "0");
					tv.setPadding(0, 0, PublicUtil.dip2px(5), 0);
					tv.setGravity(Gravity.CENTER_VERTICAL);
					tv.setBackgroundResource(R.color.white);
					// The label shows the title with the tip in brackets, since this row has no
					// separate value text.
					tv.setText(itemList.get(i).getTitle()+"("+itemList.get(i).getTextTip()+")");
					linearLayout.addView(tv,layoutParams0);
					LayoutParams params2=(LinearLayout.LayoutParams) tv.getLayoutParams();
					params2.setMargins(0, margin_10, 0, margin_10);
					
					
					
					// Vertical container inside the row; the REQUEST_TAG handler finds it by the
					// item id tag and redraws the chosen tags into it.
					LinearLayout lin00 = new LinearLayout(context);
					lin00.setOrientation(LinearLayout.VERTICAL);
					lin00.setBackgroundResource(R.drawable.white);
					lin00.setGravity(Gravity.CENTER);	
					lin00.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
					LayoutParams layoutParams00 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					linearLayout.addView(lin00,layoutParams00);
					
					iv = new ImageView(context);
					ViewGroup.LayoutParams ivParams = new LayoutParams(PublicUtil.dip2px(16), PublicUtil.dip2px(16));
					iv.setImageResource(R.drawable.buy_img_arrow);
					linearLayout.addView(iv, ivParams);				
					layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					
					rootView.addView(linearLayout, layoutParams);
					
					
					tv.setTag(i);
					etList.add(tv);
					
					lin00.setTag(itemList.get(i).getId());
					viewList.add(lin00);
					setLine(i);

					linearLayout.setOnClickListener(new MyClickCatrgory(i, "5"));
				}
                //选择地址
				else if("6".equals(itemList.get(i).getItemType())){
					linearLayout = new LinearLayout(context);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setBackgroundResource(R.drawable.white);
					linearLayout.setGravity(Gravity.CENTER);	
					linearLayout.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
					
					
					
					tv = new TextView(context);
					LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					FunctionPublic.setTextStyle(tv, "14", "#999999", "0");
					tv.setPadding(0, 0, PublicUtil.dip2px(5), 0);
					tv.setGravity(Gravity.CENTER_VERTICAL);
					tv.setBackgroundResource(R.color.white);
					tv.setText(itemList.get(i).getTitle());
					linearLayout.addView(tv,layoutParams0);
					
					
					et= new TextView(context);
					LayoutParams layoutParams00 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					FunctionPublic.setTextStyle(et, "15", "#666666", "0");
					et.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);		
					et.setBackgroundResource(R.color.white);
					
					//显示定位后的地址
					et.setText(itemList.get(i).getTextTip());
					// Address text falls back in three steps. It is "定位失败" by default, then the
					// street from LOCATION_DETAIL when that is set and not empty, then posName
					// when posName is not empty; this replaces the tip set just above.
					String ads ="定位失败";
					if(YYGYContants.LOCATION_DETAIL != null){	
						ads = StringUtil.isNull(YYGYContants.LOCATION_DETAIL.getStreet()) ? "定位失败" : YYGYContants.LOCATION_DETAIL.getStreet();
					}
					if(!StringUtil.isNull(posName)){
						 ads = posName;
					}
					et.setText(ads);
					
					et.setGravity(Gravity.RIGHT);
					linearLayout.addView(et,layoutParams00);
					
					
					iv = new ImageView(context);
					ViewGroup.LayoutParams ivParams = new LayoutParams(PublicUtil.dip2px(16), PublicUtil.dip2px(16));
					iv.setImageResource(R.drawable.icon_address_);
					linearLayout.addView(iv, ivParams);
					
					layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(44));
					rootView.addView(linearLayout, layoutParams);
					
					
					et.setTag(i);
					etList.add(et);
					
					
					linearLayout.setOnClickListener(new MyClickCatrgory(i, "6"));
					setLine(i);
					
				/**
				 * 分隔符
				 */
				}else if("7".equals(itemList.get(i).getItemType())){
					// Spacer rows are not registered anywhere and setLine skips the divider before
					// them.
					view = new View(context);
					layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(15));
					view.setBackgroundResource(R.drawable.background_gray2);
					rootView.addView(view, layoutParams);
				}
                /**
                 * 图集
                 */
				else if("8".equals(itemList.get(i).getItemType())){
					// Inflates the gallery block. Only its tip TextView goes into etList, so the
					// required check for this item reads mSelectPath instead of text.
					View view2 = inflater.inflate(R.layout.info_release_dyn_pic_selector,null);
					// The gridView field keeps the grid of the last type 8 item built;
					// onActivityResult redraws that grid.
					gridView = (GridView) view2.findViewById(R.id.info_release_dyn_gridview);
					tv = (TextView) view2.findViewById(R.id.info_release_dyn_tv_tip);
					
					this.initGridView(gridView);
					ViewGroup.LayoutParams vlayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,PublicUtil.dip2px(300));
					rootView.addView(view2, vlayoutParams);
					
					tv.setTag(i);
					etList.add(tv);
				}
                //选择分类
				else if("9".equals(itemList.get(i).getItemType())){
					// Counted for every type 9 row and compared with configure.size() at publish.
					itemType9_num++;
					linearLayout = new LinearLayout(context);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setBackgroundResource(R.drawable.white);
					linearLayout.setGravity(Gravity.CENTER);	
					linearLayout.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
					
					
					
					tv = new TextView(context);
					LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					FunctionPublic.setTextStyle(tv, "14", "#999999", "0");
					tv.setPadding(0, 0, PublicUtil.dip2px(5), 0);
					tv.setGravity(Gravity.CENTER_VERTICAL);
					tv.setBackgroundResource(R.color.white);
					tv.setText(itemList.get(i).getTitle());
					linearLayout.addView(tv,layoutParams0);
					
					
					et= new TextView(context);
					LayoutParams layoutParams00 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					FunctionPublic.setTextStyle(et, "15", "#666666", "0");
					et.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);		
					et.setBackgroundResource(R.color.white);
					et.setHint(itemList.get(i).getTextTip());
					
					
					et.setGravity(Gravity.RIGHT);
					linearLayout.addView(et,layoutParams00);
					
					
					iv = new ImageView(context);
					ViewGroup.LayoutParams ivParams = new LayoutParams(PublicUtil.dip2px(16), PublicUtil.dip2px(16));
					iv.setImageResource(R.drawable.buy_img_arrow);
					linearLayout.addView(iv, ivParams);
					
					layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(44));
					rootView.addView(linearLayout, layoutParams);
					
					
					// Unlike the other rows, this one adds its own divider right away, because the
					// option container is placed under it as a separate child of rootView.
					View lineView = new View(context);
					lineView.setBackgroundResource(R.drawable.line_color2);		
					LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(1));
					rootView.addView(lineView, lineParams);
					LayoutParams params2=(LinearLayout.LayoutParams) lineView.getLayoutParams();
					params2.setMargins(PublicUtil.dip2px(10), 0, 0, 0);
					lineView.setLayoutParams(params2);
					
					
					// Full-width container below the row; the REQUEST_CONFIGURE handler finds it
					// through the item id tag and draws the chosen options into it.
					LinearLayout linr = new LinearLayout(context);
					LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					linr.setGravity(Gravity.CENTER);
					linr.setOrientation(LinearLayout.VERTICAL);
					linr.setBackgroundResource(R.drawable.white);
					
					rootView.addView(linr,param);
					
					linearLayout.setOnClickListener(new MyClickCatrgory(i, "9"));
					
					
					
					linr.setTag(itemList.get(i).getId());
					viewList.add(linr);
					
					
					tv.setTag(i);
					etList.add(tv);
					setLine(i);
				}
			}
		}

	}
	
	/**
	 * 提交
	 * Description
	 */
	private void infoRelease(){	
		// Re-entry guard: a second call while an upload is pending returns without doing anything.
		if(isRelease){
			return;
		}
		isRelease=true;
		loadDialog.show();
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId",getInfo().getUserId());
		
		map.put("templateId",templateVo.getId());
		map.put("areaCode", adCode);
		
		
		// Serializes the entries built by the publish loop; the upload reply comes back under
		// SUBMIT_WHAT.
		jsonString = g.toJson(subDataList);
		
		
		map.put("templateItems", jsonString);
		map.put("checkFlag", PublicUtil.getAESCode());
		
		
		// requestType is "1" in debug builds and "0" otherwise.
		if(HQCHApplication.DEBUG){
			map.put("requestType", "1");
		}else{
			map.put("requestType", "0");
		}
		map.put("deviceType", "1");
		map.put("token", getInfo().getUserToken());
		map.put("imei", YYGYContants.IMEI);
		//先处理下新数据
		
		tempPaths.clear();
		tempPaths.addAll(imagePaths);
		// Works on a copy so the grid keeps its add tile. The tile is stripped here, also when it
		// is the only entry, so it is never uploaded as a file.
		if(tempPaths.size()>0)
		{
			if("000000".equals(tempPaths.get(tempPaths.size()-1)))
			{
				tempPaths.remove(tempPaths.size()-1);  
			}
		}
		
		// Insertion order is kept, so gallery files come first, then the single pictures. A path
		// that appears twice in the gallery collapses into one key.
		Map<String, File> fileMap = new LinkedHashMap<String, File>();
		for (int i = 0; i < tempPaths.size(); i++) 
		{
			// Gallery files are keyed by their own path.
			fileMap.put(tempPaths.get(i).toString(), new File(tempPaths.get(i)));
		}
		
		for (int i = 0; i < mSelectPath_single.size(); i++) 
		{
			// Single pictures are keyed by path plus "##" plus the template item id, so each key
			// carries the item the picture belongs to.
			fileMap.put(mSelectPath_single.get(i).getPicUrl()+"##"+mSelectPath_single.get(i).getId(), new File(mSelectPath_single.get(i).getPicUrl()));
		}
		

		
		HttpUploadFileRequestPool httpPool = new HttpUploadFileRequestPool(SUBMIT_WHAT, YYGYContants.INFO_RELEASE_SUBMIT,
				handler,map,fileMap);
		httpPool.doRequest(httpPool);
	}
	private String infoReleaseId;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {  
	          
	        // The new selection replaces the old one completely. The selector was given the
	        // previous paths as its defaults, so the user sees and edits the full set.
	        mSelectPath.clear();  
	        for(int i = 0;i<data.getStringArrayListExtra("select_result").size();i++)
	        {
	        	
	        	//获取整理后的原图
	        	Bitmap bm = ImgUtil.compressBywidth(data.getStringArrayListExtra("select_result").get(i),640,100);
				String cacheFileUrl;
				try {
					cacheFileUrl = ImgUtil.saveMyBitmap(bm, HQCHApplication.mDirGenerator.getFoldPath(HQCHApplication.IMAGE_CACHE_UPLOAD), PublicUtil.getMD5Str(""+System.currentTimeMillis())+".jpg",".jpg");
					mSelectPath.add(cacheFileUrl);
				} catch (IOException e) {
					e.printStackTrace();
				}

	        }
	        
	        loadAdpater(mSelectPath,gridView);

	        
	    }
		 if (requestCode == REQUEST_CATEGORY && data != null) {
			 ItemOptions depVo = (ItemOptions) data.getSerializableExtra("tempVo");
			 
			 // Drops any earlier pick for the same category id, stepping i back after each removal
			 // so no element is skipped, which keeps at most one entry per category.
			 for (int i = 0; i < itemOptionsList.size(); i++) {
				 if(depVo.getCateId().equals(itemOptionsList.get(i).getCateId())){
					 itemOptionsList.remove(i);
					 i--;
				 }
			 }
			 itemOptionsList.add(depVo);
			 
			 // Writes the chosen text into every registered view whose template item id equals the
			 // returned category id.
			 for (int i = 0; i < etList.size(); i++) {
				 int pos = (Integer) etList.get(i).getTag();
				 if(itemList.get(pos).getId().equals(depVo.getCateId())){
					 etList.get(i).setText(""+depVo.getContent());
				 }
			}
			 
		 }
		 
		 if (requestCode == REQUEST_IMAGE_SINGLE && data != null) {
			// Single mode returns one path, so only the first is read. A missing file ends the
			// handling with a toast before anything is stored.
			picPath = data.getStringArrayListExtra("select_result").get(0);
			if(!fileIsExists(picPath))
			{
				initToast("该图片不存在，请重新选择");
				return;
			}	
			Bitmap bm = ImgUtil.compressBywidth(picPath,640,100);
			try {
				// If saving throws, picPath keeps the original selected path and that uncompressed
				// file is used instead.
				picPath = ImgUtil.saveMyBitmap(bm, HQCHApplication.mDirGenerator.getFoldPath(HQCHApplication.IMAGE_CACHE_UPLOAD), PublicUtil.getMD5Str(""+System.currentTimeMillis())+".jpg",".jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}	
			InfoReleaseSinglePicVo pic = new InfoReleaseSinglePicVo();
			pic.setId(data.getStringExtra("templateId"));
			pic.setPicUrl(picPath);
			
			
			// Removes any earlier picture for the same template item so mSelectPath_single holds
			// at most one per item, which the count check at publish relies on.
			for (int i = 0; i < mSelectPath_single.size(); i++) 
			{
				if(mSelectPath_single.get(i).getId().equals(pic.getId()))
				{
					mSelectPath_single.remove(i);
					i--;
				}
			}
			

			for (int i = 0; i < ivList.size(); i++) {
				
				int pos = (Integer) ivList.get(i).getTag();
				if(data.getStringExtra("templateId").equals(itemList.get(pos).getId()))
				{
					ivList.get(i).setImageWithFile(picPath);
				}
				
			}
			
			mSelectPath_single.add(pic);
		 }
		 // Stores the multi-select result for one type 5 item, then redraws its container as
		 // wrapping rows of tags.
		 if (requestCode == REQUEST_TAG && data != null) {
			 ArrayList<ItemOptions> tagVo = (ArrayList<ItemOptions>) data.getSerializableExtra("tagList");
			 String cateId = data.getStringExtra("cateId");
			 LinearLayout linearLayout;
			 TextView tv;
			 LayoutParams innerTOParams;
			 int nowNum=0;
			 float nowNum2=0;
			
			 
			 // Replaces the previous selection for this item; the removal loop steps back after
			 // each removal.
			 for (int i = 0; i < tagList.size(); i++) {
				 if(cateId.equals(tagList.get(i).getCateId())){
					 tagList.remove(i);
					 i--;
				 }
			 }
			 InfoSelectTagVo tagAll = new InfoSelectTagVo();
			 tagAll.setCateId(cateId);
			 tagAll.setItemOptionsList(tagVo);
			 tagList.add(tagAll);

			 for (int j = 0; j < viewList.size(); j++) {
				 if(cateId.equals((String)viewList.get(j).getTag())){
					 ((LinearLayout)viewList.get(j)).removeAllViews();
						
						for (int i = 0; i < tagVo.size(); i++) {
							
							// Row wrapping: nowNum is the current row index and nowNum2 the width
							// used so far. Each tag adds its text width plus margin_30, and once
							// the sum reaches screenWidth minus two margin_30 a new row starts
							// with that tag's width. With margin_30 at 90 px and a 1080 px screen
							// the limit is 900, so 290 px tags fit three per row: 290, 580 and 870
							// fit, and the fourth reaches 1160.
							nowNum2 += getTextWidth(mContext, tagVo.get(i).getContent(), 10)+margin_30;
							if(nowNum2>=YYGYContants.screenWidth-(margin_30*2)&&linArray.size()>0){
								nowNum++;
								
								linearLayout = new LinearLayout(mContext);				
								linearLayout.setOrientation(LinearLayout.HORIZONTAL);
								linArray.add(linearLayout);
								nowNum2 = getTextWidth(mContext, tagVo.get(i).getContent(), 10)+margin_30;
							}else if((nowNum==0)&&(linArray.size()==0)){
								linearLayout =  new LinearLayout(mContext);
								linearLayout.setOrientation(LinearLayout.HORIZONTAL);
								linArray.add(linearLayout);
							}
							
							tv = new TextView(mContext);
							tv.setPadding(margin_5, margin_5, margin_5, margin_5);
							
							innerTOParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							innerTOParams.setMargins(0, margin_5, margin_5, 0);

							tv.setLayoutParams(innerTOParams);
							
							tv.setBackgroundResource(R.drawable.goods_attr_selected_shape);
							FunctionPublic.setTextStyle(tv, tagVo.get(i).getContent(), "10", "#ffffff", "0");
							
							linArray.get(nowNum).addView(tv);					
						}
								
						for (int ii = 0; ii < linArray.size(); ii++) {
							((LinearLayout)viewList.get(j)).addView(linArray.get(ii));
						}
						linArray.clear();
					 
				 }
				 
			}

		 }
		 
		if(requestCode == REQUEST_LOCATION)
		{
			if(data !=null)
			{
				// Without data, the previous templateId and posName are applied again below.
				// Before any location pick templateId is null, so no row matches.
				templateId = data.getStringExtra("templateId");
				adCode = data.getStringExtra("adCode");
				lng = data.getStringExtra("lng");
				lat = data.getStringExtra("lat");
				posName = data.getStringExtra("posName");				
			}

			 for (int i = 0; i < etList.size(); i++) {
				 int pos = (Integer) etList.get(i).getTag();
				 if(itemList.get(pos).getId().equals(templateId)){
					 etList.get(i).setText(""+posName);
				 }
			}
		}
		
		 // Same flow as REQUEST_TAG, for type 9 items, but each option is a fixed-width cell made
		 // of an icon and a single-line label.
		 if (requestCode == REQUEST_CONFIGURE && data != null) {
			 ArrayList<ItemOptions> tagVo = (ArrayList<ItemOptions>) data.getSerializableExtra("tagList");
			 String cateId = data.getStringExtra("cateId");
			 LinearLayout linearLayout;
			 TextView tv;
			 int nowNum=0;
			 float nowNum2=0;
			 float btnLeftWidth;
			 for (int i = 0; i < configure.size(); i++) {
				 if(cateId.equals(configure.get(i).getCateId())){
					 configure.remove(i);
					 i--;
				 }
			 }
			 InfoSelectTagVo tagAll = new InfoSelectTagVo();
			 tagAll.setCateId(cateId);
			 tagAll.setItemOptionsList(tagVo);
			 configure.add(tagAll);

			 for (int i = 0; i < viewList.size(); i++) {
				 if(cateId.equals((String)viewList.get(i).getTag())){
					 ((LinearLayout)viewList.get(i)).removeAllViews();
									
						for (int j = 0; j < tagVo.size(); j++) {
							
							// Every cell costs 23dp for the icon, 57dp for the label and margin_5.
							// At 3 px per dp that is 69 + 171 + 15 = 255 px, so four cells (1020
							// px) fit on a 1080 px screen and the fifth (1275 px) starts a new
							// row.
							btnLeftWidth = PublicUtil.dip2px(23)+PublicUtil.dip2px(57)+margin_5 ;
							nowNum2 += btnLeftWidth;
							if(nowNum2>=YYGYContants.screenWidth){
								nowNum++;
								
								linearLayout = new LinearLayout(mContext);
								LayoutParams innerOParams = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(44));
								linearLayout.setLayoutParams(innerOParams);
								linearLayout.setPadding(margin_10, 0, margin_10, 0);
								linearLayout.setOrientation(LinearLayout.HORIZONTAL);
								linArray.add(linearLayout);
								// A wrapped row starts with one cell plus its left padding,
								// because new rows after the first are padded by margin_10 on each
								// side.
								nowNum2 = btnLeftWidth+margin_10;
							}else if((nowNum==0)&&(linArray.size()==0)){
								linearLayout =  new LinearLayout(mContext);
								linearLayout.setOrientation(LinearLayout.HORIZONTAL);
								LayoutParams innerOParams = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(44));
								linearLayout.setLayoutParams(innerOParams);
								linArray.add(linearLayout);
							}
							
							LinearLayout linearlayout = new LinearLayout(context);
							linearlayout.setOrientation(LinearLayout.HORIZONTAL);
							LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, PublicUtil.dip2px(44));
							linearlayout.setLayoutParams(layoutParams);
							linearlayout.setBackgroundResource(R.drawable.white);
							linearlayout.setGravity(Gravity.CENTER);
							linearlayout.setPadding(0, 0, 0, 0);
							
							
							RemoteImageView remoteImage;
							remoteImage = new RemoteImageView(context);			
							ViewGroup.LayoutParams remoteAdParams = new LayoutParams(PublicUtil.dip2px(23), PublicUtil.dip2px(23));
							remoteImage.setImageUrl(tagVo.get(j).getPicUrl());	
							remoteImage.setScaleType(ScaleType.FIT_XY);
							linearlayout.addView(remoteImage,remoteAdParams);

							
							tv = new TextView(mContext);
							LayoutParams innerTOParams2 = new LayoutParams(PublicUtil.dip2px(57), LayoutParams.WRAP_CONTENT);
							tv.setLayoutParams(innerTOParams2);
							
							tv.setBackgroundResource(R.drawable.white);
							tv.setText(""+tagVo.get(j).getContent());
							tv.setSingleLine();
							FunctionPublic.setTextStyle(tv, tagVo.get(j).getContent(), "10", "#666666", "0");
							linearlayout.addView(tv);
							
							
							
							
							linArray.get(nowNum).addView(linearlayout);	
							LayoutParams params2=(LinearLayout.LayoutParams) tv.getLayoutParams();
							params2.setMargins(0, margin_5, margin_5, 0);
						}
								
						for (int ii = 0; ii < linArray.size(); ii++) {
							((LinearLayout)viewList.get(i)).addView(linArray.get(ii));
						}
						linArray.clear();
					 
				 }
			}

		 }
		 
	}
	
	 /**
	  * Rebuilds the grid from the given paths. The caller's list is changed too: one "000000"
	  * entry is removed if present and one is appended, so paths always ends with the tile.
	  */
	 private void loadAdpater(ArrayList<String> paths,GridView gview){  
	        if(imagePaths != null&& imagePaths.size()>0){  
	        	imagePaths.clear();
	        }
	        
	        // remove(Object) removes only the first matching entry, and the tile is expected only
	        // at the end.
	        if(paths.contains("000000")){
	        	paths.remove("000000");  
	        }
	        paths.add("000000");
	        imagePaths.addAll(paths);  
	          
	        // A new adapter is created instead of notifying the old one, so GridAdapter's
	        // constructor can trim the tile when six pictures are present.
	        gridAdapter = new GridAdapter(imagePaths);  
	        gview.setAdapter(gridAdapter);  
	    } 
	
	 
	@Override
	@SuppressLint("ShowToast")
	public void onClick(View v) {
		// Handles the back button and the publish button.
		switch (v.getId()) {
		case R.id.info_release_dyn_btn_back:
			this.finish();
			break;
		case R.id.info_release_dyn_publish:
			//先清空已添加的数据
			subDataList.clear();
			// Walks etList in build order, checks each required item, and turns each item into one
			// InfoReleaseSubTemplateVo. The first failing item shows one toast and breaks the
			// loop, so the items before it stay in subDataList but nothing is sent.
			for (int i = 0; i < etList.size(); i++)
			{
				isWriteAll = true;
				int pos = (Integer)etList.get(i).getTag();
				String type = itemList.get(pos).getItemType();
				//必填项需填写内容并完成对应的选择
				if("1".equals(itemList.get(pos).getIsRequired())
						&&(StringUtil.isNull(etList.get(i).getText().toString().trim())
						||("4".equals(type)&&mSelectPath_single.size()!=itemType4_num)
						||("5".equals(type)&&tagList.size()!=itemType5_num)
						||("9".equals(type)&&configure.size()!=itemType9_num)
						||("8".equals(type)&&(mSelectPath.size()==0||"000000".equals(mSelectPath.get(0))))
						||("2".equals(type)&&(itemOptionsList.size()+linkSelecTemplateList.size()+selecTemplateList.size()+timePickNum)!=itemType2_num)))
				{
					isWriteAll = false;
					// The message follows the first matching check in this order, which differs
					// from the order of the conditions above. A required type 4 row with no
					// picture therefore gets "请选择…", not "请填写…".
					if("8".equals(type)&&(mSelectPath.size()==0||"000000".equals(mSelectPath.get(0))))//图集
					{
						initToast("请选择图片");
					}
					else if("9".equals(type)&&configure.size()!=itemType9_num)//二级
					{
						initToast("请选择"+itemList.get(pos).getTitle());
					}
					else if("2".equals(type)&&(itemOptionsList.size()+linkSelecTemplateList.size()+selecTemplateList.size()+timePickNum)!=itemType2_num)//分类
					{
						initToast("请选择"+itemList.get(pos).getTitle());
					}
					else if("4".equals(type)&&mSelectPath_single.size()!=itemType4_num)//单图
					{
						initToast("请选择"+itemList.get(pos).getTitle());
					}
					else if("5".equals(type)&&tagList.size()!=itemType5_num)//多选
					{
						initToast("请选择"+itemList.get(pos).getTitle());
					}
					else if(StringUtil.isNull(etList.get(i).getText().toString().trim()))
					{
						Toast.makeText(InfoReleaseDynamic.this, "请填写"+itemList.get(pos).getTitle(), Toast.LENGTH_SHORT).show();
					}
					break;
				}
				

				InfoReleaseSubTemplateVo subTemplateVo = new InfoReleaseSubTemplateVo();
				subTemplateVo.setTemplateItemId(itemList.get(pos).getId());
				subTemplateVo.setItemType(itemList.get(pos).getItemType());
				
				subTemplateVo.setSubmitText(etList.get(i).getText().toString().trim());

				// The single-category pick whose cateId equals this item's id supplies optionId;
				// if several matched, the last one would win.
				if(itemList.get(pos).getItemOptions() != null && itemOptionsList != null) {
					for (int j = 0; j < itemOptionsList.size(); j++) {
						if(itemList.get(pos).getId().equals(itemOptionsList.get(j).getCateId())){
							subTemplateVo.setOptionId(itemOptionsList.get(j).getId());
						}	
					}

				}
				
				// Linked two-level picks overwrite optionId and optionId1 for type 2, selectType 2
				// items with isLinkage "1".
				if("2".equals(itemList.get(pos).getItemType())&&"2".equals(itemList.get(pos).getSelectType()) && linkSelecTemplateList.size()>0&&"1".equals(itemList.get(pos).getIsLinkage())){
					for (int j = 0; j < linkSelecTemplateList.size(); j++) {
						if(linkSelecTemplateList.get(j).getTemplateItemId().equals(itemList.get(pos).getId())){
							subTemplateVo.setOptionId(linkSelecTemplateList.get(j).getOptionId());
							subTemplateVo.setOptionId1(linkSelecTemplateList.get(j).getOptionId1());
						}
					}
				}
				// Independent two-level picks are read only for isLinkage "0", so the two lists
				// never supply ids to the same item.
				if("2".equals(itemList.get(pos).getItemType())&&"2".equals(itemList.get(pos).getSelectType()) && selecTemplateList.size()>0&&"0".equals(itemList.get(pos).getIsLinkage())){
					for (int j = 0; j < selecTemplateList.size(); j++) {
						if(selecTemplateList.get(j).getTemplateItemId().equals(itemList.get(pos).getId())){
							subTemplateVo.setOptionId(selecTemplateList.get(j).getOptionId());
							subTemplateVo.setOptionId1(selecTemplateList.get(j).getOptionId1());
						}
					}
				}
				// Address items carry the current coordinates, which are either the application
				// defaults or the last REQUEST_LOCATION result.
				if("6".equals(itemList.get(pos).getItemType())){
					subTemplateVo.setLat(lat);
					subTemplateVo.setLng(lng);
				}

				// Joins the ids of this item's chosen tags with commas, then drops the trailing
				// comma. Ids 3 and 7 give "3,7," and then "3,7"; with no match the string stays
				// empty.
				if ("5".equals(itemList.get(pos).getItemType())&&tagList.size()!=0) {
					
					String optionIdsStr = "";
					for (int j = 0; j < tagList.size(); j++) {
						if(tagList.get(j).getCateId().equals(itemList.get(pos).getId())){
							for (int k = 0; k < tagList.get(j).getItemOptionsList().size(); k++) {
								optionIdsStr += tagList.get(j).getItemOptionsList().get(k).getId()+",";
							}
						}
					}
					if(StringUtil.isNotNull(optionIdsStr)){
						optionIdsStr = optionIdsStr.substring(0,optionIdsStr.length()-1);
					}
				
					subTemplateVo.setConfigOptionIds(optionIdsStr);
				}
				
				// Same joining for type 9 options; both types store the result in configOptionIds.
				if ("9".equals(itemList.get(pos).getItemType())&&configure.size()!=0) {
					
					String optionIdsStr = "";
					for (int j = 0; j < configure.size(); j++) {
						if(configure.get(j).getCateId().equals(itemList.get(pos).getId())){
							for (int k = 0; k < configure.get(j).getItemOptionsList().size(); k++) {
								optionIdsStr += configure.get(j).getItemOptionsList().get(k).getId()+",";
							}
						}
					}
				
					if(StringUtil.isNotNull(optionIdsStr)){
						optionIdsStr = optionIdsStr.substring(0,optionIdsStr.length()-1);
					}
					subTemplateVo.setConfigOptionIds(optionIdsStr);
				}
				subDataList.add(subTemplateVo);
			}
			 
			for (int i = 0; i < itemList.size(); i++)
			{					
				if("1".equals(itemList.get(i).getIsRequired()))
				{
					
				}
	
			}
			
			
			// Nothing is sent when no item was registered or a required check failed. After a
			// failed check the user therefore sees this toast as well as the item's own.
			if(subDataList.size() == 0 || !isWriteAll)
			{
				initToast("尚未填写完整");
				return;
			}
			
			infoRelease();
			
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs on the thread whose Looper created it, which is the UI thread here since it is built in
	 * initWidget. Both request kinds put their text reply under the "soresult" key of the message
	 * data.
	 */
	private class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
				String result = msg.getData().getString("soresult");
				switch (msg.what) {
				case GETDETAIL_WHAT:	
					// An empty reply, a web error or a failed result check shows the error view.
					// Its reload callback sends the same template request again, so the form is
					// built only after a successful reply.
					if(WebServiceRequest.NO_DATA.equals(result)||WebServiceRequest.WEB_ERROR.equals(result)||(!YYGYContants.checkResult(result))){
						load.showError(R.string.loadfail, true, false,"255");
						load.setInterfaceRef(new IReloadDataProgress() {
							@Override
							public void reloadData() {
								load.show(R.string.loaddata, true, true,"255");
								getDetail(GETDETAIL_WHAT);
							}
						});
						break;
					}
					load.hidden();
					new TypeToken<ArrayList<InfoReleaseEditTemplateVo>>(){}.getType();
					// templateVo must be set before any publish or submit-reply code runs, because
					// both read it.
					templateVo = JsonParserUtil.parseJson2Vo(result, InfoReleaseEditTemplateVo.class);
					// A release price of "0" hides both price views; that same value later decides
					// whether the submit ends here or goes to payment.
					if("0".equals(templateVo.getReleasePrice()))
					{
						tv_price_txt.setVisibility(View.INVISIBLE);
						tv_price.setVisibility(View.INVISIBLE);
					}else
					{
						tv_price.setText(YYGYContants.moneyFlag+templateVo.getReleasePrice());
					}
					
					
					initDynWidget();				
					break;
				case SUBMIT_WHAT:	
					// The guard is cleared before the result is checked, so a failed submit can be
					// sent again.
					loadDialog.hide();
					isRelease=false;
					if(checkResult(result,"提交失败","提交成功")){
						
						JSONObject jobj;
						try {
							jobj = new JSONObject(result);
							// If the reply has no "infoReleaseId", the JSONException is only
							// printed and the screen stays open.
							infoReleaseId=jobj.getString("infoReleaseId");	
							if("0".equals(templateVo.getReleasePrice()))
							{
								initToast("信息已提交请等待审核");
								loadDialog.dismiss();
								InfoReleaseDynamic.this.finish();
							}else
							{
								// Paid templates go to the payment screen with the new release id
								// and type "1"; this screen then closes.
								Intent intent = new Intent(InfoReleaseDynamic.this, InfoOrderPay.class);
								intent.putExtra("infoReleaseId", infoReleaseId);
								intent.putExtra("type", "1");
								startActivity(intent);
								loadDialog.dismiss();
								InfoReleaseDynamic.this.finish();
							}

							
						} catch (JSONException e) {
							e.printStackTrace();
						}					
					}
					break;
				default:
					break;
				}	
		}
	}
	
	
	/**
	 * 标签点击监听，记录选中的选项
	 */
	private class tvClickListener implements OnClickListener{
		
		private TextView tv;
		private ArrayList<ItemOptions> itemOptions;
		private int position;
		
		public tvClickListener(TextView tv, ArrayList<ItemOptions> itemOptions, int position) {
			this.tv = tv;
			this.itemOptions = itemOptions;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			tv.setBackgroundResource(R.drawable.goods_attr_selected_shape);
			tv.setTextColor(Color.WHITE);
			configOptionIds = configOptionIds + itemOptions.get(position).getId();
		}
	}
	
	
	/**
	 * 应用内跳转监听
	 *
	 */
	private class MyClickCatrgory implements OnClickListener{
		
		private int postion;
		private String itemType;
		
		public MyClickCatrgory(int postion,String itemType) {
			super();
			this.postion = postion;
			this.itemType = itemType;
		}
		
		@Override
		public void onClick(View v) {
			//单分类
			if("2_1".equals(itemType))
			{
				Intent intent = new Intent(InfoReleaseDynamic.this, InfoCategorySelect.class);
				// Passes the item's option list and id; the id comes back as the ItemOptions
				// cateId in REQUEST_CATEGORY.
				intent.putExtra("array", itemList.get(postion).getItemOptions());
				intent.putExtra("cateId", itemList.get(postion).getId());
				intent.putExtra("title", itemList.get(postion).getTitle());
				startActivityForResult(intent, REQUEST_CATEGORY);
			}
			
			//单图
			if("4".equals(itemType))
			{
				// Single-picture mode: the camera is allowed, one picture at most, and the item id
				// is sent under "id".
				Intent intent = new Intent(InfoReleaseDynamic.this, MultiImageSelectorActivity.class); 
				// 是否显示调用相机拍照  
				intent.putExtra("show_camera", true);  
				// 最大图片选择数量  
				intent.putExtra("max_select_count", 1);  
				// 设置模式 (单选)  
				intent.putExtra("select_count_mode", 0);  
				
				intent.putExtra("id", itemList.get(postion).getId());
				startActivityForResult(intent, REQUEST_IMAGE_SINGLE);

			}
			
			
			//多选
			if("5".equals(itemType))
			{
				Intent intent = new Intent(InfoReleaseDynamic.this, InfoSelectMuti.class); 				
				intent.putExtra("array", itemList.get(postion).getItemOptions());
				intent.putExtra("cateId", itemList.get(postion).getId());
				// Types 5 and 9 open the same selector; "shwoPic" is "0" for plain tags and "1"
				// for options drawn with pictures, and the result request code differs.
				intent.putExtra("shwoPic", "0");
				intent.putExtra("title", itemList.get(postion).getTitle());
				
				startActivityForResult(intent, REQUEST_TAG);
				
			}
			
			
			//位置选择
			if("6".equals(itemType))
			{
				Intent intent = new Intent(InfoReleaseDynamic.this, InfoAddressSelect.class); 
				
				// The address screen gets the item id under "id"; REQUEST_LOCATION reads a
				// "templateId" extra from its result to find the row to update.
				intent.putExtra("isSecond", "1");
				intent.putExtra("id", itemList.get(postion).getId());//templateId
				intent.putExtra("isInfoRelease", "1");
				startActivityForResult(intent, REQUEST_LOCATION);
				
			}
			
			//选择标签,二级分类
			if("9".equals(itemType))
			{
				Intent intent = new Intent(InfoReleaseDynamic.this, InfoSelectMuti.class); 				
				intent.putExtra("array", itemList.get(postion).getItemOptions());
				intent.putExtra("cateId", itemList.get(postion).getId());
				intent.putExtra("shwoPic", "1");
				intent.putExtra("title", itemList.get(postion).getTitle());
				
				startActivityForResult(intent, REQUEST_CONFIGURE);
			}
			
			//联动的两级选择
			if("2_2".equals(itemType))
			{
                // The second column depends on the first: it lists the linkage options of
                // whichever first option is selected. Only two columns are shown, so
                // provideThirdData is never needed.
                LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {
                    @Override
                    public boolean isOnlyTwo() {
                        return true;
                    }

                    @Override
                    public List<String> provideFirstData() {
                        ArrayList<String> firstList = new ArrayList<>();

                        for (int i = 0; i < itemList.get(postion).getItemOptions().size(); i++)
                        {
                            firstList.add(itemList.get(postion).getItemOptions().get(i).getContent()+"");
                        }

                        return firstList;
                    }

                    @Override
                    public List<String> provideSecondData(int firstIndex) {
                        ArrayList<String> secondList = new ArrayList<>();

                        for (int i = 0; i < itemList.get(postion).getItemOptions().get(firstIndex).getLinkageItemOptions().size(); i++)
                        {
                            secondList.add(itemList.get(postion).getItemOptions().get(firstIndex).getLinkageItemOptions().get(i).getContent());
                        }

                        return secondList;
                    }

                    @Override
                    public List<String> provideThirdData(int firstIndex, int secondIndex) {
                        return null;
                    }
                };
				
				LinkagePicker picker = new LinkagePicker(InfoReleaseDynamic.this,provider);
				picker.setCanLoop(true);//循环
				// The picker starts on the first option of each column, and setCanLoop makes each
				// wheel wrap around.
				picker.setSelectedIndex(0, 0);
				picker.setOnMoreItemPickListener(new OnMoreItemPickListener<Integer>() {
					@Override
					public void onItemPicked(Integer firstIndex, Integer secondIndex, Integer thirdIndex) {
						InfoReleaseSubTemplateVo vo = new InfoReleaseSubTemplateVo();
						vo.setOptionId(itemList.get(postion).getItemOptions().get(firstIndex).getId());
						vo.setOptionId1(itemList.get(postion).getItemOptions().get(firstIndex).getLinkageItemOptions().get(secondIndex).getId());
						vo.setTemplateItemId(itemList.get(postion).getId());
						// The displayed text is "first/second", and the same text becomes
						// submitText when this row is published.
						vo.setSubmitText(itemList.get(postion).getItemOptions().get(firstIndex).getContent()+"/"+itemList.get(postion).getItemOptions().get(firstIndex).getLinkageItemOptions().get(secondIndex).getContent());
						
						if(linkSelecTemplateList.size()>0){
							for (int i = 0; i < linkSelecTemplateList.size(); i++) {
								if(linkSelecTemplateList.get(i).getTemplateItemId()==(itemList.get(postion).getId())){
									linkSelecTemplateList.remove(i);
									i--;
								}
							}
						}
						linkSelecTemplateList.add(vo);
						// The value view is found by matching item ids, not by postion, and gets
						// the combined text.
						for (int i = 0; i < etList.size(); i++) {
							 int pos = (Integer) etList.get(i).getTag();
							 if(itemList.get(pos).getId().equals(vo.getTemplateItemId())){
								 etList.get(i).setText(""+vo.getSubmitText());
							 }
						}
					}
				});

				picker.show();
				
			}
			
			
			//不联动的两级选择
			if("2_2_1".equals(itemType))
			{
                // Here the second column comes from the item's separate getItemOptions1 list, the
                // same whatever is picked first.
                LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {
                    @Override
                    public boolean isOnlyTwo() {
                        return true;
                    }

                    @Override
                    public List<String> provideFirstData() {
                        ArrayList<String> firstList = new ArrayList<>();

                        for (int i = 0; i < itemList.get(postion).getItemOptions().size(); i++)
                        {
                            firstList.add(itemList.get(postion).getItemOptions().get(i).getContent()+"");
                        }

                        return firstList;
                    }

                    @Override
                    public List<String> provideSecondData(int firstIndex) {
                        ArrayList<String> secondList = new ArrayList<>();

                        for (int i = 0; i < itemList.get(postion).getItemOptions1().size(); i++)
                        {
                            secondList.add(itemList.get(postion).getItemOptions1().get(i).getContent());
                        }

                        return secondList;
                    }

                    @Override
                    public List<String> provideThirdData(int firstIndex, int secondIndex) {
                        return null;
                    }
                };

				LinkagePicker picker = new LinkagePicker(InfoReleaseDynamic.this,provider);
				picker.setCanLoop(true);//循环
				picker.setSelectedIndex(0, 0);
				picker.setOnMoreItemPickListener(new OnMoreItemPickListener<Integer>() {
					public void onItemPicked(Integer firstIndex, Integer secondIndex, Integer thirdIndex) {
						InfoReleaseSubTemplateVo vo = new InfoReleaseSubTemplateVo();
						vo.setOptionId(itemList.get(postion).getItemOptions().get(firstIndex).getId());
						vo.setOptionId1(itemList.get(postion).getItemOptions1().get(secondIndex).getId());
						vo.setTemplateItemId(itemList.get(postion).getId());
						vo.setSubmitText(itemList.get(postion).getItemOptions().get(firstIndex).getContent()+"/"+itemList.get(postion).getItemOptions1().get(secondIndex).getContent());
						
						if(selecTemplateList.size()>0){
							for (int i = 0; i < selecTemplateList.size(); i++) {
								if(selecTemplateList.get(i).getTemplateItemId()==(itemList.get(postion).getId())){
									selecTemplateList.remove(i);
									i--;
								}
							}
						}
						selecTemplateList.add(vo);
						for (int i = 0; i < etList.size(); i++) {
							 int pos = (Integer) etList.get(i).getTag();
							 if(itemList.get(pos).getId().equals(vo.getTemplateItemId())){
								 etList.get(i).setText(""+vo.getSubmitText());
							 }
						}
						
					}
				});

				picker.show();
				
			}
			
			//时间
			if("2_5".equals(itemType))
			{
				// The dialog opens on today's date each time, not on a previously picked date.
				Calendar c = Calendar.getInstance();   
			    mYear = c.get(Calendar.YEAR);   
			    mMonth = c.get(Calendar.MONTH);   
			    mDay = c.get(Calendar.DAY_OF_MONTH); 
			    
				new DatePickerDialog(context, new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						
						// monthOfYear is zero-based, so one is added, and there is no zero
						// padding: month index 2 and day 7 give "…/3/7 " with a trailing space.
						StringBuffer date = new StringBuffer();
				         date.append(year); 
				         date.append("/"); 
				         date.append(monthOfYear+1); 
				         date.append("/"); 
				         date.append(dayOfMonth); 
				         date.append(" "); 
				         
				         // postion is the etList position here, so the date goes straight into
				         // this row's value view. No selection entry is kept, since timePickNum
				         // already counts the row.
				         etList.get(postion).setText(date); 
				         initToast(""+date);
					}
				}, mYear, mMonth, mDay).show();
				
			}
			
		}
	}
	
	
	
	
	
	
	/**
	 * Shows the gallery paths plus the add tile. The list it is given is used directly, not
	 * copied, so trimming in the constructor also changes imagePaths.
	 */
	private class GridAdapter extends BaseAdapter{
         private ArrayList<String> listUrls;  
         private LayoutInflater inflater;  
         public GridAdapter(ArrayList<String> listUrls) {  
             this.listUrls = listUrls;  
             // Seven entries mean six pictures plus the tile; the tile is dropped so no more can
             // be added. This matches the selector limit of 6.
             if(listUrls.size() == 7){  
                 listUrls.remove(listUrls.size()-1);  
             }  
             inflater = LayoutInflater.from(InfoReleaseDynamic.this);  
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
             ViewHolder holder;  
             // The usual holder pattern: recycled cells reuse their looked-up child views instead
             // of searching again.
             if (convertView == null) {  
                 holder = new ViewHolder();  
                 convertView = inflater.inflate(R.layout.info_pic_select_gridview_item,  
                         parent, false);  
                 holder.image = (RemoteImageView) convertView.findViewById(R.id.info_pic_select_iv);  
                 holder.iv_conver = (ImageView) convertView.findViewById(R.id.info_pic_cover);  
                 convertView.setTag(holder);  
             } else {  
                 holder = (ViewHolder) convertView.getTag();  
             }  

             String path= listUrls.get(position);  
             if (path.equals("000000")) {  
            	 holder.image.setImageResource(R.drawable.pick_photo_small);
            	 holder.iv_conver.setVisibility(View.GONE);
             } else {  
            	  holder.iv_conver.setVisibility(View.VISIBLE); 
            	 //判断为网络地址还是本地地址
            	 if(path.startsWith("http")){//网络图片
            		 holder.image.setImageUrl(path);
            		
            	 }else{//本地图片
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
	
	
	
    /**
     * 计算文字宽度
     * @param c
     * @param str
     * @param txtSize1
     * @return
     */
    public float getTextWidth(Context c, String str, int txtSize1){
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(FunctionPublic.scaleNumber((14)));
		return textPaint.measureText(str,0,str.length());
	}
    /**
     * Wrap-content params with a margin_10 top and left margin.
     */
    private LayoutParams getLayoutParam(){
    	LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	layoutParams.setMargins(margin_10, margin_10, 0, 0);
    	return layoutParams;
    }
    
    
    /**
     * Adds a 1dp divider, indented 10dp, after row pos, except after the last item or before a
     * spacer (type 7) or gallery (type 8) item.
     */
    private void setLine(int pos){
    	if(pos!=(itemList.size()-1)){
			if(!("7".equals(itemList.get(pos+1).getItemType()))){
				if(!("8".equals(itemList.get(pos+1).getItemType()))){
					View dividingLine = new View(context);

					dividingLine.setBackgroundResource(R.drawable.line_color2);		
					LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(1));
					rootView.addView(dividingLine, lineParams);
					LayoutParams params2=(LinearLayout.LayoutParams) dividingLine.getLayoutParams();
					
					params2.setMargins(PublicUtil.dip2px(10), 0, 0, 0);
					dividingLine.setLayoutParams(params2);
				}
			}
		}
    }
    
    //返回布尔值,判断是否有该路径的文件存在
    public boolean fileIsExists(String strFile) 
    {
        try
        {
                File f=new File(strFile);
                if(!f.exists())
                {
                        return false;
                }

        }
        catch (Exception e) 
        {
                return false;
        }

        return true;
    }
    /**
     * Values below 10 get a leading zero: 7 becomes "07" and 12 stays "12". Negative values count
     * as below 10 too, so -3 becomes "0-3".
     */
    public static String fillZero(int num) {
		return num < 10 ? "0" + num : num + "";
	}
    
    /**
     * Uses reflection to set TextView's private mCursorDrawableRes field so the field shows the
     * text_cursor drawable. The lookup runs on TextView.class because EditText inherits that
     * field, and setAccessible is needed because it is private.
     */
    public void fixTextCursor(EditText editText){
    	  Class<?> cls = TextView.class;
    	  try {
    	   Field f = cls.getDeclaredField("mCursorDrawableRes");
    	   f.setAccessible(true);
    	   f.set(editText, R.drawable.text_cursor);
    	  } catch (Exception e) {
    	   //系统不支持时保留默认光标
    	  }
    	 }
}
