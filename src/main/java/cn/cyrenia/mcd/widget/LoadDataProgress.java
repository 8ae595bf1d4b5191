/*
 * Overlay built in code: a centered column holding a spinner, a message and a retry label, with
 * the whole overlay starting hidden. show() and showError() both go through setState, which sets
 * the text, the spinner and the background and then makes the overlay visible. showError also sets
 * the error flag and shows the retry label. In the error state, a click anywhere on the overlay or
 * on the label calls the IReloadDataProgress passed to setInterfaceRef. While visible, the overlay
 * consumes all touches so the views underneath do not react.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;

/**
 * 加载中/加载失败的覆盖层：进度圈、提示文字、失败时点击重试
 */
public class LoadDataProgress extends FrameLayout {

	private LinearLayout ll_content;
	private ProgressBar progressBar;
	private TextView tv_msg;
	private TextView tv_retry;
	private IReloadDataProgress reloadDataProgress;
	/**
	 * True only between showError and the next show() or hidden(); it gates the whole-overlay
	 * click.
	 */
	private boolean isError = false;

	public LoadDataProgress(Context context) {
		super(context);
		init(context);
	}

	public LoadDataProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadDataProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		ll_content = new LinearLayout(context);
		ll_content.setOrientation(LinearLayout.VERTICAL);
		ll_content.setGravity(Gravity.CENTER_HORIZONTAL);
		// The column stays centered inside the frame whatever size the overlay has.
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		addView(ll_content, contentParams);

		progressBar = new ProgressBar(context);
		ll_content.addView(progressBar, new LinearLayout.LayoutParams(PublicUtil.dip2px(36), PublicUtil.dip2px(36)));

		tv_msg = new TextView(context);
		tv_msg.setTextColor(Color.parseColor("#999999"));
		tv_msg.setTextSize(14);
		tv_msg.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		msgParams.topMargin = PublicUtil.dip2px(10);
		ll_content.addView(tv_msg, msgParams);

		tv_retry = new TextView(context);
		tv_retry.setText("点击重试");
		tv_retry.setTextColor(Color.parseColor("#666666"));
		tv_retry.setTextSize(14);
		int padding = PublicUtil.dip2px(8);
		tv_retry.setPadding(padding * 2, padding, padding * 2, padding);
		LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		retryParams.topMargin = PublicUtil.dip2px(10);
		ll_content.addView(tv_retry, retryParams);
		// The retry label stays hidden until showError makes it visible.
		tv_retry.setVisibility(View.GONE);

		// The overlay itself retries only in the error state, so a tap during loading does
		// nothing.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isError && reloadDataProgress != null) {
					reloadDataProgress.reloadData();
				}
			}
		});
		// The label is visible only in the error state, so no isError check is needed here; with a
		// null callback the click does nothing.
		tv_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reloadDataProgress != null) {
					reloadDataProgress.reloadData();
				}
			}
		});
		// The overlay starts hidden, and nothing appears until show() or showError() is called.
		setVisibility(View.GONE);
	}

	/**
	 * 显示加载中
	 */
	public void show(int msgRes) {
		// Defaults to an opaque white background ("255") with the spinner shown.
		show(msgRes, true, true, "255");
	}

	/**
	 * @param msgRes 提示文字
	 * @param isShowBg 是否用白色背景盖住下面的内容
	 * @param isShowProgress 是否显示进度圈
	 * @param alpha 背景透明度 0-255
	 */
	public void show(int msgRes, boolean isShowBg, boolean isShowProgress, String alpha) {
		// Clearing the flag first means a tap during loading does not trigger a reload.
		isError = false;
		setState(msgRes, isShowBg, isShowProgress, alpha);
		tv_retry.setVisibility(View.GONE);
	}

	/**
	 * 显示加载失败，点击重试调用setInterfaceRef设置的回调
	 */
	public void showError(int msgRes, boolean isShowBg, boolean isShowProgress, String alpha) {
		isError = true;
		setState(msgRes, isShowBg, isShowProgress, alpha);
		tv_retry.setVisibility(View.VISIBLE);
	}

	public void hidden() {
		isError = false;
		// Clears the error flag as well, so no hidden overlay is left in a state that would retry
		// on click.
		setVisibility(View.GONE);
	}

	public void setInterfaceRef(IReloadDataProgress reloadDataProgress) {
		this.reloadDataProgress = reloadDataProgress;
	}

	private void setState(int msgRes, boolean isShowBg, boolean isShowProgress, String alpha) {
		tv_msg.setText(msgRes);
		progressBar.setVisibility(isShowProgress ? View.VISIBLE : View.GONE);
		if (isShowBg) {
			// A null or empty alpha means fully opaque; otherwise FunctionPublic.str2int parses
			// the string, so "128" gives roughly half-transparent white.
			int bgAlpha = alpha == null || alpha.length() == 0 ? 255 : FunctionPublic.str2int(alpha);
			setBackgroundColor(Color.argb(bgAlpha, 255, 255, 255));
		} else {
			setBackgroundColor(Color.TRANSPARENT);
		}
		// Visibility is set last, after the text, spinner and background are already in place.
		setVisibility(View.VISIBLE);
	}

	/**
	 * 显示时拦截触摸，不让下面的内容响应
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super still runs so that the click listeners fire; returning true stops the touch from
		// reaching the views below.
		super.onTouchEvent(event);
		return true;
	}
}
