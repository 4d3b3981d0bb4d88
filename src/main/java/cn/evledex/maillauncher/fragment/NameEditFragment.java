/*
 * Edit form for the user's display name inside UserInfoActivity. Cancel asks the activity to hide
 * all its fragments. Save validates the text and writes it into the activity's mUserInfo, and only
 * on success has the activity persist that object. Invalid input opens a ConfirmDialogFragment
 * under the tag errorDialog instead.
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

import mail139.launcher.R;

public class NameEditFragment extends Fragment implements OnClickListener {

	private TextView cancelView;
	private TextView saveView;
	private EditText nameEdit;
	private RelativeLayout rootLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_edit_name, container, false);

		initViews(v);

		return v;
	}

	private void initViews(View view) {
		cancelView = (TextView) view.findViewById(R.id.tv_cancle);
		saveView = (TextView) view.findViewById(R.id.tv_save);
		nameEdit = (EditText) view.findViewById(R.id.edit_user_name);
		// The root gets a listener only so it is clickable; its taps reach the default branch.
		rootLayout = (RelativeLayout) view.findViewById(R.id.fragment_main_root);

		cancelView.setOnClickListener(this);
		saveView.setOnClickListener(this);
		rootLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_cancle:
			((UserInfoActivity)getActivity()).hideAllFragment();
			break;
		case R.id.tv_save:
			// saveUserInfo runs only after saveName has stored the new name in mUserInfo.
			boolean save = saveName();
			if (save) {
				((UserInfoActivity)getActivity()).saveUserInfo(getActivity(), ((UserInfoActivity)getActivity()).mUserInfo);
			}
			break;
		default:
			break;
		}
	}

	private boolean saveName() {
		boolean saveSuccess = true;
		String name = nameEdit.getText().toString();
		// Only an empty string is rejected: a name made of a single space passes and is stored as
		// it is.
		if (TextUtils.isEmpty(name)) {
			saveSuccess = false;
			showErrorDialog(getResources().getString(R.string.cx_please_input_name));
		} else {
			((UserInfoActivity)getActivity()).mUserInfo.setName(name);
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
        // A dialog already shown under the same tag is removed in this same transaction, so
        // repeated failed saves leave one dialog on screen rather than a stack.
        Fragment prev = getFragmentManager().findFragmentByTag("errorDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ConfirmDialogFragment df = new ConfirmDialogFragment();
        df.setTitle(getResources().getString(R.string.save_fail_hint));
        df.setMessage(text);
        // show adds the dialog to ft under the tag and commits the transaction.
        df.show(ft, "errorDialog");
	}
}
