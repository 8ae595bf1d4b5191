/*
 * Shows the xf_newfriend layout; tapping its search text view closes the screen, and nothing else
 * is wired.
 */
package cn.cyrenia.vertify.activity.xmpp.xf;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.vertify.activity.BaseAct;

public class XfNewFriend extends BaseAct implements View.OnClickListener {


	TextView tv_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xf_newfriend);

		initView();
	}

	private void initView() {
		tv_search = (TextView) findViewById(R.id.xf_newfriend_tv_Search);
		tv_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The search view's only action is finish().
			case R.id.xf_newfriend_tv_Search:
				finish();
				break;
		}

	}
}
