/*
 * Common FragmentActivity base that the app's screens extend; it adds no behaviour.
 */
package com.mobile.schoolfeessystem.activity;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {
}
