/*
 * Holds one delivery contact entry (an id, name, phone and three address strings) and is
 * Serializable, so an instance can pass through Java serialization.
 */
package cn.cyrenia.mcd.vo.buy;

import java.io.Serializable;

/**
 * 收货地址（节点 contact）
 */
public class BuyAddressVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String phone;
	private String address;
	private String address1;
	private String address2;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * address is the only field with a setter, so the other fields change only through reflective
	 * filling such as a Gson parse.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}
}
