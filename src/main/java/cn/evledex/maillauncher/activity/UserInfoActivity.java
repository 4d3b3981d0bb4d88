/*
 * Shows and edits the user card. onCreate copies the mail screen's static card into mUserInfo,
 * shows it, then reads the card again on a background thread, and a good answer replaces both the
 * static card and the copy. A row tap shows that row's edit fragment in the edit frame.
 * saveUserInfo posts through a Volley queue, then saved() either hides the fragments and reads the
 * card again, or drops local edits by copying the static card back. WebViewActivity.mUserInfo is
 * the state this screen shares with the mail screen.
 */
package cn.evledex.maillauncher.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.maillauncher.fragment.NameEditFragment;
import cn.evledex.maillauncher.fragment.PhoneEditFragment;
import cn.evledex.maillauncher.model.AddressCard;
import cn.evledex.maillauncher.request.UserInfoRequest;
import cn.evledex.maillauncher.session.PushKeys;
import cn.evledex.maillauncher.utils.ImageLoadUtil;
import cn.evledex.maillauncher.utils.MailLog;
import cn.evledex.maillauncher.utils.StringUtil;
import cn.evledex.maillauncher.utils.UrlConstant;
import cn.evledex.maillauncher.view.LoadingDialog;
import cn.evledex.maillauncher.webview.WebViewActivity;
import cn.evledex.netlib.core.BaseRequest;
import cn.evledex.netlib.core.RequestCallback;
import cn.evledex.netlib.core.impl.HttpCommunication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mail139.launcher.R;

/**
 * The signed-in user's card: avatar, name and phone. The name and phone rows open their edit
 * fragment over the page; a valid edit is written into mUserInfo and saved to the server.
 */
