/*
 * Holds process-wide state as static fields that other classes read and write directly: location,
 * chat identity, feature switches and shared helpers. onCreate sets instance, loads mHelper, takes
 * DEBUG from it, then initialises the image loader. Anything that touches instance, mHelper or
 * mDirGenerator therefore needs Application.onCreate to have run first. initToast keeps a single
 * visible toast, and createLoadingDialog builds a spinner dialog for callers to show. addActivity
 * and finishActivity keep a static list of pages that are closed together.
 */
package cn.cyrenia.ckj10737631;

import java.util.ArrayList;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import cn.cyrenia.mcd.util.CacheUtil;
import cn.cyrenia.mcd.vo.buy.BuyTempShopMsgVo;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import java.io.File;

/**
 * 应用全局配置与状态
 */
public class HQCHApplication extends Application {

	public static HQCHApplication instance;
	public static Main mainActivity;

	/**
	 * 当前位置（定位或用户选择的地址）: 纬度、经度、名称、区域代码
	 */
	public static String currentLat;
	public static String currentLng;
	public static String currentPosName;
	public static String adCode;
	public static boolean DEBUG = false;

	/**
	 * 顶部菜单颜色: 个人中心按客户端配置改写
	 */
	public static final String PERSIONCENTER_DEFAULT_COLOR = "#d32f2f";
	public static String PERSIONCENTER_TOP_COLOR = PERSIONCENTER_DEFAULT_COLOR;
	/**
	 * "1": 显示繁体
	 */
	public static String isTraditional = "0";

	/**
	 * CMS 页面地址
	 */
	public static final String IP_CMS = YYGYContants.IP;
	public static final String NEWFORM_SUBMIT = YYGYContants.IP;

	/**
	 * XMPP 服务器: 设置项 xmpp.host / xmpp.port, 默认指向本机
	 */
	public static String XMPP_SERVER = System.getProperty("xmpp.host", "127.0.0.1");
	/**
	 * Integer.getInteger falls back to 5222 both when xmpp.port is unset and when its value is not
	 * a valid integer.
	 */
	public static int XMPP_PORT = Integer.getInteger("xmpp.port", 5222);
	public static String XMPP_SERVER_NAME = "www.chat.example";
	public static String XMPP_DEVICETYPE = "android";

	/**
	 * 聊天登录后的自身 jid
	 */
	public static String selfJid;
	public static String currentUserJid;

	/**
	 * 当前打开的聊天对象, 聊天页在前台时 isChatActive 为 true
	 */
	public static String currentChatServerJID;
	public static boolean isChatActive = false;

	/**
	 * 0: 无好友功能
	 */
	public static int XMPP_HAVE_ROSTER_POWER = 1;

	/**
	 * 版本与功能开关 ("1" 开, "0" 关): 澳门版图标, 消息中心的贴吧消息、客服消息、新闻消息入口
	 */
	public static String isMacao = "0";
	public static String haveTieba = "1";
	public static String haveService = "1";
	public static String haveMsg = "1";

	/**
	 * 推广中心开关 ("1" 开): 个人中心的推广员入口
	 */
	public static String haveSpread = "1";

	/**
	 * 定位功能开关: 开启时启动页设定时定位 (AlarmBroadCast 启动 LBSService)
	 */
	public static boolean isLBSopen = true;

	/**
	 * 聊天图片缓存目录
	 */
	public static String baseImgCachePath;

	/**
	 * 设备端保存的客户端信息（调试开关等）
	 */
	public static ClientInitInfoHelpler mHelper;

	/**
	 * 本地设计文件(图片、视频)的存放位置
	 */
	public static CacheUtil cacheUtil = new CacheUtil();

	/**
	 * 功能开关: 手机号免密登录, 第三方(QQ/微信/微博)登录
	 */
	public static boolean haveFreeLogin = true;
	public static boolean haveThirdLogin = true;

	/**
	 * 本地缓存目录: mDirGenerator.getFoldPath(IMAGE_CACHE_UPLOAD) 为待上传图片的目录
	 */
	public static final String IMAGE_CACHE_UPLOAD = "upload";
	public static final DirGenerator mDirGenerator = new DirGenerator();

	/**
	 * Each call resolves the folder under the external cache directory, or under the internal
	 * cache directory when the external one is null, and creates it if needed; for example
	 * getFoldPath(IMAGE_CACHE_UPLOAD) yields "<cache>/upload". It reads instance, so it only works
	 * after onCreate has run.
	 */
	public static class DirGenerator {
		public String getFoldPath(String name) {
			File root = instance.getExternalCacheDir();
			File dir = new File(root == null ? instance.getCacheDir() : root, name);
			dir.mkdirs();
			return dir.getAbsolutePath();
		}
	}

	/**
	 * 商城确认订单时暂存的各店铺留言与支付方式
	 */
	public static ArrayList<BuyTempShopMsgVo> tempMsgVos = new ArrayList<BuyTempShopMsgVo>();

	private static ArrayList<Activity> activityList = new ArrayList<Activity>();

	private Toast toast;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else so that code run by the following calls can already reach
		// the application through instance.
		instance = this;
		mHelper = new ClientInitInfoHelpler(this, "10737631");
		// DEBUG is overwritten here from the saved client info, so its false initializer only
		// holds until startup.
		DEBUG = mHelper.getIsDebug();
		// 图片加载(付费阅读的轮播与列表用 ImageLoader.getInstance())
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}

	public static HQCHApplication getInstance() {
		return instance;
	}

	/**
	 * 显示提示, 新提示替换旧提示
	 */
	public void initToast(String msg, int duration) {
		// Cancelling the previous toast makes a new message replace the old one at once instead of
		// queueing behind it. duration follows Toast, where 0 is short and 1 is long.
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(this, msg, duration);
		toast.show();
	}

	/**
	 * 加载中对话框
	 */
	public static Dialog createLoadingDialog(Context context, int msgId) {
		// The dialog is only built, not shown, so the caller shows and dismisses it. msgId must be
		// a string resource id, and setCancelable(true) lets the back key close the dialog.
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		TextView tv = new TextView(context);
		tv.setText(msgId);
		layout.addView(tv);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setCancelable(true);
		dialog.setContentView(layout);
		return dialog;
	}

	/**
	 * 记录一组页面, 以便一起关闭
	 */
	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Finishes every recorded activity in insertion order and then empties the list, so each is
	 * finished once and the list holds no references afterwards.
	 */
	public static void finishActivity() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
