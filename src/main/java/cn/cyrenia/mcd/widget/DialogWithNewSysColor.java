/*
 * Shows a title and a message with either a single confirm button or a pair of buttons, chosen by
 * viewType when the Builder is created. The Builder writes viewType straight into the new dialog
 * and hides one button group. setButton3 later reads viewType to decide which button receives the
 * negative text. Filled buttons take their color from HQCHApplication.PERSIONCENTER_TOP_COLOR
 * through FunctionPublic.convertColor. Extra setters on the dialog change the title and message
 * color and size.
 */
package cn.cyrenia.mcd.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;

/**
 * 显示提示信息
 */
public class DialogWithNewSysColor extends AlertDialog {
	private TextView tv_title;//标题
	private TextView tv_msg;//内容
	private Button btn_sure;//确定按钮
	private Button btn_cancel;//取消按钮
	private LinearLayout ll_btn;//按钮layout
	private Button btn_confirm;//单独的一个确认
	
	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout mView;
	private long lastClickTime = 0;
	private int clickNum=0;
	private int viewType;//界面形式，1：带一个确认按钮，其他，两个按钮
	private static final int DEFAULT_HEGHT = PublicUtil.dip2px(206f);

	protected DialogWithNewSysColor(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mView = (LinearLayout) mInflater.inflate(R.layout.dialog_with_syscolor, null);
		tv_title = (TextView) mView.findViewById(R.id.dialog_with_syscolor_tv_title);
		tv_msg = (TextView) mView.findViewById(R.id.dialog_with_syscolor_tv_msg);
		ll_btn = (LinearLayout) mView.findViewById(R.id.dialog_with_syscolor_ll_btn);
		btn_confirm = (Button) mView.findViewById(R.id.dialog_with_syscolor_btn_confirm);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		// The context must be an Activity for this cast. The width is 75% of the display, so 1080
		// px gives 810. A height of -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height
		// follows the message length.
		WindowManager windowManager =((Activity)mContext).getWindowManager();
		Display display = windowManager.getDefaultDisplay();   
		mView.getLayoutParams().width = (int) ((display.getWidth())*7.5/10);
		mView.getLayoutParams().height= -2;
	}


	@Override
	public void setTitle(CharSequence title) {//标题
		tv_title.setText(title);
	}
	
	public void setTitleColor(int color){//标题颜色
		tv_title.setTextColor(color);
	}
	
	/**
	 * TextView.setTextSize(float) reads the value in sp.
	 */
	public void setTitleSize(float space){//标题字体大小
		tv_title.setTextSize(space);
	}

	@Override
	public void setMessage(CharSequence message) {
		tv_msg.setText(message);
	}
	
	public void setMessageColor(int color){
		tv_msg.setTextColor(color);
	}
	
	public void setMessageSize(float space){
		tv_msg.setTextSize(space);
	}

	@Override
	public void setButton(CharSequence text, 
			OnClickListener listener) {
		Button button = (Button) mView.findViewById(R.id.dialog_with_syscolor_btn_sure );
		
		//设置背景颜色
		GradientDrawable mGradientDrawable = (GradientDrawable) button.getBackground();
		mGradientDrawable.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		ButtonColorFilter.setButtonFocusChanged(button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The sure button reports BUTTON_POSITIVE, while the button set by setButton3
					// reports 0, so a shared listener can tell them apart.
					listener.onClick(DialogWithNewSysColor.this, DialogInterface.BUTTON_POSITIVE);
				}

				dismiss();
			}
		});

		super.setButton(text, listener);
	}

	@Override
	public void setButton3(CharSequence text, 
			OnClickListener listener) {
		Button button;
		// viewType must already be set, and the Builder sets it in its constructor before any
		// setter runs. With 1, the negative text goes to the lone confirm button and gets the
		// system color. Otherwise it goes to the cancel button, which keeps its layout background.
		if(viewType == 1){//如果是单独的一个确认按钮
			button = (Button) mView.findViewById(R.id.dialog_with_syscolor_btn_confirm);
			//设置背景颜色
			GradientDrawable mGradientDrawable = (GradientDrawable) button.getBackground();
			mGradientDrawable.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		}else{
			button = (Button) mView.findViewById(R.id.dialog_with_syscolor_btn_cancel);
		}
		
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(DialogWithNewSysColor.this, 0);
				}

				dismiss();
			}
		});

		// Also registers the listener with AlertDialog as its neutral button.
		super.setButton3(text, listener);
	}
	public static class Builder extends AlertDialog.Builder{
		private DialogWithNewSysColor md;
		private Context mContext;

		/**
		 * viewType 1 hides the two-button row and shows the confirm button; any other value, such
		 * as 0 or 2, does the reverse. The back key and an outside touch cannot cancel the dialog.
		 */
		public Builder(Context context,int viewType) {
			super(context);
			md = new DialogWithNewSysColor(context);
			md.setCanceledOnTouchOutside(false);
			md.setCancelable(false);
			mContext = context;
			md.viewType = viewType;
			if(md.viewType == 1){
				md.ll_btn.setVisibility(View.GONE);
				md.btn_confirm.setVisibility(View.VISIBLE);
			}else{
				md.ll_btn.setVisibility(View.VISIBLE);
				md.btn_confirm.setVisibility(View.GONE);
			}
		}


		@Override
		public Builder setMessage(CharSequence message) {
			md.setMessage(message);
			return this;
		}
	
		@Override
		public Builder setTitle(CharSequence title) {
			md.setTitle(title);
			return this;
		}

		@Override
		public Builder setPositiveButton(CharSequence text,
				OnClickListener listener) {
			md.setButton(text, listener);
			return this;
		}
		@Override
		public Builder setNegativeButton(CharSequence text,
				OnClickListener listener) {
			md.setButton3(text, listener);
			return this;
		}
		@Override
		public DialogWithNewSysColor create() {
			// Returns the dialog created in the constructor, already configured.
			return md;
		}
	}

}
