/*
 * Shows a dialog with a custom layout whose title and message go to two text views, and whose
 * buttons come in one of two styles: a single confirm button, or a two-button row. The nested
 * Builder creates the dialog first, picks the style from the `style` argument, and forwards each
 * setter to the dialog. The overridden setTitle, setMessage, setButton and setButton3 write
 * directly into the inflated views. onCreate attaches that view as the content and sizes it to 75%
 * of the screen width.
 */
package cn.cyrenia.mcd.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;

/**
 * 使用系统主题色的对话框，支持单按钮和双按钮两种样式
 * 
 */
public class DialogWithNewSysColor2 extends AlertDialog
{

	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout mView;
	private Button btn_cancel,btn_sure;

	private LinearLayout ll_btn; // 双按钮的父布局
	private Button btn_confirm; // 单按钮
	
    private static final int DEFAULT_HEGHT = PublicUtil.dip2px(206);

	private TextView tv_day, tv_time;

	private int viewType; // 1-单按钮;其他-双按钮
	private long lastClickTime=0;
	private int clickNum = 0;

	/**
	 * Inflates the layout and looks up its views right away, so the Builder's setters can fill
	 * them in before show() triggers onCreate.
	 */
	protected DialogWithNewSysColor2(Context context)
	{
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mView = (LinearLayout) mInflater.inflate(R.layout.dialog_with_syscolor2, null);
	
		tv_day = (TextView) mView.findViewById(R.id.dialog_with_syscolor_tv_day);
		tv_time = (TextView) mView.findViewById(R.id.dialog_with_syscolor_tv_time);
		
		ll_btn = (LinearLayout) mView.findViewById(R.id.dialog_with_syscolor_ll_btn);
		btn_confirm = (Button) mView.findViewById(R.id.dialog_with_syscolor_btn_confirm);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(mView);
		// The context must be an Activity, or this cast throws. The width is 7.5/10 of the display
		// width, so a 1080 px wide display gives 810 px; the height follows the content.
		mView.getLayoutParams().width = (int) (((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth()*7.5/10);
		mView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
	}

	/**
	 * The title goes into the custom tv_day view rather than AlertDialog's own title area, which
	 * the custom content view replaces.
	 */
	@Override
	public void setTitle(CharSequence message)
	{
		tv_day.setText(message);
	}
	
	public void setTitleColor(int color){
		tv_day.setTextColor(color);
	}
	
	public void setTitleSize(float size){
		tv_day.setTextSize(size);
	}
	
	/**
	 * The message goes into the custom tv_time view rather than AlertDialog's message area.
	 */
	@Override
	public void setMessage(CharSequence message)
	{
		tv_time.setText(message);
	}
	
	public void setMessageColor(int color){
		tv_time.setTextColor(color);
	}
	
	public void setMessageSize(float size){
		tv_time.setTextSize(size);
	}
	

	@Override
	public void setButton(CharSequence text, final DialogInterface.OnClickListener listener)
	{
		final Button btn_sure = (Button) mView.findViewById(R.id.dialog_with_syscolor_btn_sure);
		// The button's background must be a GradientDrawable in the layout, or this cast throws.
		// It is filled with the app's theme color from HQCHApplication.
		GradientDrawable gd = (GradientDrawable) btn_sure.getBackground();
		gd.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		btn_sure.setText(text);
		btn_sure.setVisibility(View.VISIBLE);
		ButtonColorFilter.setButtonFocusChanged(btn_sure);
		
		btn_sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					// The listener receives which = BUTTON_POSITIVE. The dialog
					// is dismissed afterwards even when the listener is null.
					listener.onClick(DialogWithNewSysColor2.this, DialogInterface.BUTTON_POSITIVE);
				}
				dismiss();
			}
		});
		// The super call also records the text and listener in AlertDialog's own positive-button
		// slot; the button the user actually sees is the custom one wired above.
		super.setButton(text, listener);
	}

	@Override
	public void setButton3(CharSequence text, final DialogInterface.OnClickListener listener)
	{
		final Button btn_sure;
		// viewType decides which view becomes the negative button. Style 1 reuses the single
		// confirm button and tints it; any other style uses the untinted cancel button in the
		// two-button row.
		if(viewType == 1){ 
			btn_sure = (Button) mView.findViewById(R.id.dialog_with_syscolor_btn_confirm);
			GradientDrawable gd = (GradientDrawable) btn_sure.getBackground();
			gd.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		}
		else{
			btn_sure = (Button) mView.findViewById(R.id.dialog_with_syscolor_btn_cancel);
		}
		
		btn_sure.setText(text);
		btn_sure.setVisibility(View.VISIBLE);
		
		btn_sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{	
				if (listener != null)
				{
					// The listener receives which = 0, not one of the DialogInterface button
					// constants; the dialog is then dismissed whether or not a listener was given.
					listener.onClick(DialogWithNewSysColor2.this, 0);
				}
				dismiss();
			}
		});
		super.setButton3(text, listener);
	}

	/**
	 * Holds one dialog from construction onward; each setter mutates that same instance instead of
	 * storing state in AlertDialog.Builder.
	 */
	public static class Builder extends AlertDialog.Builder
	{
		private Context mContext;
		private DialogWithNewSysColor2 md;

		public Builder(Context context,int style)
		{
			super(context);
			md = new DialogWithNewSysColor2(context);
			// With both flags off, neither the back key nor a touch outside closes the dialog;
			// only the button handlers' dismiss() calls do.
			md.setCanceledOnTouchOutside(false);
			md.setCancelable(false);
			mContext = context;
		
			// viewType has to be set here, before setNegativeButton, because setButton3 reads it
			// to choose its target button.
			md.viewType = style;
			
			if(md.viewType == 1){
				md.ll_btn.setVisibility(View.GONE);
				md.btn_confirm.setVisibility(View.VISIBLE);
			}
			else{
				md.ll_btn.setVisibility(View.VISIBLE);
				md.btn_confirm.setVisibility(View.GONE);
			}
			
		}

		@Override
		public Builder setMessage(CharSequence message)
		{
			md.setMessage(message);
			return this;
		}

		@Override
		public Builder setTitle(CharSequence title)
		{
			md.setTitle(title);
			return this;
		}

		@Override
		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			md.setButton(text, listener);
			return this;
		}

		@Override
		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			md.setButton3(text, listener);
			return this;
		}

		/**
		 * Returns the instance built in the constructor, so calling create() again yields the same
		 * dialog.
		 */
		@Override
		public DialogWithNewSysColor2 create()
		{
			return md;
		}
	}
}
