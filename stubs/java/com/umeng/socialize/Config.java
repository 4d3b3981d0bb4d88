package com.umeng.socialize;

/**
 * Stand-in for the share SDK's settings (not the real service).
 */
public class Config {
    /** The SDK's debug switch; the stand-in logs what it is handed in any case. */
    public static boolean DEBUG = false;
}
