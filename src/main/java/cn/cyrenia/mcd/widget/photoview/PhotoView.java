/*
 * Makes a remote image that, once enabled, zooms with pinch and double tap, while a single tap
 * still counts as a click. Touch events go to a scale detector and then a gesture detector, and
 * both change one shared scale through setZoom. Zoom changes the view's own scaleX and scaleY.
 * While zoomed, or while more than one finger is down, the parent is asked not to take the
 * touches. Until enable() is called, touches take the normal image-view path.
 */
package cn.cyrenia.mcd.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import cn.cyrenia.mcd.widget.RemoteImageView;

/**
 * 可缩放的图片：enable()后双指缩放、双击放大/还原，单击仍触发点击事件
 */
public class PhotoView extends RemoteImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	/**
	 * Read on every touch, so calling enable() later takes effect at the next event.
	 */
	private boolean isEnable = false;
	/**
	 * The zoom factor shared by both detectors and kept within MIN_SCALE..MAX_SCALE by setZoom.
	 */
	private float scale = MIN_SCALE;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		super(context);
		init(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The pinch factor multiplies the current scale. For example, 2.5 × 1.5 = 3.75,
				// which setZoom caps at 3.
				setZoom(scale * detector.getScaleFactor());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Clicks fire only after the double-tap window has passed, so a double tap never
				// also clicks.
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Acts as a toggle: any zoom above 1 goes back to 1, and no zoom jumps to 2.
				setZoom(scale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE);
				return true;
			}
		});
	}

	/**
	 * 开启缩放
	 */
	public void enable() {
		isEnable = true;
	}

	private void setZoom(float newScale) {
		// Clamps every zoom to between 1 and 3 before applying it. For example, a request of 0.6
		// becomes 1.
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
		setScaleX(scale);
		setScaleY(scale);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnable) {
			return super.onTouchEvent(event);
		}
		// Both detectors see every event, so a pinch and a tap can be recognised from the same
		// stream.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		//放大时不让ViewPager翻页
		if (getParent() != null) {
			// Passing false here lets the parent take touches again once the image is back at 1
			// with a single finger.
			getParent().requestDisallowInterceptTouchEvent(scale > MIN_SCALE || event.getPointerCount() > 1);
		}
		// Once enabled, the view keeps every touch sequence so that the detectors receive the
		// follow-up events.
		return true;
	}
}
