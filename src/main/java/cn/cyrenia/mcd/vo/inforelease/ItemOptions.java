/*
 * Serializable option shared by single-choice, multi-choice and linked lists. It holds an id,
 * content, picture, category id and a select flag, with a second level of choices in
 * linkageItemOptions. Every field except the linked list has a setter.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选项(单选/多选/联动的一项)
 */
public class ItemOptions implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String content;
	private String picUrl;
	private String cateId;
	/**
	 * A primitive flag that stays false until setSelect(true); setting one option leaves the
	 * others in the same list untouched.
	 */
	private boolean select;
	private ArrayList<InfoLinkItemOptionVo> linkageItemOptions;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public ArrayList<InfoLinkItemOptionVo> getLinkageItemOptions() {
		return linkageItemOptions;
	}
}
