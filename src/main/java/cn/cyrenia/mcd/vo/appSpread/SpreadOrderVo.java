/*
 * One points-exchange record with its ids, product, count, points, status and creation time.
 */
package cn.cyrenia.mcd.vo.appSpread;

/**
 * 兑换记录（节点 exchangeRecordList）：status -1 已取消，0 等待审核，1 等待发货，2 已发货，3 已完成
 */
public class SpreadOrderVo {

	private String orderId;
	private String number;
	private String productName;
	private String picUrl;
	private String productCount;
	private String points;
	/**
	 * status is held as a string such as "-1" or "2", so checking it needs string equality or
	 * parsing.
	 */
	private String status;
	private String createTime;

	public String getOrderId() {
		return orderId;
	}

	public String getNumber() {
		return number;
	}

	public String getProductName() {
		return productName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getProductCount() {
		return productCount;
	}

	public String getPoints() {
		return points;
	}

	public String getStatus() {
		return status;
	}

	public String getCreateTime() {
		return createTime;
	}
}
