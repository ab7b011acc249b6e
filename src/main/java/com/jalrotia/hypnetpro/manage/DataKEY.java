/*
 * Names the preference keys for the tips card and the ping interval, so writers and readers agree.
 */
package com.jalrotia.hypnetpro.manage;

/**
 * Preference keys shared by the screens.
 */
public class DataKEY {
    public static final String KEY_TIPS_SHOW = "KEY_TIPS_SHOW";
    public static final String KEY_CURRENT_PING_TIME = "KEY_CURRENT_PING_TIME";
}
