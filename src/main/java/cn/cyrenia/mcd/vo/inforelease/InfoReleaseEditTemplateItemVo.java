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
	private String maxTextLength;
	private String rightContent;
	private String areaCode;
	private ArrayList<ItemOptions> itemOptions;
	private ArrayList<ItemOptions> itemOptions1;
	private ArrayList<ItemOptions> configItemOptions;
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

	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}

	public String getIsLinkage() {
		return isLinkage;
	}

	public void setIsLinkage(String isLinkage) {
		this.isLinkage = isLinkage;
	}

	public String getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(String isRequired) {
		this.isRequired = isRequired;
	}

	public String getTextTip() {
		return textTip;
	}

	public void setTextTip(String textTip) {
		this.textTip = textTip;
	}

	public String getTextType() {
		return textType;
	}

	public void setTextType(String textType) {
		this.textType = textType;
	}

	public String getMaxTextLength() {
		return maxTextLength;
	}

	public void setMaxTextLength(String maxTextLength) {
		this.maxTextLength = maxTextLength;
	}

	public String getRightContent() {
		return rightContent;
	}

	public void setRightContent(String rightContent) {
		this.rightContent = rightContent;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public ArrayList<ItemOptions> getItemOptions() {
		return itemOptions;
	}

	public void setItemOptions(ArrayList<ItemOptions> itemOptions) {
		this.itemOptions = itemOptions;
	}

	public ArrayList<ItemOptions> getItemOptions1() {
		return itemOptions1;
	}

	public void setItemOptions1(ArrayList<ItemOptions> itemOptions1) {
		this.itemOptions1 = itemOptions1;
	}

	public ArrayList<ItemOptions> getConfigItemOptions() {
		return configItemOptions;
	}

	public void setConfigItemOptions(ArrayList<ItemOptions> configItemOptions) {
		this.configItemOptions = configItemOptions;
	}

	public InfoReleaseSubTemplateVo getSubmitItem() {
		return submitItem;
	}

	public void setSubmitItem(InfoReleaseSubTemplateVo submitItem) {
		this.submitItem = submitItem;
	}
}
