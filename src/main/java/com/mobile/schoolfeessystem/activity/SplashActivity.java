/*
 * Shows the app version, waits up to two seconds on a background thread, then opens MainActivity
 * if the stored login flag is "true" and LoginActivity otherwise, finishing itself either way. A
 * touch sets _active to false, which ends the wait early.
 */
package com.mobile.schoolfeessystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mobile.schoolfeessystem.R;
import com.mobile.schoolfeessystem.apputils.AppUtilsCommon;
import com.mobile.schoolfeessystem.prefmanager.PrefManager;

public class SplashActivity extends BaseActivity {

    /**
     * Volatile because the UI thread writes it in onTouchEvent while the splash thread reads it.
     */
    protected volatile boolean _active = true;
    protected int _splashTime = 2000;
    private TextView tv_version;
    private String TAG = "SplashActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initComponent();

        final Thread splashTread = new Thread() {
            @Override
            public void run() {
                int waited = 0;
                String loginStatus = "";
                try {
                    // Counts in 100 ms steps: with _splashTime at 2000 the loop sleeps 20 times,
                    // and a touch after 5 steps leaves waited at 500 and exits after the current
                    // sleep.
                    while (_active && (waited < _splashTime)) {
                        sleep(100);
                        if (_active) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // If reading the flag throws, loginStatus stays empty and the login screen is
                    // chosen.
                    try {
                        loginStatus = PrefManager.getPref(SplashActivity.this, PrefManager.PREF_LOGIN);
                    } catch (Exception ex) {
                    }

                    if (loginStatus.equalsIgnoreCase("true")) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        finish();
                    }
                }
            }
        };
        splashTread.start();
    }

    private void initComponent() {
        tv_version = findViewById(R.id.tv_version);
        tv_version.setText("App Version : " + AppUtilsCommon.getAppVersion());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            _active = false;
        }
        return true;
    }
}
