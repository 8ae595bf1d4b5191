/*
 * One carousel entry of the points mall, with picture, link type, target id, product name and
 * product URL.
 */
package cn.cyrenia.mcd.vo.appSpread;

/**
 * 推广商城轮播（节点 galleryList）：type 1 分类（typeId 为分类 id），2 商品（typeId 为商品 id）
 */
public class SpreadMallBannerVo {

	private String galleryPicUrl;
	/**
	 * type is a string, so compare it with "1" or "2" rather than with numbers; what typeId means
	 * depends on it.
	 */
	private String type;
	private String typeId;
	private String productName;
	private String productUrl;

	public String getGalleryPicUrl() {
		return galleryPicUrl;
	}

	public String getType() {
		return type;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductUrl() {
		return productUrl;
	}
}
