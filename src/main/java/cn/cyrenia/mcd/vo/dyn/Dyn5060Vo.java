package cn.cyrenia.mcd.vo.dyn;

import java.io.Serializable;

public class Dyn5060Vo implements Serializable {

	private static final long serialVersionUID = 1L;
}
