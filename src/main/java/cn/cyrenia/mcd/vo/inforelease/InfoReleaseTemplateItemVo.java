/*
 * Serializable filter item with its nested option list, used by InfoSearchDetailVo. The item id,
 * name, type and option list are getter-only. However, both the item and each
 * InfoReleaseTemplateOptionVo carry a mutable check flag, so a screen can mark selections in place
 * on the same objects.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 信息发布模板项
 */
public class InfoReleaseTemplateItemVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String infoReleaseTemplateItemId;
	private String name;
	private String type;
	/**
	 * A primitive boolean that stays false until setCheck(true); the item flag and its options'
	 * flags are set separately, so nothing keeps them in step.
	 */
	private boolean check;
	private ArrayList<InfoReleaseTemplateOptionVo> infoReleaseTemplateOptionsList;

	public String getInfoReleaseTemplateItemId() {
		return infoReleaseTemplateItemId;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public ArrayList<InfoReleaseTemplateOptionVo> getInfoReleaseTemplateOptionsList() {
		return infoReleaseTemplateOptionsList;
	}

	/**
	 * 模板项的选项
	 */
	public static class InfoReleaseTemplateOptionVo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String infoReleaseTemplateOptionId;
		private String name;
		/**
		 * Per-option selection flag, also false by default; setting one option leaves the other
		 * options' flags unchanged unless the caller clears them.
		 */
		private boolean check;

		public String getInfoReleaseTemplateOptionId() {
			return infoReleaseTemplateOptionId;
		}

		public String getName() {
			return name;
		}

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}
	}
}
