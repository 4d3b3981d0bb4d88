/*
 * Shows the outcome of a capture attempt as a text, a sprite icon and a subset of three buttons,
 * chosen by a result-code string. Callers pass the code and CaptureTarget to setResult or
 * setResultWithSpriteType. Before onCreate these values are only stored; onCreate then runs
 * refreshView once and marks the dialog created, so later calls redraw at once. Close and continue
 * both dismiss and post MSG_CAPTURE_QUERY_RESULT to the handler if there is one, while the two
 * mail buttons open other screens.
 */
package com.ar.alrevo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.maillauncher.utils.MailLog;
import cn.evledex.maillauncher.webview.WebViewActivity;

import com.app.net.H5ViewActivity;
import com.app.net.bean.CaptureTarget;
import com.ar.quaroro.sprite.CapturableSpriteRequest;
import com.ar.sprite.SpriteIcons;
import com.ar.mivetra.AppLog;

import mail139.launcher.R;

public class ArResultDialog extends Dialog implements View.OnClickListener {

	private final Activity activity;
	private final String actionName = "cn.evledex.action.artest";

	public ArResultDialog(Activity context) {
		super(context);
		this.activity = context;
	}

	public ArResultDialog(Activity context, Handler handler, int theme) {
		super(context, theme);
		this.activity = context;
		// Only this constructor sets handler; with the one-argument constructor, close and
		// continue just dismiss.
		this.handler = handler;
	}

	/**
	 * Result codes stay strings and are matched with equals in refreshView, which handles all of
	 * these except CODE_NO_MAIL; QueryTargetResponseListener compares the query reply against that
	 * one.
	 */
	public final static String CODE_SUCCESS = "200";
	public final static String CODE_BAD_REQUEST = "400";
	public final static String CODE_NO_MAIL = "100";
	public final static String CODE_LIMIT_REACHED = "401";
	public final static String CODE_MISSED = "402";
	public final static String CODE_PLAN_KEPT = "201";

	public static int parseCode(String code) {
		return -1;
	}

