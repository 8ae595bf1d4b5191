/*
 * Serializable list entry, extending BaseReturnVo, shared by the banner, headline and category
 * lists in InfoReleaseBaseVo and the member release list in InfoReleaseMemberVo. Identity and
 * listing data (release id, price, detail flag, member name and picture, sub-category id) have
 * getters only. Display fields such as title, pictures, location, status, name and the dynamic
 * id/type pairs also have setters, so callers can change what an entry shows after it is built. No
 * setter validates its input.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

/**
 * 信息列表项(banner、头条、分类、信息)
 */
public class InfoListBaseVo extends BaseReturnVo implements Serializable {

	/**
	 * Kept at 1L so data serialized earlier still matches this class.
	 */
	private static final long serialVersionUID = 1L;

	private String infoReleaseId;
	private String title;
	private String title2;
	private String picUrl;
	private String picUrl2;
	/**
	 * Price is text, not a number, so any arithmetic on it needs parsing and a null check by the
	 * caller.
	 */
	private String price;
	private String location;
	private String status;
	private String listShowDetail;
	private String memberName;
	private String memberPicUrl;
	/**
	 * dynamicType is a String here, while selfViewBannerItemVo keeps its type as an int, so values
	 * moved between the two need conversion.
	 */
	private String dynamicId;
	private String dynamicType;
	/**
	 * A second id/type pair, set and read independently of the first; nothing here keeps the two
	 * pairs consistent.
	 */
	private String dynamicId2;
	private String dynamicType2;
	private String name;
	private String categoryAppSubId;

	public String getInfoReleaseId() {
		return infoReleaseId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPicUrl2() {
		return picUrl2;
	}

	public void setPicUrl2(String picUrl2) {
		this.picUrl2 = picUrl2;
	}

	public String getPrice() {
		return price;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getListShowDetail() {
		return listShowDetail;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getMemberPicUrl() {
		return memberPicUrl;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getDynamicType() {
		return dynamicType;
	}

	public void setDynamicType(String dynamicType) {
		this.dynamicType = dynamicType;
	}

	public String getDynamicId2() {
		return dynamicId2;
	}

	public void setDynamicId2(String dynamicId2) {
		this.dynamicId2 = dynamicId2;
	}

	public String getDynamicType2() {
		return dynamicType2;
	}

	public void setDynamicType2(String dynamicType2) {
		this.dynamicType2 = dynamicType2;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategoryAppSubId() {
		return categoryAppSubId;
	}
}
