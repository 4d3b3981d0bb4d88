/*
 * Shows a titled message with one confirm button as a dialog. Callers set the message, and the
 * title if they need to, then show it. onCreateView copies the texts into the views only once, so
 * calling a setter after the view is built does not change what is displayed.
 */
package cn.evledex.maillauncher.fragment;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import mail139.launcher.R;

public class ConfirmDialogFragment extends DialogFragment {

	private TextView messageView;
	private TextView confirmView;
	private TextView titleView;
	private String message;
	/**
	 * Default title, used when setTitle is never called.
	 */
	private String title="登录失败";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置空的背景颜色
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题（方法必须在setContentView之前调用）
		View v = inflater.inflate(R.layout.fragment_message_dialog, container, false);

		messageView = (TextView) v.findViewById(R.id.text_message);
		confirmView = (TextView) v.findViewById(R.id.text_corform);
		titleView = (TextView) v.findViewById(R.id.text_title);
		titleView.setText(title);
		messageView.setText(message);
		// The confirm tap is handled by ConfirmClickListener, which is given this dialog.
		confirmView.setOnClickListener(new ConfirmClickListener(this));
		return v;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
