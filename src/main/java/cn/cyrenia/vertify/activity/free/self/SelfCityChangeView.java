/*
 * A button that shows the user's saved area or city followed by ▼ and, when tapped, opens the
 * city-switch page. The constructor styles it through init, then registers a receiver for the
 * select-city broadcast and fills the label once. Each later broadcast re-reads the saved
 * selection and relabels. The receiver stays registered on mContext until onDestroy unregisters
 * it, so the owner must call onDestroy exactly once for each view it builds.
 */
package cn.cyrenia.vertify.activity.free.self;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;
import cn.cyrenia.vertify.activity.ISelfView;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;

/**
 * 切换城市视图
 */
public class SelfCityChangeView extends Button implements ISelfView {
    private SelfDefineItemVo vo;
    private FreePageVo pageVo;

    private Context mContext;

    public SelfCityChangeView(Context context, SelfDefineItemVo vo, FreePageVo pageVo) {
        super(context);
        this.vo = vo;
        this.pageVo = pageVo;
        this.mContext = context;
        init();

        registerClickCityLocation();
        changeLocationWidget();

    }

    /**
     * Registers on the context passed to the constructor, which is the same context onDestroy
     * later unregisters from.
     */
    private void registerClickCityLocation() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(YYGYContants.BROADCAST_ACTION_SELECTCITY);
        mContext.registerReceiver(cityClickLocationReceiver, filter);
    }

    // 选择城市后刷新显示的广播
    private BroadcastReceiver cityClickLocationReceiver = new BroadcastReceiver() {
        // The label comes from the saved selection, not from intent extras, so the broadcast only
        // signals that something changed.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(YYGYContants.BROADCAST_ACTION_SELECTCITY)) {
                changeLocationWidget();
            }
        }
    };

    /**
     * 更新当前选择城市
     *
     */
    private void changeLocationWidget() {
        // Reads the saved selection fresh on each call. With no saved city code the label is left
        // as is, which at construction means init's default text. Otherwise the area name wins
        // when StringUtil.isNotNull accepts it, and the city name is shown if not.
        ClientInitInfoHelpler helper = new ClientInitInfoHelpler(mContext, "YOUR_APP_ID");
        if (helper.getUserSelectCityCode() != null) {
            if(StringUtil.isNotNull(helper.getUserSelectAreaName())){
                setText(helper.getUserSelectAreaName() + "▼");
            }else{
                setText(helper.getUserSelectCityName()+ "▼");
            }

        }
    }

    @Override
    public void init() {
        setBtnBg();
        FunctionPublic.setBtnStyle(this, vo.getStyle_textSize(), vo.getStyle_textColor(),
                vo.getStyle_textBold());
        setText("城市选择▼");
        setSingleLine(true);

        setPadding(0, 0, 0, 0);
        setGravity(Gravity.CENTER);
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on ACTION_DOWN claims the gesture, so the matching ACTION_UP is
                // delivered here. ACTION_UP sets the jump type to 2 before asking the main
                // activity's page group to open the city-switch page, passing this page's ID.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:// 按钮按下
                        break;
                    case MotionEvent.ACTION_UP:// 按钮弹起
                        YYGYContants.CURRENT_JUMPTYPE = 2;
                        HQCHApplication.mainActivity.pageGroup.goCityPage(pageVo.getSys_pageID(), Main.clientBaseVo.getCitySwitchPageId(), false);
                        break;
                    // Moves, cancels and any other actions redraw the background and return false,
                    // leaving them to default handling.
                    default:
                        setBtnBg();
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * 设置button背景和透明度
     */
    private void setBtnBg() {
        FunctionPublic.setBackground(this, vo.getStyle_bgType(), vo.getStyle_bgPic(),
                vo.getStyle_bgColor());
        // bgAlpha is a percentage mapped onto the 0–255 drawable range with integer math, e.g.
        // "50" gives 50 * 255 / 100 = 127. The step is skipped when setBackground left no
        // drawable.
        if (getBackground() != null)
            getBackground().setAlpha(FunctionPublic.str2int(vo.getStyle_bgAlpha()) * 255 / 100);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in the constructor; Android's unregisterReceiver throws if
        // the receiver is not registered, so this must run only once.
        mContext.unregisterReceiver(cityClickLocationReceiver);

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isOnMethod() {
        return true;
    }
}
