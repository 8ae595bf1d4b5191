/*
 * Serializable value submitted for one template item, keyed by templateItemId and tagged with
 * itemType. It has slots for text, chosen option ids, a picture and a location. Every field has a
 * setter, and nothing here requires the slots that do not fit the item's type to be set, so those
 * may stay null.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;

/**
 * 提交的模板项的值
 */
public class InfoReleaseSubTemplateVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String templateItemId;
	private String submitText;
	/**
	 * optionId and optionId1 each hold one chosen option id as text.
	 */
	private String optionId;
	private String optionId1;
	private String configOptionIds;
	private String picUrl;
	/**
	 * Latitude and longitude are stored as text, so they pass through without range checks; parse
	 * them before doing any distance math.
	 */
	private String lat;
	private String lng;
	private String itemType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTemplateItemId() {
		return templateItemId;
	}

	public void setTemplateItemId(String templateItemId) {
		this.templateItemId = templateItemId;
	}

	public String getSubmitText() {
		return submitText;
	}

	public void setSubmitText(String submitText) {
		this.submitText = submitText;
	}

	public String getOptionId() {
		return optionId;
	}

	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}

	public String getOptionId1() {
		return optionId1;
	}

	public void setOptionId1(String optionId1) {
		this.optionId1 = optionId1;
	}

	public void setConfigOptionIds(String configOptionIds) {
		this.configOptionIds = configOptionIds;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
}
