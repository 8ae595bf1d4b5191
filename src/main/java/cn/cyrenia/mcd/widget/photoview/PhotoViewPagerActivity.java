/*
 * Shows a swipeable gallery of images whose paths or URLs arrive as a serialized list in the
 * launching intent, starting at a given page index. onCreate builds a pager adapter that creates
 * one zoomable view per page, loading http/https entries remotely and any other string from a
 * local file. Tapping a page stores its bitmap in a shared field and toggles a bottom popup menu.
 * The popup's save button writes that stored bitmap to external storage. The popup is created
 * first in onCreate because the page tap handlers and onKeyDown both use it.
 */
package cn.cyrenia.mcd.widget.photoview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.file.StorageAllocator;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 图片轮播
 */
@SuppressLint("ShowToast")
public class PhotoViewPagerActivity extends Activity implements View.OnClickListener{

	/**
	 * Intent extra key for the image list; its value must be a serializable ArrayList of strings.
	 */
	public static String PARAM_PICURLS = "picUrls";
	public static String PARAM_INITPOSITION = "initPosition";
	
	/**
	 * Page shown first, read from the intent; it stays 0 when the extra is absent.
	 */
	private int initPosition = 0;
	
    private ViewPager mPager;
    private ArrayList<String> picList; //图片地址列表
    private MyDefinedMenu myMenu;
	/**
	 * Bitmap of the page most recently tapped. The save button writes this one, so it stays null
	 * until a page showing a BitmapDrawable is tapped.
	 */
	private Bitmap mBitmap;
	private Button btn_save,btn_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		myMenu = new MyDefinedMenu(this);
		picList = (ArrayList<String>) getIntent().getSerializableExtra(PARAM_PICURLS);
		initPosition = getIntent().getIntExtra(PARAM_INITPOSITION, 0);
		// A missing or empty list closes the activity at once, because a pager with zero pages has
		// nothing to show.
		if(picList == null || picList.size() ==0){
			this.finish();
			return ;
		}
		System.out.println("initPosition:"+initPosition);
		//创建adapter
        mPager = (ViewPager) findViewById(R.id.pager);
        //用于在两张图片中间预留出一定的空间
        mPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        
        final PagerAdapter adapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return picList.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page gets a new view that destroyItem removes again, so page views are not
				// reused.
				PhotoView photoView = new PhotoView(PhotoViewPagerActivity.this);  
	            photoView.enable();  
	            //设置图片的缩放方式  
	            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	            String picUrl = picList.get(position);
	            //远程图片  
	            if(picUrl.startsWith("http://") || picUrl.startsWith("https://")){
	            	photoView.setImageUrl(picUrl);
	            }else{ //本地图片
	            	photoView.setImageWithFile(picUrl);
	            }
	            
	            //设置点击事件
	            photoView.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View arg0) {
					try {
						// The tapped view is cast to RemoteImageView; a failed cast is caught
						// below, and the tap is then ignored.
						RemoteImageView myView=(RemoteImageView)arg0;
						// If the drawable is not a BitmapDrawable, the tap neither updates the
						// stored bitmap nor opens the menu.
						if(myView.getDrawable() instanceof BitmapDrawable){
							mBitmap=((BitmapDrawable)myView.getDrawable()).getBitmap();
							if (myMenu.isShowing()) {
								myMenu.dismiss(); // 如果菜单界面是运行状态，则单击关闭他
							} else {
								myMenu.showAtLocation(mPager, Gravity.BOTTOM, 0, 0);
							}
						}
						
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
	            container.addView(photoView);
	            return photoView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page key, so an identity check is
				// enough.
				return view == object;
			}
        };
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(initPosition);
    }
    
    /**
     * 创建自定义对话框
     *
     */
	class MyDefinedMenu extends PopupWindow {

		public MyDefinedMenu(Context context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.imageview, null);
			// These buttons are stored in the activity's fields, and their clicks go to the
			// activity's onClick, which dispatches on view id.
			btn_save = (Button) view.findViewById(R.id.imageview_btn_save);
			btn_cancel = (Button) view.findViewById(R.id.imageview_btn_cancel);
			//对每个按键添加监听点击事件  
			ButtonColorFilter.setButtonFocusChanged(btn_cancel);
			ButtonColorFilter.setButtonFocusChanged(btn_save);
			
			btn_save.setOnClickListener(PhotoViewPagerActivity.this);
			btn_cancel.setOnClickListener(PhotoViewPagerActivity.this);
			//设置SelectPicPopupWindow弹出窗体的动画效果  
			this.setAnimationStyle(R.style.mypopwindow_anim_style);
			this.setBackgroundDrawable(null);

			this.setContentView(view);
			//设置SelectPicPopupWindow弹出窗体的宽  
			this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
			//设置SelectPicPopupWindow弹出窗体的高  
			this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			this.setOutsideTouchable(true);
			this.setTouchable(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_btn_save://保存的默认路径
			myMenu.dismiss();
			// This guard covers a save attempted before any page bitmap was captured.
			if (mBitmap == null){
				Toast.makeText(PhotoViewPagerActivity.this, "保存失败,请稍后重试", Toast.LENGTH_SHORT).show();
			}
			else{
				// Files go into a yygy folder under the external storage root, and the success
				// toast shows the full path.
				String dir_Path=StorageAllocator.getExternalStoragePath();
				dir_Path=dir_Path+"/yygy/";
				// The millisecond timestamp in the name keeps repeated saves from overwriting each
				// other unless two saves happen in the same millisecond.
				String fileName="savePic"+System.currentTimeMillis()+".png";
				try {
					ImgUtil.saveMyBitmap(mBitmap, dir_Path,fileName,this);	
					Toast.makeText(PhotoViewPagerActivity.this, "保存成功:"+dir_Path+fileName, Toast.LENGTH_SHORT).show();
				} catch (IOException e)
				{
					Toast.makeText(PhotoViewPagerActivity.this, "保存失败,请稍后重试", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			break;
			
		case R.id.imageview_btn_cancel:
			myMenu.dismiss();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the popup if it is showing and otherwise finishes the activity. There is no
		// return here, so the key then reaches the final return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(myMenu.isShowing())
			{
				myMenu.dismiss();
			}
			else{
				this.finish();
			}
		}
		// The Menu key toggles the same popup as a page tap and returns true so the key counts as
		// handled.
		if (keyCode == KeyEvent.KEYCODE_MENU) {// 定义menu键的动作
			if (myMenu.isShowing()) {
				myMenu.dismiss(); // 如果菜单界面是运行状态，则单击关闭他
			} else {
				myMenu.showAtLocation(mPager, Gravity.BOTTOM, 0, 0);
			}
			return true; // 不执行父类点击事件
		}
			// Every key other than Menu, Back included, returns false without calling the
			// superclass.
			return false;
		}
}
