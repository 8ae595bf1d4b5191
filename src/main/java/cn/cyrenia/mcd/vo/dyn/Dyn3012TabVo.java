package cn.cyrenia.mcd.vo.dyn;

public class Dyn3012TabVo {
}
