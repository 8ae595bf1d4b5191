package cn.cyrenia.vertify.activity.free.dyn;

/**
 * 个人中心 5006: 本源码只用到它的自定义菜单类型 (5060 的一个字段)
 */
public class DynPersonCenter5006 {

	/**
	 * 自定义菜单
	 */
	public interface MyDefinedMenu {
	}
}
