/*
 * One points-mall category with its id, name and image, all held as strings.
 */
package cn.cyrenia.mcd.vo.appSpread;

/**
 * 推广商城分类（节点 categoryList）
 */
public class SpreadMallCategoryVo {

	private String categoryId;
	private String className;
	private String classImage;

	public String getCategoryId() {
		return categoryId;
	}

	public String getClassName() {
		return className;
	}

	public String getClassImage() {
		return classImage;
	}
}
