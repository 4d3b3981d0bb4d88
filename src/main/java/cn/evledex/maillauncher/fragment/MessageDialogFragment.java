/*
 * Shows a plain message in a dialog with no title bar and a transparent window background. The
 * text must be passed to setMessage before the view is created, because onCreateView copies it
 * into the TextView only once. No buttons or click handling are set up here.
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

public class MessageDialogFragment extends DialogFragment {

	private TextView messageView;
	private String message;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置空的背景颜色
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题（要放在setContentView之前）
		View v = inflater.inflate(R.layout.fragment_message_dialog2, container, false);

		messageView = (TextView) v.findViewById(R.id.text_message);
	

		messageView.setText(message);
		return v;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
