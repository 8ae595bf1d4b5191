/*
 * Read-only list entry, extending BaseReturnVo, that carries two groups of data. One is item
 * display data: picture, name, subtitle, label and update tips. The other is payment and reading
 * data: pay type, source, purchase flag and paid contents. The class declares getters only, so its
 * own code never sets any field.
 */
package cn.cyrenia.mcd.vo.free;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;
import java.util.ArrayList;

public class SortListItemVo extends BaseReturnVo {
	private String id;
	private String galleryText;
	private String payType;
	private String sourceType;
	private String readId;
	private String createTime;
	/**
	 * Flags such as isBuy and isPay are strings, so an unset flag is null rather than false.
	 */
	private String isBuy;
	/**
	 * The getter hands back this list itself, so edits by a caller change this object; it is null
	 * when unset.
	 */
	private ArrayList<PayReadContentVo> payReadContents;
	/**
	 * A primitive int kept apart from payReadContents; nothing here ties it to that list's size,
	 * and it reads 0 when unset.
	 */
	private int payReadContentCoun;

	private String isPay;
	private String picUrl;
	private String name;
	private String updateTips;
	private String subtitle;
	private String label;
	private String sortId;

	public String getIsPay() {
		return isPay;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getName() {
		return name;
	}

	public String getUpdateTips() {
		return updateTips;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getLabel() {
		return label;
	}

	public String getSortId() {
		return sortId;
	}

	public String getId() {
		return id;
	}

	public String getGalleryText() {
		return galleryText;
	}

	public String getPayType() {
		return payType;
	}

	public String getSourceType() {
		return sourceType;
	}

	public String getReadId() {
		return readId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getIsBuy() {
		return isBuy;
	}

	public ArrayList<PayReadContentVo> getPayReadContents() {
		return payReadContents;
	}

	public int getPayReadContentCoun() {
		return payReadContentCoun;
	}
}
