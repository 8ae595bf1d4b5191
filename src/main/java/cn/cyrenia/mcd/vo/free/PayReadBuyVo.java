package cn.cyrenia.mcd.vo.free;

public class PayReadBuyVo {
}
