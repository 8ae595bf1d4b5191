/*
 * Groups a list of Dyn3013Vo entries under one letter string, read-only.
 */
package cn.cyrenia.mcd.vo.dyn;

import java.util.ArrayList;

public class Dyn3013LetterArrayVo {
	private String letter;
	private ArrayList<Dyn3013Vo> areaArray;

	public String getLetter() {
		return letter;
	}

	public ArrayList<Dyn3013Vo> getAreaArray() {
		return areaArray;
	}
}
