/*
 * Receives the result callbacks of the share started in SettingFragment.share. It logs the
 * platform for a result, an error or a cancel, logs the throwable as well for an error, and does
 * nothing at start. It keeps a reference to the fragment but never uses it.
 */
package cn.evledex.maillauncher.fragment;

import cn.evledex.maillauncher.utils.MailLog;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements UMShareListener {
    final SettingFragment settingFragment;

    ShareResultListener( SettingFragment fragment ){
        settingFragment = fragment;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        MailLog.d("test", platform.toString());
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable throwable) {
        MailLog.d("test", platform.toString());
        MailLog.d("test", throwable.toString());
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        MailLog.d("test", platform.toString());
    }
}
