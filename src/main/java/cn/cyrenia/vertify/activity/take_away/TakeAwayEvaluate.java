/*
 * Lets a user rate a delivered takeaway order and submit the rating with optional photos. onCreate
 * reads the order, courier, shop and product list from the launching Intent, and initWidget builds
 * the screen with one good/bad row per product. Listeners write the user's choices into the string
 * fields and into each product's commType. Photo picking goes through MultiImageSelectorActivity:
 * picks are compressed into the upload cache and kept in mSelectPath and imagePaths, whose last
 * entry is the "000000" marker drawn as the add tile. On submit the scores are checked, the form
 * map and photo files go to HttpUploadFileRequestPool, and MyHandler opens TakeAwayEvaluateFinish
 * when the reply passes checkResult.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.takeaway.TakeAwayCommProductVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayEvaluateVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.imgpicker.MultiImageSelectorActivity;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeAwayPicGridView;
import cn.cyrenia.vertify.network.request.HttpUploadFileRequestPool;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TakeAwayEvaluate extends BaseAct implements View.OnClickListener
{
	/**
	 * Message what value that MyHandler acts on; it equals the 1 passed as the first argument when
	 * the upload pool is built in submitEvaluate.
	 */
	private final int GETDETAIL_WHAT = 1;

	private TextView tv_commLength;
	/**外卖员头像*/
	private RemoteImageView iv_head;
	/**首页-外卖-外卖订单评价--图片 */
	private LinearLayout ll_pic;
	private RelativeLayout rel_topMenu;
	private ImageView iv_pic, iv_anomous, iv_good, iv_bad;
	private TextView tv_evaluateMsg, tv_name, tv_time, tv_quality, tv_shopName, tv_cost, tv_commMaxSize, tv_maxSize, tv_good;
	private EditText et_comm, et_unsatisfy;
	private RatingBar ratingBar, ratingBar_quality, ratingBar_cost;
	private LinearLayout ll_ratingBar, ll_dynRoot, ll_delivery, ll_bad, ll_good;
	private Button btn_satisfy, btn_unsatisfy, btn_back;
	private TextView tv_submit;
	private MyHandler handler;
	/**
	 * Request code for the image selector; onActivityResult ignores any result with another code
	 * or without RESULT_OK.
	 */
	private static final int REQUEST_IMAGE = 2;
	private GridView gridView_pic;
	private TakeAwayPicGridView gridAdapter;
	private RelativeLayout rel_unsatisfy;
	private TakeawayEvaluateVo detailVo;
	/**
	 * Side of one photo cell in pixels, set in initWidget and used by loadAdpater to size the
	 * grid's height by rows.
	 */
	private int width;

	private String orderId, deliveryName, arrivalsTimes, deliveryAvatar, shopName, type;
	private ArrayList<TakeawayProductVo> productList;

	/**
	 * Photo paths the user has kept, in grid order. loadAdpater appends the "000000" marker to
	 * this same list, so it usually ends with it, and both picker entry points strip it before
	 * passing the list as default_list.
	 */
	private ArrayList<String> mSelectPath = new ArrayList<String>();
	/**
	 * Backing list of the grid adapter, holding mSelectPath's contents with the marker included,
	 * rebuilt by loadAdpater.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Per-product verdicts sent as JSON, rebuilt from productList on each submit tap.
	 */
	private ArrayList<TakeAwayCommProductVo> commProductList = new ArrayList<TakeAwayCommProductVo>();
	/**
	 * Form values sent as they stand: the three scores stay null until their rating bar first
	 * changes, isSatisfy stays empty until a satisfied/unsatisfied button is tapped ("0" no, "1"
	 * yes), and isAnonymous toggles between "0" and "1".
	 */
	private String totalScore, qualityScore, costScore, isSatisfy = "", unSatisfyReason = "", commContent = "", isAnonymous = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_evaluate_layout);

		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		deliveryName = intent.getStringExtra("deliveryName");
		arrivalsTimes = intent.getStringExtra("arrivalsTimes");
		deliveryAvatar = intent.getStringExtra("deliveryAvatar");
		shopName = intent.getStringExtra("shopName");
		// The launcher must supply this extra, because initWidget iterates the list to build the
		// product rows.
		productList = (ArrayList<TakeawayProductVo>) intent.getSerializableExtra("productList");
		// A type of "2" hides the courier panel in initWidget; any other value, or none, shows it.
		type = getIntent().getStringExtra("type");
		// initWidget needs the fields above already set, since it fills the header and product
		// rows from them.
		initWidget();
	}

	private void initWidget()
	{
		ll_pic = (LinearLayout)findViewById(R.id.take_away_evaluate_ll_pic);
		gridView_pic = (GridView)findViewById(R.id.take_away_evaluate_gridview_pic);
		iv_pic = (ImageView)findViewById(R.id.take_away_evaluate_iv_pic);
		// The dialog is shown by the picker result and submit paths and hidden by loadAdpater and
		// MyHandler.
		loadDialog = this.createLoadingDialog(R.string.loaddata);
		ratingBar = (RatingBar)findViewById(R.id.take_away_evaluate_rb);
		ll_ratingBar = (LinearLayout)findViewById(R.id.take_away_evaluate_ll_rb);
		ratingBar_quality = (RatingBar)findViewById(R.id.take_away_evaluate_rb_quality);
		ratingBar_cost = (RatingBar)findViewById(R.id.take_away_evaluate_rb_cost);
		tv_quality = (TextView)findViewById(R.id.take_away_evaluate_rb_tv_quality);
		tv_cost = (TextView)findViewById(R.id.take_away_evaluate_rb_tv_cost);
		tv_evaluateMsg = (TextView)findViewById(R.id.take_away_evaluate_tv_msg);
		btn_unsatisfy = (Button)findViewById(R.id.take_away_evaluate_btn_unsatisfy);
		btn_satisfy = (Button)findViewById(R.id.take_away_evaluate_btn_satisfy);
		tv_commLength = (TextView)findViewById(R.id.take_away_evaluate_tv_comm_txt_length);
		et_comm = (EditText)findViewById(R.id.take_away_evaluate_et_comm);
		et_unsatisfy = (EditText)findViewById(R.id.take_away_evaluate_et_unsatisfy);
		rel_unsatisfy = (RelativeLayout)findViewById(R.id.take_away_evaluate_rel_unsatisfy);
		tv_submit = (TextView)findViewById(R.id.take_away_evaluate_tv_submit);
		iv_head = (RemoteImageView)findViewById(R.id.take_away_evaluate_iv_head);
		tv_name = (TextView)findViewById(R.id.take_away_evaluate_tv_name);
		tv_time = (TextView)findViewById(R.id.take_away_evaluate_tv_time);
		rel_topMenu = (RelativeLayout)findViewById(R.id.take_away_evaluate_topmenubg);
		tv_shopName = (TextView)findViewById(R.id.take_away_evaluate_tv_shopname);
		tv_maxSize = (TextView)findViewById(R.id.take_away_evaluate_tv_comm_unsatisfy_txt_length);
		ll_dynRoot = (LinearLayout)findViewById(R.id.take_away_evaluate_ll_dyn_root);
		iv_anomous = (ImageView)findViewById(R.id.take_away_evaluate_iv_anomous);
		tv_commMaxSize = (TextView)findViewById(R.id.take_away_evaluate_tv_comm_txt_length);
		btn_back = (Button)findViewById(R.id.take_away_evaluate_btn_back);
		ll_delivery = (LinearLayout)findViewById(R.id.take_away_evaluate_ll_delivery);

		tv_submit.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));

		// The handler is created here on the UI thread, so upload replies posted to it run
		// handleMessage on that thread.
		handler = new MyHandler();

		//设置单个GridView 条目的宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Cell side is the screen width less PublicUtil.dip2px(60), split three ways; for
		// instance, a 1080-pixel screen where dip2px(60) gives 180 yields (1080 - 180) / 3 = 300.
		width = (dm.widthPixels - PublicUtil.dip2px(60)) / 3;

		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);

		iv_pic.setOnClickListener(this);
		btn_unsatisfy.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		btn_satisfy.setOnClickListener(this);
		iv_anomous.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		// 设置信息面板
		if (StringUtil.isNotNull(deliveryAvatar))
			Picasso.with(this).load(deliveryAvatar).error(R.drawable.def_images_100).into(iv_head);

		if (StringUtil.isNotNull(deliveryName))
			tv_name.setText(deliveryName);

		if (StringUtil.isNotNull(arrivalsTimes))
			tv_time.setText(arrivalsTimes);

		if (StringUtil.isNotNull(deliveryName))
		{
			tv_name.setText(deliveryName);
		}
		//隐藏外卖员信息
		if ("2".equals(type))
		{
			ll_delivery.setVisibility(View.GONE);
		}
		else
		{
			ll_delivery.setVisibility(View.VISIBLE);
		}
		// This header text is replaced by a score label as soon as the total rating bar changes.
		tv_evaluateMsg.setText("今天" + arrivalsTimes + "送达");

		// 设置商品列表
		tv_shopName.setText(shopName);
		// One inflated row per product is added to ll_dynRoot in list order, and every product
		// starts with commType "0" (no verdict) until a row button is tapped.
		for (int i = 0; i < productList.size(); i++)
		{
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View convertView = inflater.inflate(R.layout.takeaway_evaluate_singleproduct_item, null);
			// These fields are reassigned on each pass and end up holding the last row's views;
			// the click handlers use the final copies below, so each row updates only its own
			// views.
			tv_good = (TextView)convertView.findViewById(R.id.takeaway_evaluate_item_tv_good);
			TextView tv_title = (TextView)convertView.findViewById(R.id.takeaway_evaluate_item_tv_title);
			ll_good = (LinearLayout)convertView.findViewById(R.id.takeaway_evaluate_item_ll_good);
			ll_bad = (LinearLayout)convertView.findViewById(R.id.takeaway_evaluate_item_ll_bad);
			iv_good = (ImageView)convertView.findViewById(R.id.takeaway_evaluate_item_iv_good);
			iv_bad = (ImageView)convertView.findViewById(R.id.takeaway_evaluate_item_iv_bad);
			productList.get(i).setCommType("0");

			// 当前商品条目的控件，供点击回调使用
			final TextView itemTvGood = tv_good;
			final LinearLayout itemLlGood = ll_good;
			final LinearLayout itemLlBad = ll_bad;
			final ImageView itemIvGood = iv_good;
			final ImageView itemIvBad = iv_bad;

			// The row index in the tag tells the click code which productList entry to update.
			ll_good.setTag(i);
			ll_bad.setTag(i);
			// Good and bad are exclusive per row: each handler restyles both buttons, and the last
			// tap sets commType to "1" (good) or "2" (bad).
			ll_good.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					v.setBackgroundResource(R.drawable.shape_sysycolor_10cornor);
					itemIvGood.setBackgroundResource(R.drawable.icon_good_orange);
					FunctionPublic.setTextColor(itemTvGood, "FD8F33");
					itemLlBad.setBackgroundResource(R.drawable.shape_grayd9_10cornor);
					itemIvBad.setBackgroundResource(R.drawable.icon_bad_gtay);
					productList.get((Integer)v.getTag()).setCommType("1");
				}
			});
			ll_bad.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					itemLlBad.setBackgroundResource(R.drawable.shape_gray99_10cornor);
					itemIvBad.setBackgroundResource(R.drawable.icon_bad_gray_solid);
					itemLlGood.setBackgroundResource(R.drawable.shape_grayd9_10cornor);
					itemIvGood.setBackgroundResource(R.drawable.icon_good_gray);
					FunctionPublic.setTextColor(itemTvGood, "666666");
					productList.get((Integer)v.getTag()).setCommType("2");
				}
			});

			tv_title.setText(productList.get(i).getProductName());
			ll_dynRoot.addView(convertView);
		}

		this.setListener();
	}

	private void setListener()
	{
		// Both watchers show the raw length against 500 but store the trimmed text; typing "  ok "
		// shows 5/500 and saves "ok".
		et_unsatisfy.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence text, int parm2, int parm3, int arg3)
			{
				String temp = text.toString();
				tv_maxSize.setText(text.length() + "/500");
				unSatisfyReason = temp.trim();
			}

			@Override
			public void beforeTextChanged(CharSequence parm1, int parm2, int parm3, int parm4)
			{
			}

			@Override
			public void afterTextChanged(Editable parm1)
			{
			}
		});
		et_comm.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence text, int parm2, int parm3, int arg3)
			{
				String temp = text.toString();

				tv_commMaxSize.setText(text.length() + "/500");
				commContent = temp.trim();
			}

			@Override
			public void beforeTextChanged(CharSequence parm1, int parm2, int parm3, int parm4)
			{
			}

			@Override
			public void afterTextChanged(Editable parm1)
			{
			}
		});
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
		{
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
			{
				// A positive total score reveals the panel with the two sub-ratings and the label;
				// dropping back to zero hides them again.
				if (rating > 0)
				{
					ll_ratingBar.setVisibility(View.VISIBLE);
					tv_evaluateMsg.setVisibility(View.VISIBLE);
				}
				else
				{
					ll_ratingBar.setVisibility(View.GONE);
					tv_evaluateMsg.setVisibility(View.GONE);
				}
				// The cast truncates, so a half-star value such as 3.5 is stored as "3", and 0 is
				// stored as "0".
				totalScore = (int)rating + "";
				// Labels exist only for whole values 1 to 5; any other rating leaves the previous
				// text shown.
				if (rating == 1)
				{
					tv_evaluateMsg.setText("很差");
				}
				if (rating == 2)
				{
					tv_evaluateMsg.setText("一般");
				}
				if (rating == 3)
				{
					tv_evaluateMsg.setText("满意");
				}
				if (rating == 4)
				{
					tv_evaluateMsg.setText("非常满意");
				}
				if (rating == 5)
				{
					tv_evaluateMsg.setText("无可挑剔");
				}
			}
		});
		ratingBar_quality.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
		{
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
			{
				// Same scheme as the total score, applied to the quality bar and its label.
				qualityScore = (int)rating + "";

				if (rating == 1)
				{
					tv_quality.setText("很差");
				}
				if (rating == 2)
				{
					tv_quality.setText("一般");
				}
				if (rating == 3)
				{
					tv_quality.setText("满意");
				}
				if (rating == 4)
				{
					tv_quality.setText("非常满意");
				}
				if (rating == 5)
				{
					tv_quality.setText("无可挑剔");
				}
			}
		});

		ratingBar_cost.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
		{
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
			{
				// Same scheme again, applied to the cost bar and its label.
				costScore = (int)rating + "";
				if (rating == 1)
				{
					tv_cost.setText("很差");
				}
				if (rating == 2)
				{
					tv_cost.setText("一般");
				}
				if (rating == 3)
				{
					tv_cost.setText("满意");
				}
				if (rating == 4)
				{
					tv_cost.setText("非常满意");
				}
				if (rating == 5)
				{
					tv_cost.setText("无可挑剔");
				}
			}
		});
	}

	/**
	 * 提交评价
	 */
	private void submitEvaluate()
	{
		// The dialog stays up until MyHandler receives the reply for what 1.
		loadDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("checkFlag", PublicUtil.getAESCode());
		// requestType follows the build's DEBUG flag: "1" in debug, "0" otherwise.
		if (HQCHApplication.DEBUG)
		{
			map.put("requestType", "1");
		}
		else
		{
			map.put("requestType", "0");
		}

		map.put("deviceType", "1");
		map.put("token", this.getInfo().getUserToken());
		map.put("imei", YYGYContants.IMEI);
		map.put("orderId", orderId);//订单id
		map.put("appId", "YOUR_APP_ID");//应用编号
		map.put("memberId", this.getInfo().getUserId());//会员ID
		map.put("isSatisfy", isSatisfy);//是否满意
		map.put("unSatisfyReason", unSatisfyReason);//不满意原因
		map.put("totalScore", totalScore);//总评分
		map.put("qualityScore", qualityScore);//质量评分
		map.put("costScore", costScore);//性价比评分
		map.put("commContent", commContent);//评论内容
		map.put("isAnonymous", isAnonymous);//是否匿名评价
		// Each entry carries only commType and productId, built in onClick just before this call.
		String jsonString = new Gson().toJson(commProductList);
		Log.e("jsonString", "submitEvaluate: jsonString" + jsonString);
		map.put("productList", jsonString);//商品列表 json

		// tempPaths is a field reused across submits, so it is cleared before copying.
		tempPaths.clear();
		tempPaths.addAll(imagePaths);
		// This works on a copy, so imagePaths keeps its trailing "000000" for the grid. Every
		// "000000" entry is dropped here, so none is uploaded as a file.
		while (tempPaths.contains("000000"))
		{
			tempPaths.remove("000000");
		}
		Log.e("lck", "infoRelease: " + tempPaths.size());

		// A LinkedHashMap keeps upload order equal to grid order; because entries are keyed by
		// path, a repeated path would produce a single entry.
		Map<String, File> fileMap = new LinkedHashMap<String, File>();//文件列表

		for (int i = 0; i < tempPaths.size(); i++)
		{
			fileMap.put(tempPaths.get(i).toString(), new File(tempPaths.get(i)));
		}

		// The 1 here matches GETDETAIL_WHAT, the only message code MyHandler handles.
		HttpUploadFileRequestPool sPool = new HttpUploadFileRequestPool(1, HQCHApplication.IP_CMS + "/v2.0/submitTakeawayCommServlet", handler, map, fileMap);
		sPool.doRequest(sPool);
	}

	private ArrayList<String> tempPaths = new ArrayList<String>();

	/**
	 * One listener serves the picture button, the two satisfaction buttons, submit, the anonymous
	 * toggle and back; any other id falls through to default.
	 */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.take_away_evaluate_iv_pic:
				Intent intent = new Intent(TakeAwayEvaluate.this, MultiImageSelectorActivity.class);
				// 是否显示调用相机拍照
				intent.putExtra("show_camera", true);
				// 最大图片选择数量
				intent.putExtra("max_select_count", 9);
				// 设置为多选模式
				intent.putExtra("select_count_mode", 1);
				//填充选择的图片
				if (mSelectPath.size() >= 1 && "000000".equals(mSelectPath.get(mSelectPath.size() - 1)))
				{
					// The marker is removed so the selector receives only real file paths as its
					// preselection.
					mSelectPath.remove(mSelectPath.size() - 1);
				}
				if (mSelectPath != null && mSelectPath.size() > 0)
				{
					intent.putExtra("default_list", mSelectPath);
				}
				startActivityForResult(intent, REQUEST_IMAGE);
				// This runs right after the selector is launched, before any result arrives: it
				// appends a marker to imagePaths and binds a fresh adapter, and onActivityResult
				// later rebuilds the list through loadAdpater.
				this.initGridView(gridView_pic);
				break;
			case R.id.take_away_evaluate_btn_unsatisfy:
				isSatisfy = "0"; //0否 1是
				btn_unsatisfy.setBackgroundResource(R.drawable.shape_satify_solid);
				btn_satisfy.setBackgroundResource(R.drawable.shape_syscolor_cornor_frame);
				btn_unsatisfy.setTextColor(FunctionPublic.convertColor("FFFFFF"));
				btn_satisfy.setTextColor(FunctionPublic.convertColor("#FD8F33"));
				// setCompoundDrawables draws using each drawable's bounds, so the bounds are set
				// from the minimum size first.
				Drawable drawableGood = getResources().getDrawable(R.drawable.icon_emoji_good);
				drawableGood.setBounds(0, 0, drawableGood.getMinimumWidth(), drawableGood.getMinimumHeight());
				Drawable drawableBad = getResources().getDrawable(R.drawable.icon_emoji_bad_selected);
				drawableBad.setBounds(0, 0, drawableBad.getMinimumWidth(), drawableBad.getMinimumHeight());
				btn_satisfy.setCompoundDrawables(drawableGood, null, null, null);
				btn_unsatisfy.setCompoundDrawables(drawableBad, null, null, null);
				// Only the unsatisfied choice shows the reason box; the satisfied branch below
				// hides it.
				rel_unsatisfy.setVisibility(View.VISIBLE);
				break;
			case R.id.take_away_evaluate_btn_satisfy:
				isSatisfy = "1"; //0否 1是
				btn_satisfy.setBackgroundResource(R.drawable.shape_satify_solid);
				btn_unsatisfy.setBackgroundResource(R.drawable.shape_gray_cornor_frame);
				btn_unsatisfy.setTextColor(FunctionPublic.convertColor("666666"));
				btn_satisfy.setTextColor(FunctionPublic.convertColor("FFFFFF"));
				Drawable drawableGood1 = getResources().getDrawable(R.drawable.icon_emoji_good_selected);
				drawableGood1.setBounds(0, 0, drawableGood1.getMinimumWidth(), drawableGood1.getMinimumHeight());
				Drawable drawableBad1 = getResources().getDrawable(R.drawable.icon_emoji_bad);
				drawableBad1.setBounds(0, 0, drawableBad1.getMinimumWidth(), drawableBad1.getMinimumHeight());
				btn_satisfy.setCompoundDrawables(drawableGood1, null, null, null);
				btn_unsatisfy.setCompoundDrawables(drawableBad1, null, null, null);
				rel_unsatisfy.setVisibility(View.GONE);
				break;
			case R.id.take_away_evaluate_tv_submit:
				// Scores are checked in the order total, quality, cost, and the first missing one
				// shows its prompt and stops the submit.
				if (StringUtil.isNull(totalScore))
				{
					initToast("请选择总评分");
					return;
				}
				else if (StringUtil.isNull(qualityScore))
				{
					initToast("请选择品质评分");
					return;
				}
				else if (StringUtil.isNull(costScore))
				{
					initToast("请选择性价评分");
					return;
				}

				//商品列表
				commProductList.clear();
				// Each product's current commType ("0", "1" or "2") is copied with its productId;
				// the list was cleared first so repeated taps do not duplicate entries.
				for (int i = 0; i < productList.size(); i++)
				{
					TakeAwayCommProductVo commProductVo = new TakeAwayCommProductVo();
					commProductVo.setCommType(productList.get(i).getCommType());
					commProductVo.setProductId(productList.get(i).getProductId());
					commProductList.add(commProductVo);
				}

				submitEvaluate();
				break;
			// Each tap toggles isAnonymous between "0" and "1" and swaps the check image.
			case R.id.take_away_evaluate_iv_anomous:
				if ("0".equals(isAnonymous))
				{
					isAnonymous = "1";
					iv_anomous.setImageResource(R.drawable.bg_checked_syscolor);
					iv_anomous.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
				}
				else
				{
					iv_anomous.setImageResource(R.drawable.icon_cicle_gray_empty);
					isAnonymous = "0";
				}
				break;
			case R.id.take_away_evaluate_btn_back:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 初始化GridView
	 *
	 * @param gridView
	 */
	private void initGridView(final GridView gridView)
	{
		// The column count is the screen width in whole inches, never fewer than three; a
		// 1080-pixel screen at 480 dpi gives 2, which is raised to 3.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int columns = dm.widthPixels / dm.densityDpi;
		if (columns < 3)
		{
			columns = 3;
		}
		gridView.setNumColumns(columns);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String path = (String)parent.getItemAtPosition(position);
				// The marker tile reopens the selector with the current picks, just as the picture
				// button does.
				if ("000000".equals(path))
				{
					Intent intent = new Intent(TakeAwayEvaluate.this, MultiImageSelectorActivity.class);
					// 是否显示调用相机拍照
					intent.putExtra("show_camera", true);
					// 最大图片选择数量
					intent.putExtra("max_select_count", 9);
					// 设置为多选模式
					intent.putExtra("select_count_mode", 1);
					//填充选择的图片
					if (mSelectPath.size() >= 1 && "000000".equals(mSelectPath.get(mSelectPath.size() - 1)))
					{
						mSelectPath.remove(mSelectPath.size() - 1);
					}
					if (mSelectPath != null && mSelectPath.size() > 0)
					{
						intent.putExtra("default_list", mSelectPath);
					}
					startActivityForResult(intent, REQUEST_IMAGE);
				}
				else
				{
					// Position indexes mSelectPath directly, because imagePaths was filled from it
					// in the same order. If only the trailing "000000" is left after the removal,
					// the list is emptied, and loadAdpater then hides the grid and shows ll_pic
					// again. After a cancelled selector the "000000" is already gone.
					mSelectPath.remove(position);
					if (mSelectPath.size() == 1 && "000000".equals(mSelectPath.get(0)))
					{
						mSelectPath.clear();
					}
					loadAdpater(mSelectPath, gridView);
				}
			}
		});
		// The adapter starts with just the marker, so the grid shows only the add tile until a
		// result arrives.
		imagePaths.add("000000");
		gridAdapter = new TakeAwayPicGridView(imagePaths, this);
		gridView.setAdapter(gridAdapter);
	}

	/**
	 * 加载适配器
	 *
	 * @param paths
	 */
	private void loadAdpater(ArrayList<String> paths, GridView gridview)
	{
		// Rebuilds imagePaths from paths and resizes the grid. It also edits paths in place,
		// leaving the marker as its last entry.
		if (imagePaths != null && imagePaths.size() > 0)
		{
			imagePaths.clear();
		}
		// An empty list hides the grid and brings back the standalone picture button; the marker
		// is still added below.
		if (paths.size() == 0)
		{
			gridView_pic.setVisibility(View.GONE);
			ll_pic.setVisibility(View.VISIBLE);
		}

		// Drops the first marker found, so a list holding one marker ends with just one after the
		// append.
		if (paths.contains("000000"))
		{
			paths.remove("000000");
		}
		paths.add("000000");
		imagePaths.addAll(paths);

		// Height grows by rows of three: 1 to 3 entries give one row, 4 to 6 two, and 7 to 10
		// three, each row adding a cell side plus dip2px(10). With 5 photos plus the marker (6
		// entries), the height is width * 2 + dip2px(20). Sizes above 10 keep the previous height.
		if (imagePaths.size() > 0 && imagePaths.size() < 4)
		{
			ViewGroup.LayoutParams layoutParams = gridview.getLayoutParams();
			layoutParams.height = width + PublicUtil.dip2px(10);
			Log.e("lck", "layoutParams.height ==" + layoutParams.height + "---");
		}
		else if (imagePaths.size() > 3 && imagePaths.size() < 7)
		{
			gridview.getLayoutParams().height = width * 2 + PublicUtil.dip2px(20);
		}
		else if (imagePaths.size() > 6 && imagePaths.size() < 11)
		{
			gridview.getLayoutParams().height = width * 3 + PublicUtil.dip2px(30);
		}
		gridAdapter = new TakeAwayPicGridView(imagePaths, this);
		gridview.setAdapter(gridAdapter);
		// Hides the dialog shown by onActivityResult; this line also runs on deletes, when no
		// dialog was shown.
		loadDialog.hide();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled selector changes nothing here.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK)
		{
			loadDialog.show();
			ll_pic.setVisibility(View.GONE);
			gridView_pic.setVisibility(View.VISIBLE);
			// The list is replaced with the selector's result rather than added to.
			mSelectPath.clear();
			for (int i = 0; i < data.getStringArrayListExtra("select_result").size(); i++)
			{
				// Each pick is compressed and rewritten into the upload cache folder under an MD5
				// of the current time plus ".jpg", so mSelectPath holds these copies, not the
				// originals.
				Bitmap bitmap = ImgUtil.compressBywidth(data.getStringArrayListExtra("select_result").get(i), 640, 100);
				try
				{
					String filePath = ImgUtil.saveMyBitmap(bitmap, HQCHApplication.mDirGenerator.getFoldPath(HQCHApplication.IMAGE_CACHE_UPLOAD), PublicUtil.getMD5Str("" + System.currentTimeMillis()) + ".jpg", ".jpg");
					mSelectPath.add(filePath);
				}
				catch (IOException e)
				{
					// A file that fails to save is left out, and the rest still load.
					e.printStackTrace();
				}
			}
			this.loadAdpater(mSelectPath, gridView_pic);
		}
	}

	/**
	 * Receives the upload reply on the UI thread and reads the reply text from the "soresult" key
	 * of the message's Bundle.
	 */
	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String soresult = bundle.getString("soresult");

			switch (msg.what)
			{
				case GETDETAIL_WHAT:
					loadDialog.hide();
					// Only when checkResult accepts the reply is it parsed, and the finish screen
					// is opened with the shop, logo, score, message and share picture taken from
					// it.
					if (checkResult(soresult, "提交失败", "提交成功"))
					{
						detailVo = JsonParserUtil.parseJson2Vo(soresult, TakeawayEvaluateVo.class);
						Intent intent = new Intent(TakeAwayEvaluate.this, TakeAwayEvaluateFinish.class);
						intent.putExtra("shopName", detailVo.getShopName());
						intent.putExtra("logoUrl", detailVo.getLogoUrl());
						intent.putExtra("totalScore", detailVo.getTotalScore());
						intent.putExtra("scoreMsg", detailVo.getScoreMsg());
						intent.putExtra("sharePicUrl", detailVo.getSharePicUrl());
						startActivity(intent);
					}
					break;
				default:
					break;
			}
		}
	}
}