	private TextView tipsView;
	private ImageView babyIcon;
	private View lookEmailView;
	private View lookEmailBabyView;
	private Button continueButton;
	/**
	 * Set at the end of onCreate. Until then the view fields are null, so setResult must only
	 * store its values.
	 */
	private boolean created;
	private String resultCode;
	private CaptureTarget target;
	private Handler handler;
	private static final String TAG = "ArResultDialog";
	private String spriteType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ar_result);

		View closeButton = this.findViewById(R.id.but_dialog_close);
		tipsView = (TextView) this.findViewById(R.id.dialog_tips);
		babyIcon = (ImageView) this.findViewById(R.id.img_baby_icon);
		lookEmailView = this.findViewById(R.id.look_email);
		lookEmailBabyView = this.findViewById(R.id.look_email_baby);
		continueButton = (Button) this.findViewById(R.id.grap_continue);
		lookEmailView.setOnClickListener(this);
		lookEmailBabyView.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		refreshView();
		created = true;
	}

	public void setResult(String resultCode, CaptureTarget target) {
		this.resultCode = resultCode;
		this.target = target;
		if (created) {
			refreshView();
		}
	}

	public void setResultWithSpriteType(String resultCode, CaptureTarget target, String spriteType) {
		// Stored before setResult so the refresh it triggers already sees the type. Only the
		// "401" branch reads it.
		this.spriteType = spriteType;
		setResult(resultCode, target);
	}

	/**
	 * Every known-code branch of refreshView calls this first and then shows only its own buttons,
	 * so no button from an earlier result stays visible.
	 */
	void hideAllViews() {
		lookEmailView.setVisibility(View.GONE);
		lookEmailBabyView.setVisibility(View.GONE);
		continueButton.setVisibility(View.GONE);
	}

	/**
	 * Shows the text, icon and buttons that belong to the current result code.
	 */
	private void refreshView() {
		// For "200" with a target, the sprite name goes into orange HTML and the icon comes from
		// the sprite number. Without a target, a generic text and the success icon are used.
		if (CODE_SUCCESS.equals(resultCode)) {
			if (target != null) {
				tipsView.setText(Html.fromHtml("哇塞，捉到啦~<br><font color=#f6b302>" + target.getSpriteName() + "</font>邮差"));
				babyIcon.setBackgroundResource(SpriteIcons.getIconResId(target.getSpriteNumber()));
			} else {
				tipsView.setText("哇塞，捉到啦~");
				AppLog.warn(TAG, "bean null===");
				babyIcon.setBackgroundResource(R.drawable.ar_res_baby_sucess);
			}
			hideAllViews();
			lookEmailBabyView.setVisibility(View.VISIBLE);
			continueButton.setVisibility(View.VISIBLE);
			continueButton.setText(R.string.ar_grab_continu_grab);
		} else if (CODE_LIMIT_REACHED.equals(resultCode)) {
			// Only the common sprite type selects the daily-limit text; null or any other value
			// shows the already-collected text.
			if (CapturableSpriteRequest.SPRITE_TYPE_COMMON.equals(spriteType)) {
				tipsView.setText(Html.fromHtml("今天已达捕捉上限<br>休息下明天再来吧！"));
			} else {
				tipsView.setText(Html.fromHtml("您已经成功收集该邮差，<br>把机会留给其他小伙伴吧！"));
			}
			babyIcon.setBackgroundResource(R.drawable.ar_res_baby_fail_maxlimit);
			hideAllViews();
			// A reached limit offers only the my-sprites button and no continue button.
			lookEmailBabyView.setVisibility(View.VISIBLE);
		} else if (CODE_MISSED.equals(resultCode)) {
			tipsView.setText(Html.fromHtml("没捉到，别灰心！<br>继续加油哦"));
			babyIcon.setBackgroundResource(R.drawable.ar_res_baby_fail);
			hideAllViews();
			continueButton.setVisibility(View.VISIBLE);
			continueButton.setText(R.string.ar_grab_continu);
		} else if (CODE_PLAN_KEPT.equals(resultCode)) {
			if (target != null) {
				tipsView.setText(Html.fromHtml("哎呀邮差跑了，<br>但给你留下了<font color=#f6b302>" + target.getPlanName()
						+ "</font><br>快去邮箱查收吧！"));
			} else {
				tipsView.setText(Html.fromHtml("没捉到，别灰心！<br>继续加油哦"));
			}
			babyIcon.setBackgroundResource(R.drawable.ar_res_baby_fail);
			hideAllViews();
			lookEmailView.setVisibility(View.VISIBLE);
			continueButton.setVisibility(View.VISIBLE);
			continueButton.setText(R.string.ar_grab_continu);
		} else if (CODE_BAD_REQUEST.equals(resultCode)) {
			// A bad request is shown exactly like a miss.
			tipsView.setText(Html.fromHtml("没捉到，别灰心！<br>继续加油哦"));
			babyIcon.setBackgroundResource(R.drawable.ar_res_baby_fail);
			hideAllViews();
			continueButton.setVisibility(View.VISIBLE);
			continueButton.setText(R.string.ar_grab_continu);
		} else {
			// An unknown or null code only logs; the text, icon and buttons keep whatever they
			// showed before.
			AppLog.warn(TAG, "code err:" + resultCode);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.but_dialog_close:
			// Close and continue behave the same: the dialog is dismissed first, then the handler
			// message is posted.
			dismiss();
			if (handler != null) {
				handler.sendEmptyMessage(ArMainActivity.MSG_CAPTURE_QUERY_RESULT);
			}
			break;
		case R.id.look_email:
			// Unlike the other buttons, this one also finishes the owning activity. It then opens
			// WebViewActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an
			// existing instance in the task.
			dismiss();
			activity.finish();
			Intent intent = new Intent(getContext(), WebViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			break;
		case R.id.look_email_baby:
			dismiss();
			// Opens H5ViewActivity on its my-sprites page through the "where" extra, without
			// finishing the owning activity.
			Intent intent1 = new Intent(getContext(), H5ViewActivity.class);
			intent1.putExtra("where", H5ViewActivity.WHERE_MY_SPRITES);
			activity.startActivity(intent1);
			break;
		case R.id.grap_continue: {
			dismiss();
			if (handler != null) {
				handler.sendEmptyMessage(ArMainActivity.MSG_CAPTURE_QUERY_RESULT);
			}
			break;
		}

		default:
			MailLog.d(TAG, "def");
			break;
		}

	}

}
