/*
 * Holds one product category: its name and the list of TakeawayProductVo items in it, both
 * replaceable through setters.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.util.ArrayList;

public class TakeawayCategoryVo {

	private ArrayList<TakeawayProductVo> productList;
	private String name;

	public ArrayList<TakeawayProductVo> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<TakeawayProductVo> productList) {
		this.productList = productList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
