/*
 * Holds one product row: pictures, prices, sales and comment counts, virtual-goods times, and the
 * row type fields that a combined search result carries along. Prices and counts are kept as
 * Strings. Picture sizes, activityType, count and showType are ints that default to 0. No method
 * assigns any field.
 */
package cn.cyrenia.mcd.vo.dyn;

/**
 * 商品列表中的一件商品（节点 shopProducts）
 */
public class DynProductReturnVo {
	private String picUrl;
	private String goodRate;
	private String tag;

	private String isVirtual;
	private String useTime;
	private String appointmentTime;
	/**
	 * retailPrice sits beside price and oriPrice; this class does not compare or format any of the
	 * three.
	 */
	private String retailPrice;
	/**
	 * Height and width are ints, so a product with no size reads 0 x 0; a reader that divides one
	 * by the other must check for 0 first.
	 */
	private int picHeight;
	private int picWidth;
	/**
	 * galleryPic is a single String, separate from picUrl and picPath.
	 */
	private String galleryPic;


	private String id;
	private String title;
	private String picPath;
	private String price;
	private String oriPrice;
	private String soldCount;
	private String commentCount;
	private String type;
	/**
	 * activityType is an int code; its values are not interpreted anywhere in this class.
	 */
	private int activityType;
	private int count;
	// 综合搜索(5007)的结果行: 行类型和新闻行的字段, 转成 Dyn5007ReturnVo 时带过去
	private int showType;
	private String note;
	private String createTime;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getPrice() {
		return price;
	}

	public String getOriPrice() {
		return oriPrice;
	}

	public String getSoldCount() {
		return soldCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getType() {
		return type;
	}

	public int getActivityType() {
		return activityType;
	}

	public int getCount() {
		return count;
	}

	public String getIsVirtual() {
		return isVirtual;
	}

	public String getUseTime() {
		return useTime;
	}

	public String getAppointmentTime() {
		return appointmentTime;
	}

	public String getRetailPrice() {
		return retailPrice;
	}

	public int getPicHeight() {
		return picHeight;
	}

	public int getPicWidth() {
		return picWidth;
	}

	public String getGalleryPic() {
		return galleryPic;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getGoodRate() {
		return goodRate;
	}

	public String getTag() {
		return tag;
	}

	public int getShowType() {
		return showType;
	}

	public String getNote() {
		return note;
	}

	public String getCreateTime() {
		return createTime;
	}
}