public class UserInfoActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "UserInfoActivity";

	/**
	 * The card being edited: a copy of the one last read from the server, which the mail screen
	 * keeps as WebViewActivity.mUserInfo.
	 */
	public AddressCard mUserInfo;
	private TextView nameText;
	private TextView phoneText;
	/**
	 * Both edit fragments are made on the first tap of their row and reused after that, so a
	 * second tap shows the same instance.
	 */
	private NameEditFragment nameEditFragment;
	private PhoneEditFragment phoneEditFragment;
	/**
	 * The dialog and the queue are made on the first save and kept for the activity's life.
	 */
	private LoadingDialog loadingDialog;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android throws if a window feature is
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_info);
		nameText = (TextView) findViewById(R.id.text_user_name);
		phoneText = (TextView) findViewById(R.id.text_user_phone);
		findViewById(R.id.img_left).setOnClickListener(this);
		findViewById(R.id.rlyt_user_name).setOnClickListener(this);
		findViewById(R.id.rlyt_user_phone).setOnClickListener(this);
		// copyOf never returns null, so showUserInfo can read the card even when the mail screen
		// has none yet.
		mUserInfo = copyOf(WebViewActivity.mUserInfo);
		showUserInfo();
		// The cached card is shown at once, and the server's copy replaces it when it arrives.
		queryUserInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		case R.id.rlyt_user_name:
			if (nameEditFragment == null) {
				nameEditFragment = new NameEditFragment();
			}
			showEditFragment(nameEditFragment);
			break;
		case R.id.rlyt_user_phone:
			if (phoneEditFragment == null) {
				phoneEditFragment = new PhoneEditFragment();
			}
			showEditFragment(phoneEditFragment);
			break;
		default:
			break;
		}
	}

	private void showEditFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// A fragment that is already added would throw if added again, so later taps only show it,
		// which undoes an earlier hideAllFragment.
		if (!fragment.isAdded()) {
			ft.add(R.id.flyt_user_info_edit, fragment);
		}
		ft.show(fragment).commit();
	}

	/**
	 * 隐藏编辑页面
	 */
	public void hideAllFragment() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (nameEditFragment != null) {
			ft.hide(nameEditFragment);
		}
		if (phoneEditFragment != null) {
			ft.hide(phoneEditFragment);
		}
		ft.commit();
	}

	private void showUserInfo() {
		nameText.setText(mUserInfo.getName());
		phoneText.setText(mUserInfo.getMobile());
		// With no image URL the layout's own icon stays in place.
		if (!StringUtil.isNullOrEmpty(mUserInfo.getImageUrl())) {
			ImageLoader.getInstance().displayImage(mUserInfo.getImageUrl(), (ImageView) findViewById(R.id.img_user_icon), ImageLoadUtil.getImageOptions());
		}
	}

	/**
	 * Reads the card from the server and shows it; the mail screen takes it over too. A failed
	 * answer leaves the card shown as it is.
	 */
	private void queryUserInfo() {
		final UserInfoRequest req = new UserInfoRequest(this, new RequestCallback() {
			@Override
			public void onReceive(BaseRequest response) {
				try {
					// A null body, a code other than S_OK, or the JSON error below each leave both
					// cards as they were.
					if (response.responseData == null || !"S_OK".equals(new JSONObject(response.responseData).optString("code"))) {
						MailLog.w(TAG, "user info not read: " + response.responseData);
						return;
					}
				} catch (JSONException e) {
					MailLog.w(TAG, "user info not read: " + e);
					return;
				}
				// The static card is replaced first and the local copy is taken from it, so both
				// hold the server's version.
				WebViewActivity.mUserInfo = AddressCard.parse(response.responseData);
				mUserInfo = copyOf(WebViewActivity.mUserInfo);
				showUserInfo();
			}
		});
		// HttpCommunication.execute does network work, so it runs on a new thread rather than the
		// main one.
		new Thread(new Runnable() {
			@Override
			public void run() {
				new HttpCommunication(req).execute();
			}
		}).start();
	}

	/**
	 * Sends the card's name and phone to the server with the session id. Saved: the edit page
	 * closes and the card is read again from the server. Not saved: the server's reason is shown
	 * and the card goes back to the last one read.
	 */
	public void saveUserInfo(Context context, final AddressCard card) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, "正在保存...");
		}
		loadingDialog.show();
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		// The request carries the card passed in, which is read in getParams when Volley builds
		// the body.
		mQueue.add(new StringRequest(Request.Method.POST, UrlConstant.URL_SAVE_USER_INFO, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String error = null;
				try {
					JSONObject json = new JSONObject(response);
					if (!"S_OK".equals(json.optString("code"))) {
						// optString with a fallback uses the summary when there is one. For
						// example, {"code":"X","summary":"bad name"} gives "bad name", and
						// {"code":"X"} gives the save_fail_hint text.
						error = json.optString("summary", getString(R.string.save_fail_hint));
					}
				} catch (JSONException e) {
					error = getString(R.string.save_fail_hint);
				}
				saved(card, error);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				MailLog.e(TAG, "save failed: " + e);
				// Transport failures, including timeouts, all show the msg_net_timeout text.
				saved(card, getString(R.string.msg_net_timeout));
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// URLEncoder.encode throws on null, so orEmpty sends missing values as empty
				// strings.
				params.put("sid", orEmpty(PushKeys.getSid()));
				params.put("name", orEmpty(card.getName()));
				params.put("mobile", orEmpty(card.getMobile()));
				return params;
			}
		});
	}

	private void saved(AddressCard card, String error) {
		// The dialog is dismissed only if it is showing, since it may already have been closed.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (error == null) {
			MailLog.i(TAG, "saved " + card.getName() + " " + card.getMobile());
			hideAllFragment();
			Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
			// After a save the card is read again, so the screen and the static card show what the
			// server stored.
			queryUserInfo();
		} else {
			// Local edits are dropped by copying the static card again; it is not shown again
			// here.
			mUserInfo = copyOf(WebViewActivity.mUserInfo);
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies name, mobile, image URL and extra; a null card gives an empty card.
	 */
	private static AddressCard copyOf(AddressCard card) {
		AddressCard copy = new AddressCard();
		if (card != null) {
			copy.setName(card.getName());
			copy.setMobile(card.getMobile());
			copy.setImageUrl(card.getImageUrl());
			copy.setExtra(card.getExtra());
		}
		return copy;
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}
}
