package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;

/**
 * 信息发布模板项
 */
public class InfoReleaseTemplateItemVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 模板项的选项
	 */
	public static class InfoReleaseTemplateOptionVo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;

		public String getName() {
			return name;
		}
	}
}
