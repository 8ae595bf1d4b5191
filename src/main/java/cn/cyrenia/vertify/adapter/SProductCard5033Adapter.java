/*
 * Binds a list of product records to rows inflated from the 5033 card layout, each showing a large
 * image, a title, the current price, and either original-price details or virtual-product details.
 * The constructor fixes one image size for the whole adapter, from the screen width and the page's
 * tab position, and getView applies that size once when a row is first inflated. Rows are recycled
 * through a holder kept in the view tag, so every bind resets each view's text, visibility and
 * strike-through state rather than relying on layout defaults.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynProductVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import java.util.ArrayList;

/**
 * 产品展示模板5033
 */
public class SProductCard5033Adapter extends TempBaseAdapter
{

	private Context context;
	private ArrayList<DynProductReturnVo> itemList;
	/**
	 * Page settings; only its tab position is read, and only in the constructor.
	 */
	private DynProductVo pageItem;

	private LayoutInflater mInflater;

	/**
	 * Image size in pixels, computed once in the constructor and shared by every row.
	 */
	int imgWidth;
	int imgHeight;
	int imgMargin;

	public SProductCard5033Adapter(Context context, DynProductVo pageItem, ArrayList<DynProductReturnVo> itemList)
	{
		this.mInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		this.pageItem = pageItem;
		this.itemList = itemList;
		this.context = context;

		imgMargin = PublicUtil.dip2px(15);
		// With the tab at the top the image loses one margin on each side; in any other position
		// two margins per side are taken off the screen width.
		if(YYGYContants.POSITION_TOP.equals(pageItem.getStyle_tabPosition())){
			imgWidth = YYGYContants.screenWidth - 2 * imgMargin;
			// Height keeps roughly a 58:27 ratio, but the integer division runs first and
			// truncates: with screenWidth 1080 and a 45-pixel margin, width is 990, 990 / 58 is
			// 17, and height is 459 rather than 460.8.
			imgHeight = (imgWidth / 58) * 27;
		}else{
			// Example: 1080 - 4 * 45 gives 900, so height is (900 / 58) * 27 = 15 * 27 = 405.
			imgWidth = YYGYContants.screenWidth - 4 * imgMargin;
			imgHeight = (imgWidth / 58) * 27;
		}
	}

