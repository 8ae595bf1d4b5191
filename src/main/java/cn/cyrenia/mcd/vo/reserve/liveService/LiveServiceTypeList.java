package cn.cyrenia.mcd.vo.reserve.liveService;

public class LiveServiceTypeList {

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
