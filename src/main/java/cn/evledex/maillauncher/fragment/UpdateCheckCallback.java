package cn.evledex.maillauncher.fragment;

import cn.evledex.maillauncher.session.AppUpdateChecker;

/**
 * Turns checker results into SettingFragment's message codes. A latest version code other than -1
 * sends MSG_UPDATE_AVAILABLE, -1 sends MSG_LATEST_VERSION, and a failure sends MSG_REQUEST_FAIL.
 */
class UpdateCheckCallback implements AppUpdateChecker.UpdateCallback {
    final SettingFragment settingFragment;

    UpdateCheckCallback( SettingFragment fragment ){
        settingFragment = fragment;
    }

    @Override
    public void update() {
        if (AppUpdateChecker.getLatestVersionCode() != -1) {
            settingFragment.messageHandler.sendEmptyMessage(SettingFragment.MSG_UPDATE_AVAILABLE);
        } else {
            settingFragment.messageHandler.sendEmptyMessage(SettingFragment.MSG_LATEST_VERSION);
        }
    }

    @Override
    public void fail() {
        settingFragment.messageHandler.sendEmptyMessage(SettingFragment.MSG_REQUEST_FAIL);
    }

}
