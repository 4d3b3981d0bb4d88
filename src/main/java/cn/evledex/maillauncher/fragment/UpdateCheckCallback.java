package cn.evledex.maillauncher.fragment;

import cn.evledex.maillauncher.session.AppUpdateChecker;

/**
 * Turns checker results into SettingFragment's message codes. A latest version code other than -1
 * sends 131079 (MSG_UPDATE_AVAILABLE), -1 sends 131078 (MSG_LATEST_VERSION), and a failure sends
 * 131080 (MSG_REQUEST_FAIL).
 */
class UpdateCheckCallback implements AppUpdateChecker.UpdateCallback {
    final SettingFragment settingFragment;

    UpdateCheckCallback( SettingFragment fragment ){
        settingFragment = fragment;
    }

    @Override
    public void update() {
        if (AppUpdateChecker.getLatestVersionCode() != -1) {
            settingFragment.messageHandler.sendEmptyMessage(131079);
        } else {
            settingFragment.messageHandler.sendEmptyMessage(131078);
        }
    }

    @Override
    public void fail() {
        settingFragment.messageHandler.sendEmptyMessage(131080);
    }

}
