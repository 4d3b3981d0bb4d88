package com.ar.alrevo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.evledex.maillauncher.utils.MailLog;

import mail139.launcher.R;

/**
 * Text dialog whose close button reports back through the handler with MSG_CAPTURE_QUERY_RESULT.
 */
public class ArMessageDialog extends Dialog implements View.OnClickListener {

	private static final String TAG = "ArMessageDialog";
	private final Activity ownerActivity;
	private final Handler handler;
	private CharSequence message;

	public ArMessageDialog(Activity context, int theme, Handler handler) {
		super(context, theme);
		this.ownerActivity = context;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ar_message);

		View closeButton = this.findViewById(R.id.but_dialog_close);
		tipsView = (TextView) this.findViewById(R.id.dialog_tips);
		timePromptView = (TextView) this.findViewById(R.id.text_time_prompt);
		closeButton.setOnClickListener(this);
		refreshText();
	}

	public void setMessage(CharSequence message) {
		this.message = message;
		// Plain messages drop any dates, so refreshText skips the opening-time line.
		endDate = null;
		startDate = null;
		// Views exist only after onCreate; until then the text is stored and onCreate's
		// refreshText applies it.
		if (tipsView != null) {
			refreshText();
		}
	}

	private TextView tipsView;
	private TextView timePromptView;
	private String startDate;
	private String endDate;

	void refreshText() {
		tipsView.setText(message);
		// The opening-time line is written only when startDate is non-empty, and cleared
		// otherwise; endDate is not checked.
		if (!TextUtils.isEmpty(startDate)) {
			timePromptView.setText(Html.fromHtml("开放时间：<br>" + startDate + "<br>至<br>" + endDate));
		} else {
			timePromptView.setText("");
		}
	}

	public void setMessageAndDates(CharSequence message, String startDate, String endDate) {
		this.message = message;
		this.startDate = startDate;
		this.endDate = endDate;
		if (tipsView != null) {
			refreshText();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.but_dialog_close:
			// ArResultDialog's close and continue buttons send the same message, so the handler gets
			// one signal from all three.
			handler.sendEmptyMessage(ArMainActivity.MSG_CAPTURE_QUERY_RESULT);
			dismiss();
			break;
		default:
			MailLog.d(TAG, "def");
			break;
		}

	}

}
