package cn.cyrenia.mcd.vo.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 页面(assets/page_<id>.json)
 */
public class FreePageVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sys_pageID;
	private String sys_title;
	private String sys_bgColor;
	/**
	 * 查看权限高于当前用户时打开的会员权益提示, 不显示本页
	 */
	private PowerTipVo sys_powerTip;
	/**
	 * 页面模块, 自上而下: 每项有 type (模块类型) 和该模块值对象读取的字段(style_*, data_*, sys_w...),
	 * 可带 sys_h (设计高度); 列表、宫格、图片切换的各行放在 items 中
	 */
	private ArrayList<LinkedHashMap<String, Object>> modules;

	public String getSys_pageID() {
		return sys_pageID;
	}

	public String getSys_title() {
		return sys_title;
	}

	public String getSys_bgColor() {
		return sys_bgColor;
	}

	public PowerTipVo getSys_powerTip() {
		return sys_powerTip;
	}

	public ArrayList<LinkedHashMap<String, Object>> getModules() {
		return modules;
	}
}
