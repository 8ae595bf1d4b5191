/*
 * Declares a callback reporting a rotation angle change around a pivot point.
 */
package cn.cyrenia.mcd.widget.photoview;

interface OnRotateListener {
	public void onRotate(float deltaAngle, float startX, float startY);
}
