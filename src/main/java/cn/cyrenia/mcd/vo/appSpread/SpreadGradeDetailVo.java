/*
 * Current and next promoter grade, with their point thresholds, descriptive text, a detail page
 * URL and two lists of SpreadGradePrivilegeVo that are built from JSON arrays.
 */
package cn.cyrenia.mcd.vo.appSpread;

import java.util.ArrayList;

/**
 * 推广员等级详情：当前与下一等级的佣金、名称、特权
 */
public class SpreadGradeDetailVo {

	private String currentGradeName;
	private String nextGradeName;
	/**
	 * Floats, so a missing key gives 0.
	 */
	private float currentPoint;
	private float nextPoint;
	private String gradeText;
	private String gradeDetailUrl;
	/**
	 * Null when the key is absent, so check before iterating.
	 */
	private ArrayList<SpreadGradePrivilegeVo> privilegeList;
	private ArrayList<SpreadGradePrivilegeVo> nextLevelPrivilegeList;

	public String getCurrentGradeName() {
		return currentGradeName;
	}

	public String getNextGradeName() {
		return nextGradeName;
	}

	public float getCurrentPoint() {
		return currentPoint;
	}

	public float getNextPoint() {
		return nextPoint;
	}

	/**
	 * The only setter, so nextPoint can be changed after parsing while every other field keeps its
	 * parsed value.
	 */
	public void setNextPoint(float nextPoint) {
		this.nextPoint = nextPoint;
	}

	public String getGradeText() {
		return gradeText;
	}

	public String getGradeDetailUrl() {
		return gradeDetailUrl;
	}

	public ArrayList<SpreadGradePrivilegeVo> getPrivilegeList() {
		return privilegeList;
	}

	public ArrayList<SpreadGradePrivilegeVo> getNextLevelPrivilegeList() {
		return nextLevelPrivilegeList;
	}
}
