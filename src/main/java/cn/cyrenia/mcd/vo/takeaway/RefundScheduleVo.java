package cn.cyrenia.mcd.vo.takeaway;

public class RefundScheduleVo {
}
