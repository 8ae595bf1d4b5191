/*
 * Holds one picture URL behind a getter and setter pair.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 容器广告图信息
 */
public class ContainerViewVo {

	private String picUrl;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
