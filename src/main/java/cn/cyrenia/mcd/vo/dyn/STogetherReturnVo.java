/*
 * Holds one item of a grouped list: a picture with int height and width, group id, type, title,
 * introduce text and a distance. Fields are only read, and distance stays text rather than a
 * number.
 */
package cn.cyrenia.mcd.vo.dyn;

public class STogetherReturnVo {
	private String picUrl;
	private String groupId;
	private String type;
	private String title;
	private String introduce;
	private String distance;
	private int picHeight;
	private int picWidth;

	public String getPicUrl() {
		return picUrl;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getDistance() {
		return distance;
	}

	public int getPicHeight() {
		return picHeight;
	}

	public int getPicWidth() {
		return picWidth;
	}
}
