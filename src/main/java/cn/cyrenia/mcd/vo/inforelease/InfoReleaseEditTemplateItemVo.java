/*
 * Serializable description of one field on the release form. It records what kind of item the
 * field is, how it is selected, whether it is linked or required, its text tip, type and limit,
 * and its option lists. It also links the InfoReleaseSubTemplateVo that holds the submitted value
 * for this item. Only id, title and itemType can be changed through setters.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发布模板的一项
 */
public class InfoReleaseEditTemplateItemVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String itemType;
	private String selectType;
	private String isLinkage;
	private String isRequired;
	private String textTip;
	private String textType;
	/**
	 * The maximum length is kept as a String, so callers must parse it before comparing lengths
	 * and handle null or non-numeric values.
	 */
	private String maxTextLength;
	private String rightContent;
	private String areaCode;
	/**
	 * There are three separate ItemOptions lists; each getter returns its list itself, and any of
	 * them may be null.
	 */
	private ArrayList<ItemOptions> itemOptions;
	private ArrayList<ItemOptions> itemOptions1;
	private ArrayList<ItemOptions> configItemOptions;
	/**
	 * InfoReleaseSubTemplateVo also records templateItemId and itemType, which can be matched
	 * against this item's id and itemType.
	 */
	private InfoReleaseSubTemplateVo submitItem;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getSelectType() {
		return selectType;
	}

	public String getIsLinkage() {
		return isLinkage;
	}

	public String getIsRequired() {
		return isRequired;
	}

	public String getTextTip() {
		return textTip;
	}

	public String getTextType() {
		return textType;
	}

	public String getMaxTextLength() {
		return maxTextLength;
	}

	public String getRightContent() {
		return rightContent;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public ArrayList<ItemOptions> getItemOptions() {
		return itemOptions;
	}

	public ArrayList<ItemOptions> getItemOptions1() {
		return itemOptions1;
	}

	public ArrayList<ItemOptions> getConfigItemOptions() {
		return configItemOptions;
	}

	public InfoReleaseSubTemplateVo getSubmitItem() {
		return submitItem;
	}
}
