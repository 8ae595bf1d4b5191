/*
 * Holds the total item count of a paged list; as an int it reads 0 when the JSON has no count.
 */
package cn.cyrenia.mcd.vo.base;

/**
 * 分页列表项的公共部分: 列表总条数
 */
public class BaseReturnVo {

	private int count;

	public int getCount() {
		return count;
	}
}
