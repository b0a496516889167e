/*
 * Home screen after login: it shows the fees dashboard fragment in its container and opens the
 * profile or push-message inbox screen from two buttons.
 */
package com.mobile.schoolfeessystem.activity;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.schoolfeessystem.R;
import com.mobile.schoolfeessystem.fragment.DashboardFragment;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_profile).setOnClickListener(v -> startActivity(new Intent(this, ProfileActivity.class)));
        findViewById(R.id.btn_messages).setOnClickListener(v -> startActivity(new Intent(this, FCMmessageActivity.class)));
        // Skipped after recreation, since the fragment manager restores the dashboard itself and
        // another transaction would rebuild it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new DashboardFragment()).commit();
        }
    }
}
