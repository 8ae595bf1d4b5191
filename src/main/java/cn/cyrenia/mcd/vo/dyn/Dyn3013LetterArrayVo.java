package cn.cyrenia.mcd.vo.dyn;

public class Dyn3013LetterArrayVo {
	private String letter;
	private java.util.ArrayList<Dyn3013Vo> areaArray;

	public String getLetter() {
		return letter;
	}

	public java.util.ArrayList<Dyn3013Vo> getAreaArray() {
		return areaArray;
	}
}
