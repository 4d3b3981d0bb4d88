/*
 * Applies the notification switch when it changes: it sets the receiver's static enabled flag
 * right away and saves the choice so SettingFragment can restore it.
 */
package cn.evledex.maillauncher.fragment;

import cn.evledex.maillauncher.broadcastreceiver.CustomerMessageBroadcastReceiver;
import cn.evledex.maillauncher.utils.UserUtils;

import com.kyleduo.switchbutton.SwitchButton;

class NotifySwitchListener implements SwitchButton.OnCheckedChangeListener2 {
    final SettingFragment settingFragment;

    NotifySwitchListener( SettingFragment fragment ){
        settingFragment = fragment;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        // This static flag is the same one SettingFragment seeds from saved settings in initViews,
        // so both places must stay in step.
        CustomerMessageBroadcastReceiver.enabled = checked;
        UserUtils.saveIsNotify(checked);
    }
}
