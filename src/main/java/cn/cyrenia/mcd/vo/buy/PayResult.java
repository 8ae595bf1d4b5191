/*
 * Parses a raw payment result string and keeps only its resultStatus value, which stays null if
 * the string is null or has no such part.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 支付宝支付结果: resultStatus={..};memo={..};result={..}
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// For example, "resultStatus={9000};memo={}" splits into two parts, and gatValue strips
		// "resultStatus={" and the last "}" from the first part to give 9000.
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			}
		}
	}

	private String gatValue(String content, String key) {
		String prefix = key + "={";
		int end = content.lastIndexOf("}");
		// Returns null when the prefix is absent or no closing brace follows it.
		if (!content.startsWith(prefix) || end < prefix.length()) {
			return null;
		}
		return content.substring(prefix.length(), end);
	}

	/**
	 * 9000 支付成功, 8000 支付结果确认中, 其他为失败
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
