package cn.cyrenia.vertify.activity.persion;

import cn.cyrenia.vertify.activity.BaseAct;

/**
 * 短信验证码登录类页面的基类
 */
public class SmsBaseAct extends BaseAct {
}
