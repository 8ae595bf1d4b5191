/*
 * Describes one hour-level delivery slot: a time label and its delivery fee, with the fee held as
 * settable text.
 */
package cn.cyrenia.mcd.vo.takeaway;

public class TakeawayHourTimeVo {

	private String detailTime;
	private String deliveryFee;

	public String getDetailTime() {
		return detailTime;
	}

	public String getDeliveryFee() {
		return deliveryFee;
	}

	public void setDeliveryFee(String deliveryFee) {
		this.deliveryFee = deliveryFee;
	}
}
