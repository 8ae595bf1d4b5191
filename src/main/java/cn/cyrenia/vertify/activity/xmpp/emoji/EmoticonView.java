/*
 * Shows a grid of emoji from EmojiParser, eight per row, with one extra delete cell at the end.
 * init must be called before use. A tap is passed to the listener either as the hex code point or
 * as a delete.
 */
package cn.cyrenia.vertify.activity.xmpp.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.AdapterView;

/**
 * 表情面板: 点一个表情交出它的码点, 最后一格删除
 */
public class EmoticonView extends GridView {

	private static final String DEL = "⌫";

	public EmoticonView(Context context) {
		super(context);
	}

	public EmoticonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(final Context context, final OnEmoticonTapListener listener, Resources res) {
		final String[] codes = EmojiParser.getInstance(context).getCodes();
		// 40 scaled by the screen density, so for example density 3.0 gives cells 120px high.
		final int size = (int) (40 * res.getDisplayMetrics().density);
		setNumColumns(8);
		setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				// One cell more than there are codes, for the delete key: 80 codes give 81 cells,
				// which is 11 rows of 8 with a single cell in the last row.
				return codes.length + 1;
			}

			@Override
			public Object getItem(int position) {
				return position < codes.length ? codes[position] : DEL;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled cell when the grid offers one.
				TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
				tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(22);
				// Parses the hex back into a code point and builds its string; "1F600" lies above
				// the 16-bit range, so it becomes two chars (a surrogate pair).
				tv.setText(position < codes.length
						? new String(Character.toChars(Integer.parseInt(codes[position], 16))) : DEL);
				return tv;
			}
		});
		setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions past the codes can only be the final delete cell.
				if (position < codes.length) {
					listener.onEmoticonTap(codes[position]);
				} else {
					listener.onEmoticonDel();
				}
			}
		});
	}

	public interface OnEmoticonTapListener {
		void onEmoticonTap(String code);

		void onEmoticonDel();
	}
}
