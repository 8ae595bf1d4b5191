/*
 * Hosts two tabs, messages and contacts. Each tab click puts a new MsgFragment or FriendFragment
 * into one container, recolours the tabs and sets the title. onCreate starts XChatService, wires
 * the views and then clicks the message tab in code, so the screen opens on messages. Instance
 * state is never saved, so after recreation onCreate takes the same path and builds a fresh
 * fragment instead of restoring one.
 */
package cn.cyrenia.vertify.activity.xmpp.xf;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.vertify.activity.service.XChatService;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class XfMsgCenter extends FragmentActivity implements View.OnClickListener{

	private Button btn_back;
	private Button btn_addFriend;
	private LinearLayout ll_msg;
	private ImageView iv_msg;
	private ImageView iv_friend;
	private TextView tv_msg;
	private TextView tv_friend;
	private RelativeLayout ll_friend;
	private TextView tv_title;

	private LinearLayout ll_root;

	private RelativeLayout ll_top_root;//标题栏的父容器


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xf_msgcenter);
		// Started on every onCreate; starting a service that is already running only delivers
		// another start command.
		startService(new Intent(this,XChatService.class));
		initView();

		// Must follow initView, because the click listener that builds the message tab is attached
		// there.
		ll_msg.performClick();

	}

	private void initView(){
		tv_title = ((TextView) findViewById(R.id.xf_msgCenter_tv_title));

		btn_back = (Button) findViewById(R.id.xf_msgCenter_topbtn_left);
		btn_addFriend = (Button) findViewById(R.id.xf_msgCenter_topbtn_right);
		ll_msg = (LinearLayout) findViewById(R.id.xf_ll_msg);
		ll_friend = (RelativeLayout) findViewById(R.id.xf_ll_friend);
		iv_msg = (ImageView) findViewById(R.id.xf_msgcenter_iv1);
		iv_friend = (ImageView) findViewById(R.id.xf_msgcenter_iv2);
		tv_msg = (TextView) findViewById(R.id.xf_msgcenter_tv1);
		tv_friend = (TextView) findViewById(R.id.xf_msgcenter_tv2);
		ll_root = (LinearLayout)findViewById(R.id.xf_msgcenter_ll_root);
		btn_back.setOnClickListener(this);
		btn_addFriend.setOnClickListener(this);
		ll_msg.setOnClickListener(this);
		ll_friend.setOnClickListener(this);

		ll_top_root = (RelativeLayout)findViewById(R.id.xf_topmenu_rel);


		// The bar is hidden only when XMPP_HAVE_ROSTER_POWER is 0; any other value shows it.
		if(HQCHApplication.XMPP_HAVE_ROSTER_POWER == 0){
			ll_root.setVisibility(View.GONE);
		}else{
			ll_root.setVisibility(View.VISIBLE);
		}

		ll_top_root.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.xf_msgCenter_topbtn_left: //返回
				finish();
				break;
			case R.id.xf_msgCenter_topbtn_right: //添加朋友
				
				// Only visible on the contacts tab; it passes an empty fromJid extra.
				Intent intent = new Intent(this, XfHandleNewFriend.class);
				intent.putExtra("fromJid", "");
				startActivity(intent);
				break;
			case R.id.xf_ll_msg: //消息
				tv_title.setText("消息");
				// When isTraditional is "1", the title and both tab labels are converted in place.
				if("1".equals(HQCHApplication.isTraditional)){
					FunctionPublic.convertToFantiWithTextView(tv_title);
					FunctionPublic.convertToFantiWithTextView(tv_msg);
					FunctionPublic.convertToFantiWithTextView(tv_friend);
				}


				if("1".equals(HQCHApplication.isMacao)){//如果是澳门版本
					iv_msg.setImageResource(R.drawable.icon_friends_white_macau);
					iv_friend.setImageResource(R.drawable.icon_message_white_macau);
				}

				// The selected tab gets the top menu colour and the other gets black_light; the
				// contacts branch mirrors this.
				btn_addFriend.setVisibility(View.GONE);
				iv_msg.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
				tv_msg.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
				iv_friend.setBackgroundColor(getResources().getColor(R.color.black_light));
				tv_friend.setTextColor(getResources().getColor(R.color.black_light));

				MsgFragment msgFragment = new MsgFragment();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

				// replace drops whatever fragment the container held. commitAllowingStateLoss lets
				// the commit go through even after the activity's state has been saved.
				transaction.replace(R.id.xf_layout_fragment, msgFragment);
				// 将FragmentTransaction提交
				transaction.commitAllowingStateLoss();

				break;
			case R.id.xf_ll_friend://联系人
				tv_title.setText("联系人");
				// The text is reset before conversion, so each click converts the original wording
				// again.
				btn_addFriend.setText("添加好友");
				if("1".equals(HQCHApplication.isTraditional)){
					FunctionPublic.convertToFantiWithTextView(tv_title);
					btn_addFriend.setText(FunctionPublic.convertToFanti(btn_addFriend.getText().toString()));
					FunctionPublic.convertToFantiWithTextView(tv_friend);
				}

				if("1".equals(HQCHApplication.isMacao)){//如果是澳门版本
					iv_friend.setImageResource(R.drawable.icon_message_white_macau);
				}

				btn_addFriend.setVisibility(View.VISIBLE);

				iv_friend.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
				tv_friend.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
				iv_msg.setBackgroundColor(getResources().getColor(R.color.black_light));
				tv_msg.setTextColor(getResources().getColor(R.color.black_light));
				FriendFragment friendFragment = new FriendFragment();
				FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
				transaction1.replace(R.id.xf_layout_fragment, friendFragment);
				// 将FragmentTransaction提交
				transaction1.commitAllowingStateLoss();
				break;
		}
	}
	// Skipping super means neither view nor fragment state is written, so after recreation the
	// only fragment comes from onCreate's click.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不调用父类实现，不保存界面状态
	}
}
