package cn.cyrenia.mcd.vo.appSpread;

public class SpreadPersoncenterPointVo {
	private String spreadTxt;
	private String spreadUrl;
	private String idSpread;
	private String points;

	public String getSpreadTxt() {
		return spreadTxt;
	}

	public String getSpreadUrl() {
		return spreadUrl;
	}

	public String getIdSpread() {
		return idSpread;
	}

	public String getPoints() {
		return points;
	}
}
