/*
 * Serializable detail view of one release: title, url, contact phone, jid, a collection flag and a
 * picture list typed with PicListVo from the hotel package. All members are getters, so this
 * class's code never sets a field.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;
import java.util.ArrayList;

import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;

/**
 * 信息详情
 */
public class InfoReleaseDetailVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;
	private String phone;
	private String jid;
	private String isCollection;
	private ArrayList<PicListVo> picList;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getPhone() {
		return phone;
	}

	public String getJid() {
		return jid;
	}

	public String getIsCollection() {
		return isCollection;
	}

	public ArrayList<PicListVo> getPicList() {
		return picList;
	}
}
