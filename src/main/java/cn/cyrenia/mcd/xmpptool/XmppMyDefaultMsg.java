/*
 * Builds a Smack extension element in this namespace that carries the app's message metadata as
 * named values. The picture variant builds the base element and adds width and height.
 */
package cn.cyrenia.mcd.xmpptool;

import org.jivesoftware.smack.packet.DefaultExtensionElement;

/**
 * 消息扩展 cyrenia:msg: 消息类型, 发送时间, 应用, 咨询对象(1 商品 2 订单 3 好友), 图片尺寸
 */
public class XmppMyDefaultMsg {

	public static final String ELEMENT = "rootMsg";
	public static final String NAMESPACE = "cyrenia:msg";

	public static DefaultExtensionElement getMyDefaultMsg(String msgType, String sendTime, String appId,
			int idType, String productId, String orderId) {
		DefaultExtensionElement element = new DefaultExtensionElement(ELEMENT, NAMESPACE);
		setValue(element, "msgType", msgType);
		setValue(element, "sendTime", sendTime);
		setValue(element, "appId", appId);
		// The integers are always written, while null strings are left out of the element.
		setValue(element, "idType", Integer.toString(idType));
		setValue(element, "productId", productId);
		setValue(element, "orderId", orderId);
		return element;
	}

	public static DefaultExtensionElement getMyDefaultPicMsg(String msgType, String sendTime, String appId,
			int width, int height, int idType, String productId, String orderId) {
		// Reuses the base element, so the two variants differ only in width and height.
		DefaultExtensionElement element = getMyDefaultMsg(msgType, sendTime, appId, idType, productId, orderId);
		setValue(element, "width", Integer.toString(width));
		setValue(element, "height", Integer.toString(height));
		return element;
	}

	private static void setValue(DefaultExtensionElement element, String name, String value) {
		// Null values are skipped, so a message without, for example, an order id carries no
		// orderId entry.
		if (value != null) {
			element.setValue(name, value);
		}
	}
}
