/*
 * Builds and fills one banner page: createView makes the page's view, then onBind puts the item at
 * a given position into it.
 */
package cn.cyrenia.mcd.widget.mzbanner;

import android.content.Context;
import android.view.View;

/**
 * 轮播页的视图：createView创建页面，onBind填入第position项数据
 */
public interface MZViewHolder<T> {

	View createView(Context context);

	void onBind(Context context, int position, T data);
}
