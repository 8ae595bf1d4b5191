package cn.cyrenia.mcd.vo.dyn;

public class STogetherItemVo {
}
