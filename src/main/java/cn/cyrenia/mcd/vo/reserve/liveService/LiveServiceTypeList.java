/*
 * Holds one service type, an id and a name, settable and Serializable so it can travel inside
 * LiveServiceDetailHomeVo when that object is serialized.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import java.io.Serializable;

public class LiveServiceTypeList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serviceTypeId;
	private String serviceTypeName;

	public String getServiceTypeId() {
		return serviceTypeId;
	}

	public String getServiceTypeName() {
		return serviceTypeName;
	}

	public void setServiceTypeId(String serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
	}

	public void setServiceTypeName(String serviceTypeName) {
		this.serviceTypeName = serviceTypeName;
	}
}
