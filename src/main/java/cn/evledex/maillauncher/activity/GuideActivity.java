/*
 * Runs the launch-time guide and the analytics setup. init starts Umeng and RichAPM, then checks a
 * stored flag: if this guide has not been seen, it clears the saved password and mail URL cookie
 * config and marks the guide as seen. Otherwise it goes straight to AdActivity. On first sight, a
 * two-page ViewPager is shown, and the button on the second page opens MainActivity.
 */
package cn.evledex.maillauncher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.evledex.maillauncher.adapter.GuidePagerAdapter;
import cn.evledex.maillauncher.utils.MailLog;
import cn.evledex.maillauncher.utils.UserUtils;

import com.richapm.agent.android.RichAPM;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import mail139.launcher.R;

public class GuideActivity extends Activity {
	private ViewPager viewpager = null;
	private List<View> list = null;
	private static final String TAG = "test";
	private Button guide_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_layout_guide);
		// finish() inside init does not end onCreate, so the pager below is still built even when
		// AdActivity has been launched.
		init();
		viewpager = (ViewPager) findViewById(R.id.guide_viewpager);
		list = new ArrayList<View>();
		
		View secondView = getLayoutInflater().inflate(R.layout.view_guide_second, null);
		guide_btn = (Button) secondView.findViewById(R.id.btn_goto_use);
		// Finishing after starting MainActivity removes the guide from the back stack.
		guide_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		list.add(getLayoutInflater().inflate(R.layout.view_guide_first, null));
		list.add(secondView);
		viewpager.setAdapter(new GuidePagerAdapter(list));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause are paired so that MobclickAgent can time each visit to this
		// screen.
		MobclickAgent.onResume(this);// 友盟统计
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 友盟统计
	}
	
	/**
	 * @function 初始化
	 */
	private void init(){
		initUmeng();// 初始化友盟
		initRichAPM();// 初始化RichAPM
		// Once the flag is set in this branch, every later launch takes the else branch to
		// AdActivity.
		if(!UserUtils.getIsSeeScanGuide2()){ //判断是第几次进入
			MailLog.i(TAG, "first int clean");
			UserUtils.removePassword();
			UserUtils.removeMailUrlCookieConfig();
			UserUtils.saveIsFirstIn(false);
			UserUtils.saveIsSeeScanGuide2(true);
		} else {
			//跳转到AdActivity
			Intent intent = new Intent(this, AdActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * @function 初始化 RichAPM SDK
	 */
	private void initRichAPM(){
		// The SDK is started with the application object rather than this activity, with logging
		// enabled at the given level.
		RichAPM.withApplicationToken("YOUR_RICHAPM_APPLICATION_TOKEN")
		.withLoggingEnabled(true)
		.withLogLevel(5)
		.start(getApplication());  //启动SDK
	}
	
	/**
	 * @function 初始化 友盟SDK
	 */
	private void initUmeng(){
		// 初始化友盟统计
		MobclickAgent.init(this);
	}
}
