package cn.evledex.maillauncher.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.evledex.maillauncher.session.AppUpdateChecker;

import mail139.launcher.R;

/**
 * Offers the newer version AppUpdateChecker found: 立即更新 opens its download page, 以后再说 closes
 * the dialog. One dialog per screen, so a second check does not stack another.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
	private static UpdateDialog instance;
	private final Context owner;

	private UpdateDialog(Context context) {
		super(context);
		owner = context;
	}

	public static UpdateDialog getInstance(Context context) {
		if (instance == null || instance.owner != context) {
			instance = new UpdateDialog(context);
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_update);
		findViewById(R.id.btn_update).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Filled on every show, as a later check may have found another version.
		((TextView) findViewById(R.id.text_update_title)).setText(
				owner.getString(R.string.new_version_found) + "v" + AppUpdateChecker.getLatestVersionName());
		((TextView) findViewById(R.id.text_update_content)).setText(AppUpdateChecker.getDescription());
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.btn_update) {
			owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUpdateChecker.getDownloadUrl())));
		}
	}
}
