/*
 * Holds the dynamic id, source id and name behind a container picture, each with a getter and
 * setter, so the object can be filled field by field.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 容器广告图对应的详情
 */
public class ContainerVo {

	private String dynamicId;
	private String sourceId;
	private String name;

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
