/*
 * Asks the user to confirm leaving the app, with OK and cancel buttons whose taps go to separate
 * listener classes that hold this dialog. The result reaches an ExitCallback: the one passed to
 * setListener, or else the host activity.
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

public class ExitAppDialogFragment extends DialogFragment {

	private TextView titleView;
	private TextView messageView;
	private TextView okView;
	private TextView cancelView;


	public interface ExitCallback {
		public void doPositiveClick();
		public void doNegativeClick();
	}

	/**
	 * Package-private, so code in this package that holds the dialog can read it; stays null until
	 * setListener or onCreateView assigns it.
	 */
	ExitCallback listener;

	/**
	 * Call this before showing the dialog. A dialog that the system re-creates (after a rotation)
	 * takes its activity as the listener.
	 */
	public void setListener(ExitCallback listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置空的背景颜色
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题（方法必须在setContentView之前调用）
		View v = inflater.inflate(R.layout.fragment_app_exit, container, false);
		if (listener == null) {
			// Fallback cast: when no listener was set, the host activity must implement
			// ExitCallback, or this throws ClassCastException.
			listener = (ExitCallback) getActivity();
		}

		titleView = (TextView) v.findViewById(R.id.text_title);
		messageView = (TextView) v.findViewById(R.id.text_message);
		okView = (TextView) v.findViewById(R.id.text_ok);
		cancelView = (TextView) v.findViewById(R.id.text_cancle);
		// All four labels come from string resources, so the wording is changed there.
		titleView.setText(getActivity().getString(R.string.label_exit_tip));
		messageView.setText(getActivity().getString(R.string.label_exit_content));
		okView.setText(getActivity().getString(R.string.label_exit_true));
		cancelView.setText(getActivity().getString(R.string.label_exit_cancle));
		okView.setOnClickListener(new ExitAppPositiveListener(this));
		cancelView.setOnClickListener(new ExitAppNegativeListener(this));
		return v;
	}
}
