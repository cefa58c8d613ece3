package com.belmebex.cnt.gwc.driver;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the app's screens.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
}
