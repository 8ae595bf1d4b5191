/*
 * Request codes and operatetype values shared by the shop screens; BuySelectRemark reads the
 * operatetype values to pick remark or cancel-reason mode.
 */
package cn.cyrenia.vertify.activity.buy;

/**
 * 商城页面间的请求码与操作类型
 */
public class BuyBaseParam {

	public static final int REQUEST_CODE_GET_ADDRESS = 101;
	public static final int REQUEST_CODE_GET_REMARK = 102;
	public static final int REQUEST_CODE_GET_COUPONID = 103;

	/** 选择备注 */
	public static final int OPERATE_GET_REMARK = 1;
	/** 填写取消原因 */
	public static final int OPERATE_GET_REASON = 2;
}
