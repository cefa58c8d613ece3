package com.belmebex.cnt.gwc.driver.utils.updateUtil;

import android.content.SharedPreferences;

/**
 * Preferences of the update flow, opened by MyApplication.
 */
public class PublicStaticData {

    public static SharedPreferences mySharedPreferences;
}
