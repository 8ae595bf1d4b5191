/*
 * Serializable item with an int showType, title, prices, sold count, picture fields, note,
 * creation time, content, and a settable string id.
 */
package cn.cyrenia.mcd.vo.dyn;

import java.io.Serializable;

public class Dyn5007ReturnVo implements Serializable {

	/**
	 * Changing this value breaks deserialization of instances serialized under the old one.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The only int field, which reads 0 when absent.
	 */
	private int showType;
	private String title;
	private String picPath;
	private String price;
	private String oriPrice;
	private String soldCount;
	private String picUrl;
	private String note;
	private String createTime;
	private String content;



	/**
	 * id is the only field with a setter.
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getShowType() {
		return showType;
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

	public String getPicUrl() {
		return picUrl;
	}

	public String getNote() {
		return note;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}
}
