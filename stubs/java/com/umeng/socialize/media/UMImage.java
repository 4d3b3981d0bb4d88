package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the share SDK's picture media (not the real service): it keeps the picture's URL.
 */
public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "image " + url;
    }
}
