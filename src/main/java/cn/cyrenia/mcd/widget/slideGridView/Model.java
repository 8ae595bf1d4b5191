package cn.cyrenia.mcd.widget.slideGridView;

/**
 * One cell of a sliding category grid: its name, picture and id.
 */
public class Model {
	public String name;
	public String iconUrl;
	public String id;

	public Model(String name, String iconUrl, String id) {
		this.name = name;
		this.iconUrl = iconUrl;
		this.id = id;
	}
}
