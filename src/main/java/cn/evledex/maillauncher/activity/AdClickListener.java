/*
 * Handles taps on the ad: it logs a click event, sends the click statistic, opens the ad link in a
 * viewer, then stops the countdown. Any exception is swallowed, and the steps after it are
 * skipped.
 */
package cn.evledex.maillauncher.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.evledex.maillauncher.utils.CustomerEventUtils;

class AdClickListener implements View.OnClickListener {
    final AdInfoListener listener;
    AdClickListener(AdInfoListener listener){
        this.listener = listener;
    }
    @Override
    public void onClick(View v) {

        try {
            // If the link cannot be opened and startActivity throws, the countdown is not
            // cancelled and still moves on to MainActivity.
            CustomerEventUtils.onClickEvent(listener.activity, "QLB_ad");
            listener.activity.lightAdStatistics();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(listener.activity.linkUrl);
            intent.setData(content_url);
            listener.activity.startActivity(intent);
            listener.activity.mc.cancel();
            listener.activity.timeTextView.setText("跳过");

        } catch (Exception e) {
        }
    }
}
