/*
 * Shows the outcome of a submitted takeaway review: the intent supplies the shop name, logo URL,
 * score and comment, which initWidget binds to a read-only rating bar, an image and text views. It
 * also builds a WeiXinShareUtil from the WeChat app id held in Main.clientBaseVo and registers the
 * activity as click listener for the close icon and four share areas, with onClick finishing the
 * screen for the close icon.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.weibo.WeiXinShareUtil;
import cn.cyrenia.vertify.activity.BaseAct;

import com.squareup.picasso.Picasso;

/**
 * 评价完成
 *
 */
public class TakeAwayEvaluateFinish extends BaseAct implements View.OnClickListener{
    private RatingBar ratingBar;//评价星级
    private TextView tv_describe,tv_shopName;//评语和商家名字
    private ImageView iv_close,iv_head;//关闭图标,商家头像
    private LinearLayout ll_wechat,ll_friendCircle,ll_qq,ll_qzone;//微信,朋友圈,qq好友,qq空间
    private int rating;//评级
    private String shopName;//商家名字
    private String totalScore,scoreMsg;//评价分数，评语
    private String logoUrl;//店铺头像
    private int starsImgHeight;
    private String sharePicUrl;//分享的图片
    private WeiXinShareUtil weiXinUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.takeaway_evaluate_finish_layout);
        //保存传递过来的评价信息
        this.rating = this.getIntent().getIntExtra("rating",3);
        this.shopName = this.getIntent().getStringExtra("shopName");
        this.logoUrl = this.getIntent().getStringExtra("logoUrl");
        this.totalScore = this.getIntent().getStringExtra("totalScore");
        this.scoreMsg = this.getIntent().getStringExtra("scoreMsg");
        this.sharePicUrl = this.getIntent().getStringExtra("sharePicUrl");
        initWidget();
    }

    /**
     * 初始化控件
     */
    private void initWidget(){
        ratingBar = (RatingBar)this.findViewById(R.id.take_away_evaluate_finish_rb);
        tv_describe = (TextView)this.findViewById(R.id.take_away_evaluate_finish_tv_describe);
        iv_close = (ImageView)this.findViewById(R.id.take_away_evaluate_finish_iv_close);
        ll_wechat = (LinearLayout)this.findViewById(R.id.take_away_evaluate_finish_ll_wechat);
        ll_friendCircle = (LinearLayout)this.findViewById(R.id.take_away_evaluate_finish_ll_friendcircle);
        ll_qq = (LinearLayout)this.findViewById(R.id.take_away_evaluate_finish_ll_qq);
        ll_qzone = (LinearLayout)this.findViewById(R.id.take_away_evaluate_finish_ll_qzone);
        tv_shopName = (TextView)this.findViewById(R.id.take_away_evaluate_finish_tv_name);
        iv_head = (ImageView)this.findViewById(R.id.take_away_evaluate_finish_iv_head);
        // The stars come from totalScore parsed by FunctionPublic.str2int, not from the rating
        // extra read in onCreate; setIsIndicator makes the bar display-only.
        ratingBar.setRating(FunctionPublic.str2int(totalScore));
        ratingBar.setIsIndicator(true);
        Picasso.with(this).load(logoUrl).into(iv_head);
        // Concatenating with "" turns a missing name into the text "null" instead of passing null
        // to setText.
        tv_shopName.setText(""+shopName);
        tv_describe.setText(scoreMsg);

        Main mainActivity = HQCHApplication.mainActivity;
        // Read statically from Main.clientBaseVo, so that object must already be populated when
        // this screen opens.
        String weixinAppID = Main.clientBaseVo.getWeixinAppID();

        weiXinUtil = new WeiXinShareUtil(this, weixinAppID);

        iv_close.setOnClickListener(this);
        ll_wechat.setOnClickListener(this);
        ll_friendCircle.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_qzone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // The close icon finishes the screen.
            case R.id.take_away_evaluate_finish_iv_close:
                finish();
                break;
            default:
                break;
        }
    }
}
