/*
 * Builds a LinearLayout view for a FreeAct page that implements the ISelfViewDyn callbacks. All
 * its work happens in the constructor: it sets the shared top-bar colour
 * HQCHApplication.PERSIONCENTER_TOP_COLOR from the client style, or the default when unset. It
 * also turns off refreshing on the host scroll view and prepares a loading dialog. The other
 * callbacks do nothing, and isOnMethod and isCache both return false.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.appSpread.SpreadPersoncenterPointVo;
import cn.cyrenia.mcd.vo.buy.VipLevelVo;
import cn.cyrenia.mcd.vo.dyn.Dyn5060Vo;
import cn.cyrenia.mcd.widget.ElasticScrollView;
import cn.cyrenia.vertify.activity.FreeAct;
import cn.cyrenia.vertify.activity.ILoadDataEndListener;
import cn.cyrenia.vertify.activity.ISelfViewDyn;
import cn.cyrenia.vertify.base.ClientPersionInfo;

public class DynPersonCenter5070 extends LinearLayout implements ISelfViewDyn, View.OnClickListener {
    protected Dialog loadDialog;

    private Context context;
    private FreeAct act;

    private Dyn5060Vo centerVo;

    private ClientPersionInfo info;

    private SpreadPersoncenterPointVo spreadVo;
    private VipLevelVo vipLevelVo;//会员卡信息

    public DynPersonCenter5070(Context context, Dyn5060Vo vo, ElasticScrollView mv, FreeAct act) {
        super(context);
        this.context = context;
        this.act = act;

        this.centerVo = vo;

        // 区分个人中心背景颜色
        if (StringUtil.isNotNull(Main.clientBaseVo.getStyle_userCenterNavBgColor())) {
            HQCHApplication.PERSIONCENTER_TOP_COLOR = Main.clientBaseVo.getStyle_userCenterNavBgColor();

        } else {
            HQCHApplication.PERSIONCENTER_TOP_COLOR = HQCHApplication.PERSIONCENTER_DEFAULT_COLOR;
        }

        info = new ClientPersionInfo(context);
        // Refreshing is turned off on the host ElasticScrollView while this view is in use.
        mv.setRefreshable(false);
        // The dialog is created with the text "数据提交中..." but is not shown by the code here.
        loadDialog = PublicUtil.createLoadingDialog("数据提交中...", context);

        initWidget();

    }

    private void initWidget() {
    }

    @Override
    public boolean isOnMethod() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void init() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setLoadendListener(ILoadDataEndListener listener) {

    }

    @Override
    public boolean isCache() {
        return false;
    }

    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
    }

}
