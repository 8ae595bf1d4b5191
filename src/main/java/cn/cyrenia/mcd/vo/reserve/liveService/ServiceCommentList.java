/*
 * Holds a short comment entry: reviewer name, time, score as a string, text and the chosen regular
 * option, all read through getters.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

public class ServiceCommentList {

	private String memberName;
	private String commTime;
	private String totalScore;
	private String commContent;
	private String regular;

	public String getMemberName() {
		return memberName;
	}

	public String getCommTime() {
		return commTime;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public String getCommContent() {
		return commContent;
	}

	public String getRegular() {
		return regular;
	}
}
