/*
 * Lets a host be told which fragment is currently showing, or none.
 */
package cn.evledex.maillauncher.callback;

import android.app.Fragment;

public interface FragmentListener {
	public void setFragment(Fragment fragment);
}
