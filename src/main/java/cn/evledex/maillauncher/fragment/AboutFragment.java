/*
 * Shows the app name with its version and a back button, and pops itself off the back stack on a
 * back tap or on refresh. While resumed it registers itself with a host that implements
 * FragmentListener, and onStop clears that registration, so the host holds it only between those
 * two calls.
 */
package cn.evledex.maillauncher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evledex.maillauncher.basefragment.BaseFragment;
import cn.evledex.maillauncher.callback.FragmentListener;
import cn.evledex.maillauncher.utils.PackageUtils;

import mail139.launcher.R;

public class AboutFragment extends BaseFragment implements OnClickListener{
	private TextView versionText;
	/**
	 * 初始化版本号显示和返回按钮
	 */
	@Override
	protected void setupView(View view) {
		// versionText must be assigned before showVersion runs, since showVersion writes into it.
		versionText = (TextView) view.findViewById(R.id.text_version);
		view.findViewById(R.id.img_left).setOnClickListener(this);
		showVersion();
	}
	@Override
	public void refresh() {
		// Refreshing this page means leaving it: the top back-stack entry is popped.
		getFragmentManager().popBackStack();
	}
	@Override
	protected View createView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The host is used only when it implements FragmentListener; otherwise the field stays
		// unset and onResume and onStop skip it. onResume takes it again after onStop dropped it.
		if (getActivity() instanceof FragmentListener) {
			presenter = (FragmentListener) getActivity();
		}
		return inflater.inflate(R.layout.activity_about, container, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			//停止当前fragment的生命周期，并把它从栈中弹出
			getFragmentManager().popBackStack();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (presenter == null && getActivity() instanceof FragmentListener) {
			presenter = (FragmentListener) getActivity();
		}
		if (presenter != null) {
			presenter.setFragment(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (presenter != null) {
			// The host's reference is cleared before ours is dropped, so the host never keeps
			// pointing at a stopped fragment.
			presenter.setFragment(null);
		}
		presenter = null;
	}
	private void showVersion(){
		// The label is the mail_139 string, a literal v, then the installed version name; with
		// version name 1.2 it ends in v1.2.
		versionText.setText(getString(R.string.mail_139)+"v"+PackageUtils.getInstance(getActivity()).getVersionName());
	}
}
