/*
 * Handles the ad-info answer. When the activity's getAdString finds an ad, its image and link URLs
 * are stored on the activity, the image is loaded into img_ad, and a click listener is attached; a
 * null result leaves the ad view untouched.
 */
package cn.evledex.maillauncher.activity;

import com.android.volley.Response;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.evledex.maillauncher.utils.MailLog;

class AdInfoListener implements Response.Listener<String> {
    final AdActivity activity;
    AdInfoListener(AdActivity activity){
        this.activity = activity;
    }
    @Override
    public void onResponse(String response) {
        MailLog.i("test", "ad info: " + response);
        String adString = activity.getAdString(response);
        if (adString != null) {
            activity.imgUrl = activity.getImageUrl(adString);
            activity.linkUrl = activity.getLinkUrl(adString);
            ImageLoader.getInstance().displayImage(activity.imgUrl, activity.img_ad, activity.options);
            activity.img_ad.setOnClickListener(new AdClickListener(this));
        }
    }
}
