package cn.cyrenia.mcd.vo.dyn;

public class Dyn3012Vo {

	private String isMultiSource;
	private java.util.ArrayList<cn.cyrenia.mcd.vo.base.SourceVo> multiSource;
	private String sourceId;

	public String getIsMultiSource() {
		return isMultiSource;
	}

	public java.util.ArrayList<cn.cyrenia.mcd.vo.base.SourceVo> getMultiSource() {
		return multiSource;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
}