	@Override
	public int getCount()
	{
		// itemList must be non-null, since its size is read directly on every call.
		return itemList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	/**
	 * Finds and caches the child views only when no recycled view is supplied, then fills them
	 * from the record at the given position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ListItemHolder holder;

		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.s_product_item5033, null);

			holder = new ListItemHolder();
			holder.mrel_root = (RelativeLayout) convertView.findViewById(R.id.dyn_item5033_ll_root);
			holder.mLL_content = (LinearLayout) convertView.findViewById(R.id.dyn_item5033_ll_content);

			holder.img = (RemoteImageView) convertView.findViewById(R.id.dyn_item5033_img);
			holder.tv_soldNum = (TextView) convertView.findViewById(R.id.dyn_item5033_tv_selnum);
			holder.tv_commentnum = (TextView) convertView.findViewById(R.id.dyn_item5033_tv_commentnum);
			holder.tv_title = (TextView) convertView.findViewById(R.id.dyn_item5033_tv_title);
			holder.tv_price = (TextView) convertView.findViewById(R.id.dyn_item5033_tv_price);
			holder.tv_orgPrice = (TextView) convertView.findViewById(R.id.dyn_item5033_tv_orgprice);
			holder.tv_type = (TextView) convertView.findViewById(R.id.dyn_item5033_tv_act_type);
			holder.tv_virtualMsg = (TextView) convertView.findViewById(R.id.dyn_item5033_tv_virtual_msg);
			holder.iv_see = (ImageView)convertView.findViewById(R.id.dyn_item5033_iv_see);
			holder.iv_sell = (ImageView)convertView.findViewById(R.id.dyn_item5033_iv_sell);

			// Size and margins are set only at inflation; recycled rows keep them because the size
			// never changes after construction.
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
			params1.setMargins(imgMargin, imgMargin, imgMargin, imgMargin);
			holder.img.setLayoutParams(params1);

			// The holder stored here is what the else-branch reads back, which saves repeating the
			// findViewById lookups on reuse.
			convertView.setTag(holder);

		} else
		{
			holder = (ListItemHolder) convertView.getTag();
		}

		DynProductReturnVo vo = itemList.get(position);
		// Only non-null records are bound; for a null record the row is returned as it is.
		if (vo != null)
		{
			holder.img.setDefaultImage(R.drawable.def_images_100);
			holder.img.setImageUrl(vo.getPicPath());
			
			holder.tv_price.setText(YYGYContants.moneyFlag + vo.getPrice());
			// Flag "1" marks a virtual product: the retail price is shown without strike-through,
			// along with a sold count and use/appointment times, and the sold-count and icon views
			// are hidden. Any other value takes the physical-product layout.
			if("1".equals(vo.getIsVirtual())){//虚拟产品显示门市价、已售出数量及使用/预约时间
				holder.tv_orgPrice.setText(" 门市价"+YYGYContants.moneyFlag +  vo.getRetailPrice());
				// Strike-through is cleared explicitly because a recycled row may have been struck
				// through by the other branch.
				holder.tv_orgPrice.setPaintFlags(holder.tv_orgPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				holder.tv_orgPrice.setVisibility(View.VISIBLE);
				holder.tv_soldNum.setVisibility(View.GONE);
				holder.iv_see.setVisibility(View.GONE);
				holder.iv_sell.setVisibility(View.GONE);
				
				// In this branch the comment-count view carries the sold count instead.
				holder.tv_commentnum.setText("已售出" + ":" + vo.getSoldCount());
				holder.tv_virtualMsg.setText(vo.getUseTime()+"|"+vo.getAppointmentTime());
				holder.tv_virtualMsg.setVisibility(View.VISIBLE);
			}else{
				holder.tv_soldNum.setVisibility(View.VISIBLE);
				holder.iv_see.setVisibility(View.VISIBLE);
				holder.iv_sell.setVisibility(View.VISIBLE);
				holder.tv_orgPrice.setText(YYGYContants.moneyFlag +  vo.getOriPrice());
				// Only the exact string "0" hides the original price; a value such as "0.00" is
				// still shown, struck through.
				if("0".equals(vo.getOriPrice())){
					holder.tv_orgPrice.setVisibility(View.GONE);
				}else{
					holder.tv_orgPrice.setVisibility(View.VISIBLE);
				}
				holder.tv_commentnum.setText(vo.getCommentCount());
				holder.tv_soldNum.setText(vo.getSoldCount());
				holder.tv_virtualMsg.setVisibility(View.GONE);

				holder.tv_orgPrice.setPaintFlags(holder.tv_orgPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// Type "1", "2" or "3" puts the new, hot or recommended drawable before the title
			// through TBaseParam.getSpanStrStartPic with black text; any other value, including
			// null, shows the plain title.
			int colorInt = Color.parseColor("#000000");
			// 标题前的新品/热销/推荐图标
			if ("1".equals(vo.getType())) {
				holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context, vo.getTitle(),R.drawable.p_new, colorInt, 24, 13));
			}else if("2".equals(vo.getType())){
				holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context, vo.getTitle(),R.drawable.p_hot, colorInt, 24, 13));
			}else if("3".equals(vo.getType())){
				holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context, vo.getTitle(),R.drawable.p_rec, colorInt, 24, 13));
			}else{
				holder.tv_title.setText(vo.getTitle());
			}
			// The label is made visible first so that a row hidden by an earlier bind can show
			// again. Activity types 2, 1 and 3 get the full-reduction, discount and coupon labels,
			// and any other number hides the label.
			holder.tv_type.setVisibility(View.VISIBLE);
			// 活动类型
			if (vo.getActivityType() == 2) {
				holder.tv_type.setText("满减");
			} else if (vo.getActivityType() == 1) {
				holder.tv_type.setText("折扣");
			} else if(vo.getActivityType() == 3) {
				holder.tv_type.setText("优惠券");
			}else{
				holder.tv_type.setVisibility(View.GONE);
			}
		}

		return convertView;
	}


	/**
	 * Child views of one row, created once per inflated view and reused for every position later
	 * bound to it.
	 */
	static class ListItemHolder
	{
		RemoteImageView img;//图片
		TextView tv_soldNum;//出售数量
		TextView tv_commentnum;//评论数
		TextView tv_title;//标题
		TextView tv_price;//现价
		TextView tv_orgPrice;//原价
		TextView tv_type;//活动类型
		TextView tv_virtualMsg;//虚拟信息
		LinearLayout mLL_content;
		RelativeLayout mrel_root;
		ImageView iv_see;
		ImageView iv_sell;
	}

}
