/*
 * Callbacks from a takeaway product-list row to its owner, keyed by row position, except details,
 * which are keyed by product id.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.widget.ImageView;

/**
 * 外卖商品列表行内的点击回调（加、减、选规格、不在售提示、查看详情）
 */
public interface ProductItemClickListener {

	void onAddClick(int position, ImageView addView);

	void onDelClick(int position);

	void onRegularClick(int position);

	void onPopClick(int position);

	void onItemClick(String productId);
}
