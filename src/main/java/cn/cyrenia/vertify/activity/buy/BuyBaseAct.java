package cn.cyrenia.vertify.activity.buy;

import cn.cyrenia.vertify.activity.BaseAct;

/**
 * 商城页面基类
 */
public class BuyBaseAct extends BaseAct {
}
