/*
 * Serializable record tying a user JID to a service JID, with the service's name, avatar and
 * nickname, an idType code, and product and order ids that may stay null. Because it is
 * Serializable, a whole instance can travel through an Intent extra or a Bundle. All ten fields
 * have getters and setters, and nothing here validates them.
 */
package cn.cyrenia.mcd.vo.xmpp;

import java.io.Serializable;

/**
 * 商户客服信息
 */
public class ServerInfoVo implements Serializable {

	/**
	 * Keep this unchanged when fields are added so that previously serialized instances still
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String appId;
	private String userJid;
	private String serverJid;
	private String serviceName;
	private String serviceHeadFace;
	private String serviceUserNickName;
	/**
	 * The only primitive field, so an unset value reads as 0; its codes are not interpreted in
	 * this class.
	 */
	private int idType;
	private String productId;
	private String orderId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUserJid() {
		return userJid;
	}

	public void setUserJid(String userJid) {
		this.userJid = userJid;
	}

	public String getServerJid() {
		return serverJid;
	}

	public void setServerJid(String serverJid) {
		this.serverJid = serverJid;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceHeadFace() {
		return serviceHeadFace;
	}

	public void setServiceHeadFace(String serviceHeadFace) {
		this.serviceHeadFace = serviceHeadFace;
	}

	public String getServiceUserNickName() {
		return serviceUserNickName;
	}

	public void setServiceUserNickName(String serviceUserNickName) {
		this.serviceUserNickName = serviceUserNickName;
	}

	public int getIdType() {
		return idType;
	}

	public void setIdType(int idType) {
		this.idType = idType;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
