/*
 * Holds an isMultiSource string, a list of SourceVo and a sourceId. Only sourceId has a setter.
 */
package cn.cyrenia.mcd.vo.dyn;

import cn.cyrenia.mcd.vo.base.SourceVo;
import java.util.ArrayList;

public class Dyn3012Vo {

	private String isMultiSource;
	/**
	 * Null when no list was filled. The getter returns this same list.
	 */
	private ArrayList<SourceVo> multiSource;
	private String sourceId;

	public String getIsMultiSource() {
		return isMultiSource;
	}

	public ArrayList<SourceVo> getMultiSource() {
		return multiSource;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
}
