/*
 * A single form that either posts a new topic or files a report, chosen by the operateType extra.
 * onCreate hides the title field for reports. submit checks the input, builds the request map and
 * picks the web method. onResult closes the screen with RESULT_OK when checkResult accepts the
 * reply.
 */
package cn.cyrenia.vertify.activity.tieba;

import java.util.HashMap;
import java.util.Map;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.PublicUtil;

/**
 * 发帖(operateType 0, 贴吧 tiebaId), 或举报(operateType 1: isInfo 为 "1" 时举报信息 infoReleaseId, 否则举报话题
 * topicId); 提交成功返回 RESULT_OK
 */
public class TEdit extends TBBaseAct {

	private static final int WHAT_SEND = 1;

	private int operateType;
	private EditText et_title, et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_edit);
		// A missing extra gives 0, post mode; only 1 means report.
		operateType = getIntent().getIntExtra("operateType", 0);
		initTop(getString(operateType == 1 ? R.string.t_report_title : R.string.t_edit_title));
		et_title = (EditText) findViewById(R.id.t_edit_et_title);
		et_content = (EditText) findViewById(R.id.t_edit_et_content);
		if (operateType == 1) {
			et_title.setVisibility(View.GONE);
			et_content.setHint(R.string.t_report_hint);
		}
		findViewById(R.id.t_edit_btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String title = et_title.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		Map<String, Object> map = new HashMap<String, Object>();
		// Report mode checks only the content; the title field is hidden and not sent.
		if (operateType == 1) {
			if (content.length() == 0) {
				initToast(getString(R.string.t_report_empty));
				return;
			}
			map.put("userId", getInfo().getUserId());
			map.put("content", content);
			// isInfo "1" reports the info release by infoReleaseId; any other value, including
			// null, reports the topic by topicId.
			if ("1".equals(getIntent().getStringExtra("isInfo"))) {
				map.put("infoReleaseId", getIntent().getStringExtra("infoReleaseId"));
				request(WHAT_SEND, map, "reportInfoRelease");
			} else {
				map.put("topicId", getIntent().getStringExtra("topicId"));
				request(WHAT_SEND, map, "reportTopic");
			}
		} else {
			// Post mode checks the title, then the content, then the login, so empty fields show a
			// toast before any login check.
			if (title.length() == 0) {
				initToast(getString(R.string.t_title_empty));
				return;
			}
			if (content.length() == 0) {
				initToast(getString(R.string.t_content_empty));
				return;
			}
			if (!getIsLoginInfo()) {
				return;
			}
			map.put("userId", getInfo().getUserId());
			map.put("tiebaId", getIntent().getStringExtra("tiebaId"));
			map.put("title", title);
			map.put("content", content);
			request(WHAT_SEND, map, "addTopic");
		}
	}

	@Override
	protected void onResult(int what, String result) {
		// Only WHAT_SEND is handled. The success text differs by mode, while the failure text is
		// shared.
		if (what == WHAT_SEND && checkResult(result, getString(R.string.t_send_fail),
				getString(operateType == 1 ? R.string.t_report_ok : R.string.t_send_ok))) {
			PublicUtil.closeKeyBoard(this);
			setResult(RESULT_OK);
			finish();
		}
	}
}
