package com.umeng.socialize.bean;

/**
 * Stand-in for the share SDK's platforms (not the real service).
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ
}
