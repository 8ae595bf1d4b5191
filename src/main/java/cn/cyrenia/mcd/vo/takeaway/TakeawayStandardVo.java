/*
 * Describes a titled group of standard options that holds a list of DetailStandardVo. It is
 * declared Serializable with serialVersionUID fixed at 1L, to match TakeawayProductVo, whose
 * standardList holds it.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.io.Serializable;
import java.util.ArrayList;

public class TakeawayStandardVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<DetailStandardVo> detailStandard;
	private String standardTitle;

	public ArrayList<DetailStandardVo> getDetailStandard() {
		return detailStandard;
	}

	public String getStandardTitle() {
		return standardTitle;
	}
}
