/*
 * Draws the theme's listDivider drawable between RecyclerView items. getItemOffsets reserves a gap
 * of size() pixels after every item. onDraw paints the divider into that gap, across the parent's
 * padded width for vertical lists or its padded height for horizontal ones.
 */
package cn.cyrenia.mcd.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的分割线 (系统 listDivider): 方向 1 纵向列表, 画在每行下方; 0 横向列表, 画在每列右侧
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	public static final int HORIZONTAL_LIST = 0;
	public static final int VERTICAL_LIST = 1;

	private Drawable mDivider;
	private int mOrientation;

	public DividerItemDecoration(Context context, int orientation) {
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.listDivider });
		mDivider = a.getDrawable(0);
		a.recycle();
		mOrientation = orientation;
	}

	private int size() {
		if (mDivider == null) {
			return 0;
		}
		// The max with 1 keeps the gap at least one pixel when the drawable reports no intrinsic
		// size, as a ColorDrawable does with -1.
		return mOrientation == VERTICAL_LIST ? Math.max(1, mDivider.getIntrinsicHeight()) : Math.max(1, mDivider.getIntrinsicWidth());
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// With no divider in the theme, size() is 0, so no space is reserved and nothing is drawn.
		if (mDivider == null) {
			return;
		}
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (mOrientation == VERTICAL_LIST) {
				// The divider starts just past the child's bottom margin, which places it in the
				// gap getItemOffsets added below that child.
				int top = child.getBottom() + params.bottomMargin;
				mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size());
			} else {
				int left = child.getRight() + params.rightMargin;
				mDivider.setBounds(left, parent.getPaddingTop(), left + size(), parent.getHeight() - parent.getPaddingBottom());
			}
			mDivider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == VERTICAL_LIST) {
			outRect.set(0, 0, 0, size());
		} else {
			outRect.set(0, 0, size(), 0);
		}
	}
}
