package cn.cyrenia.vertify.activity.persion;

/**
 * 短信登录: 个人中心头像处直接打开的登录页, 与免密登录相同 (成功时保存用户, 返回 1)
 */
public class SmsLogin extends FreeLoginAct {
}
