package cn.cyrenia.mcd.vo.dyn;

import java.io.Serializable;

public class Dyn5007ReturnVo implements Serializable {

	private static final long serialVersionUID = 1L;



	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
