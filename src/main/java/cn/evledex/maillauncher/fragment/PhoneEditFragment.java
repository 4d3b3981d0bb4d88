/*
 * Edit form for the user's mobile number inside UserInfoActivity, working like the name editor.
 * Cancel hides the activity's fragments. Save validates the number, stores it in the activity's
 * mUserInfo and then has the activity persist it. A validation failure opens a
 * ConfirmDialogFragment titled with the save-failure text, reusing the errorDialog tag so only one
 * is shown.
 */
package cn.evledex.maillauncher.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.maillauncher.activity.UserInfoActivity;
import cn.evledex.maillauncher.utils.CheckAccountFormat;

import mail139.launcher.R;

public class PhoneEditFragment extends Fragment implements OnClickListener {

	private TextView cancelView;
	private TextView saveView;
	private EditText phoneEdit;
	private RelativeLayout rootLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_edit_phone_number, container, false);

		initViews(v);

		return v;
	}

	private void initViews(View view) {
		cancelView = (TextView) view.findViewById(R.id.tv_cancle);
		saveView = (TextView) view.findViewById(R.id.tv_save);
		phoneEdit = (EditText) view.findViewById(R.id.edit_user_phone);
		rootLayout = (RelativeLayout) view.findViewById(R.id.fragment_main_root);

		// The root is made clickable by this listener; its taps reach onClick's default branch.
		rootLayout.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		saveView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_cancle:
			((UserInfoActivity)getActivity()).hideAllFragment();
			break;
		case R.id.tv_save:
			boolean save = savePhone();
			// Nothing is persisted unless savePhone returned true after storing the number.
			if (save) {
				((UserInfoActivity)getActivity()).saveUserInfo(getActivity(), ((UserInfoActivity)getActivity()).mUserInfo);
			}
			break;
		default:
			break;
		}
	}

	private boolean savePhone() {
		// Starts false and is set true only in the last branch, so both error paths return false.
		boolean saveSuccess = false;
		String phone = phoneEdit.getText().toString();
		// Emptiness is checked first, so a blank field gets the please-input message rather than
		// the format error from isMobileNO.
		if (TextUtils.isEmpty(phone)) {
			showErrorDialog(getResources().getString(R.string.cx_please_input_tel));
		} else if (!CheckAccountFormat.isMobileNO(phone)) {
			showErrorDialog(getResources().getString(R.string.cx_mobile_sms_input_error));
		} else {
			((UserInfoActivity)getActivity()).mUserInfo.setMobile(phone);
			saveSuccess = true;
		}
		return saveSuccess;
	}

	/**
	 * 
	 * @Title:显示信息
	 * @param text
	 */
	public void showErrorDialog(String text) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("errorDialog");
        // Removing the previous errorDialog in the same transaction keeps a single error dialog on
        // screen.
        if (prev != null) {
            ft.remove(prev);
        }
        ConfirmDialogFragment df = new ConfirmDialogFragment();
        df.setTitle(getResources().getString(R.string.save_fail_hint));
        df.setMessage(text);
        df.show(ft, "errorDialog");
	}
}
