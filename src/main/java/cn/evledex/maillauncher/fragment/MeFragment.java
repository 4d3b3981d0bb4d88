/*
 * Builds the "me" menu inside WebViewActivity: the user's avatar and account, shortcuts that open
 * webmail H5 pages, a settings entry and a back button. Every tap goes through onClick. It either
 * opens UserInfoActivity, asks the activity to swap fragments, or calls openUrl, which loads a
 * page with the current session id and hides this menu. The back, settings and page taps cast the
 * host to WebViewActivity. The avatar is read from the shared static WebViewActivity.mUserInfo.
 */
package cn.evledex.maillauncher.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.maillauncher.activity.UserInfoActivity;
import cn.evledex.maillauncher.session.PushKeys;
import cn.evledex.maillauncher.utils.ImageLoadUtil;
import cn.evledex.maillauncher.utils.StringUtil;
import cn.evledex.maillauncher.utils.UserUtils;
import cn.evledex.maillauncher.webview.WebViewActivity;
import cn.evledex.maillauncher.webview.WebViewConstant;

import com.nostra13.universalimageloader.core.ImageLoader;

import mail139.launcher.R;

public class MeFragment extends Fragment implements OnClickListener {

	/**
	 * 我的页面的返回按钮
	 */
	private ImageView backButton;
	/**
	 * 用户头像
	 */
	private ImageView userIcon;
	/**
	 * 用户账户
	 */
	private TextView accountText;
	/**
	 * 用户充值按钮
	 */
	private TextView rechargeText;
	/**
	 * The root container gets the click listener only so it is clickable; its taps fall to
	 * onClick's default branch and do nothing.
	 */
	private RelativeLayout rootLayout;
	/**
	 * 发信短信提示按钮
	 */
	private RelativeLayout sentMsgLayout;
	/**
	 * 彩云按钮
	 */
	private RelativeLayout caiyunLayout;
	/**
	 * 柒封信按钮
	 */
	private RelativeLayout postOfficeLayout;
	/**
	 * 设置按钮
	 */
	private RelativeLayout settingLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_me, container, false);

		initViews(v);

		return v;
	}

	private void initViews(View view) {
		backButton = (ImageView) view.findViewById(R.id.img_me_back);
		userIcon = (ImageView) view.findViewById(R.id.img_user_icon);
		accountText = (TextView) view.findViewById(R.id.text_user_account);
		rechargeText = (TextView) view.findViewById(R.id.tv_recharge);
		rootLayout = (RelativeLayout) view.findViewById(R.id.rlyt_fragment_me);

		// Runs after userIcon is found above, since loading writes the image into that view.
		loadUserIcon();
		
		accountText.setText(UserUtils.getLoginAccount() + "@mail.example");
		sentMsgLayout = (RelativeLayout) view.findViewById(R.id.rlyt_sent_msg);
		postOfficeLayout = (RelativeLayout) view.findViewById(R.id.rlyt_post_office);
		caiyunLayout = (RelativeLayout) view.findViewById(R.id.rlyt_caiyun);
		settingLayout = (RelativeLayout) view.findViewById(R.id.rlyt_setting);

		backButton.setOnClickListener(this);
		userIcon.setOnClickListener(this);
		accountText.setOnClickListener(this);
		rechargeText.setOnClickListener(this);
		rootLayout.setOnClickListener(this);
		sentMsgLayout.setOnClickListener(this);
		postOfficeLayout.setOnClickListener(this);
		caiyunLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_user_icon:
			openUserInfo();
			break;
		// Back closes this menu and reopens the drawer; both calls need the host to be
		// WebViewActivity.
		case R.id.img_me_back:
			((WebViewActivity) getActivity()).hideMeFragment();
			//显示侧滑栏
			((WebViewActivity) getActivity()).openDrawer();
			break;
		case R.id.text_user_account:
			openUserInfo();
			break;
		case R.id.rlyt_sent_msg:
			// Each web shortcut appends the current session id from PushKeys to the page URL; sid
			// abc gives sms.html?sid=abc.
			openUrl("https://html5.webmail.example/html/sms.html?sid=" + PushKeys.getSid());
			break;
		case R.id.rlyt_post_office:
			openUrl("https://html5.webmail.example/html/mpost_v2/index.html?sid=" + PushKeys.getSid());
			break;
		case R.id.rlyt_caiyun:
			openUrl("https://html5.webmail.example/html/netdisk.html?sid=" + PushKeys.getSid());
			break;
		case R.id.rlyt_setting:
			((WebViewActivity) getActivity()).replaceSetFragment();
			break;
		case R.id.rlyt_about:
			openUrl("https://html5.webmail.example/html/settings_main.html?sid=" + PushKeys.getSid());
			break;
		default:
			break;
		}
	}

	/**
	 * Both the avatar and the account text lead here.
	 */
	private void openUserInfo() {
		Intent intent = new Intent(getActivity(), UserInfoActivity.class);
		getActivity().startActivity(intent);
	}

	private void openUrl(String url) {
		// The origin flag is set before loadNewUrl so it is already in place during that call.
		// The loaded page then replaces this menu, the bottom bar and the drawer.
		WebViewActivity.h5PageFrom = WebViewConstant.FROM_ME_FRAGMENT;
		((WebViewActivity) getActivity()).loadNewUrl(url);
		((WebViewActivity) getActivity()).hideMeFragment();
		((WebViewActivity) getActivity()).hideBottomMenu();
		//关闭侧滑栏
		((WebViewActivity) getActivity()).closeDrawer();
	}

	/**
	 * 加载用户头像
	 */
	public void loadUserIcon() {
		// No image request is made when the user info is missing or has no image URL; the view
		// then keeps whatever image the layout gave it.
		if (WebViewActivity.mUserInfo != null && !StringUtil.isNullOrEmpty(WebViewActivity.mUserInfo.getImageUrl())) {
			ImageLoader.getInstance().displayImage(WebViewActivity.mUserInfo.getImageUrl(), userIcon, ImageLoadUtil.getImageOptions());
		}
	}
}
