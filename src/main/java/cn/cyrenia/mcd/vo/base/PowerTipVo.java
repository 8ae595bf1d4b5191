package cn.cyrenia.mcd.vo.base;

import java.io.Serializable;

/**
 * 会员权益提示
 */
public class PowerTipVo implements Serializable {

	private static final long serialVersionUID = 1L;
}
