/*
 * Base for fragments whose view is built in two steps: onCreateView calls createView to inflate
 * it, then passes the result to setupView before returning it. refresh lets a caller ask a
 * subclass to reload, and the presenter listener is cleared on destroy.
 */
package cn.evledex.maillauncher.basefragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evledex.maillauncher.callback.FragmentListener;

public abstract class BaseFragment extends Fragment {
	protected FragmentListener presenter;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = createView(inflater, container, savedInstanceState);
		setupView(view);
		return view;
	}

	protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void setupView(View view);

	public abstract void refresh();

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the listener here means subclass code must not call presenter after onDestroy.
		this.presenter = null;
	}

}
