/*
 * Shows one line of item text whose background, font and horizontal alignment come from the item's
 * style fields.
 */
package cn.cyrenia.vertify.activity.free.self;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;
import cn.cyrenia.vertify.activity.ISelfView;

public class SelfSignLineTextView extends TextView implements ISelfView{

	@SuppressWarnings("unused")
	private Context context;
	private SelfDefineItemVo vo;
	
	public SelfSignLineTextView(final Context context,SelfDefineItemVo vo){
		super(context);
		this.vo=vo;
		this.context = context;
		// The background is applied in the constructor before init, so init handles only text,
		// alignment and line count.
		FunctionPublic.setBackground(this, vo.getStyle_bgType(), vo.getStyle_bgPic(), vo.getStyle_bgColor());
		init();
	}
	
	public void init(){
		FunctionPublic.setTextStyle(this, vo.getStyle_textSize(), vo.getStyle_textColor(), vo.getStyle_textBold());//设置字体
		
		this.setText(vo.getData_text());//设置内容
		Log.e("CGGCGG", String.valueOf(vo.getData_text()));
		// Alignment code 0 means left, 1 centered and 2 right, each vertically centered; any other
		// value leaves the TextView's default gravity.
		int textAlign = FunctionPublic.str2int(vo.getStyle_textAlign());
		switch (textAlign) {
		case 0:
			this.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			break;
		case 1:
			this.setGravity(Gravity.CENTER);
			break;
		case 2:
			this.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			break;
		default:
			break;
		}
		// Text past the first line is not shown.
		this.setMaxLines(1);//设置单行显示
		
	}
	
	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onDestroy() {
		
	}
	

	@Override
	public boolean isOnMethod() {
		return false;
	}

}
