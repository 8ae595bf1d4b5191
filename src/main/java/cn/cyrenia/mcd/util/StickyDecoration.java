/*
 * getItemOffsets and onDraw together give each group's first row a header strip above it, and
 * onDrawOver paints the current group's header over the top of the list. Groups are worked out
 * from FriendFragment.rosterList by position, so that static list must match the adapter's
 * positions.
 */
package cn.cyrenia.mcd.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.cyrenia.mcd.vo.xmpp.RosterListVo;
import cn.cyrenia.vertify.activity.xmpp.xf.FriendFragment;

import java.util.List;

/**
 * 好友列表的字母分组头: 每组第一个好友上方留出一条写着首字母的头, 当前组的头悬停在列表顶部;
 * 好友取自 FriendFragment.rosterList, 首字母不是 A-Z 的归入 "#"
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {

	private int headHeight;
	private int textLeft;
	private Paint bgPaint = new Paint();
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public StickyDecoration(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels rounding to nearest: 28 dp at density 3 gives 84.5 and truncates
		// to 84.
		headHeight = (int) (28 * density + 0.5f);
		textLeft = (int) (12 * density + 0.5f);
		bgPaint.setColor(Color.parseColor("#EEEEEE"));
		textPaint.setColor(Color.parseColor("#616161"));
		textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	private String getGroup(int position) {
		List<RosterListVo> list = FriendFragment.rosterList;
		// A position outside the list, or a missing or empty first letter, falls into "#".
		if (position < 0 || position >= list.size() || list.get(position).getFirstLetter() == null
				|| list.get(position).getFirstLetter().length() == 0) {
			return "#";
		}
		char c = list.get(position).getFirstLetter().toUpperCase().charAt(0);
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	private boolean isFirstInGroup(int position) {
		// Position 0 always starts a group; any other position starts one when its group differs
		// from the previous row's.
		return position == 0 || !getGroup(position).equals(getGroup(position - 1));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
			outRect.top = headHeight;
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
				// Draws the header in the gap getItemOffsets reserved, headHeight above the
				// child's top.
				drawHead(c, parent, child.getTop() - headHeight, getGroup(position));
			}
		}
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (parent.getChildCount() == 0) {
			return;
		}
		View first = parent.getChildAt(0);
		int position = parent.getChildAdapterPosition(first);
		if (position == RecyclerView.NO_POSITION || FriendFragment.rosterList.size() == 0) {
			return;
		}
		int top = 0;
		// 下一组的头顶上来时, 当前的头随之上移
		if (position + 1 < FriendFragment.rosterList.size() && isFirstInGroup(position + 1)
				&& first.getBottom() < headHeight) {
			// With headHeight 84 and the first child's bottom at 50, top becomes -34, so part of
			// the header is pushed off the top.
			top = first.getBottom() - headHeight;
		}
		// onDrawOver paints after the items, so this header covers rows scrolled beneath the top.
		drawHead(c, parent, top, getGroup(position));
	}

	private void drawHead(Canvas c, RecyclerView parent, int top, String text) {
		c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + headHeight, bgPaint);
		// Placing the baseline at the middle plus a third of the text size roughly centres the
		// letter vertically.
		c.drawText(text, parent.getPaddingLeft() + textLeft, top + headHeight / 2 + textPaint.getTextSize() / 3, textPaint);
	}
}
