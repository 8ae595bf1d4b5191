/*
 * Holds one saved contact address: its ids, address texts, contact person and phone, sex,
 * location, range flag, a count and an edit flag. Most fields have setters, so the object can be
 * built or altered locally; isOutRange and addressName have only getters. It is Serializable, and
 * every field is a String, int or boolean, so whole instances can be written and read back.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import java.io.Serializable;

public class MyAddressListInfroVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String baiduAddress;
	private String detailAddress;
	private String contactPerson;
	private String sex;
	private String contactPhone;
	private String location;
	private String addressId;
	private String isOutRange;
	/**
	 * count and edit are primitives, so a new instance starts at 0 and false.
	 */
	private int count;
	private String addressName;
	/**
	 * edit has isEdit and setEdit rather than a get prefix, following the JavaBeans naming for
	 * boolean properties.
	 */
	private boolean edit;

	public String getBaiduAddress() {
		return baiduAddress;
	}

	public void setBaiduAddress(String baiduAddress) {
		this.baiduAddress = baiduAddress;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getIsOutRange() {
		return isOutRange;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getAddressName() {
		return addressName;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}
}
