/*
 * Hosts the login and sign-up forms as fragments that are swapped into one container, with two tab
 * buttons choosing which form shows and the login form shown on a fresh start.
 */
package com.mobile.schoolfeessystem.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mobile.schoolfeessystem.R;
import com.mobile.schoolfeessystem.fragment.LoginFragment;
import com.mobile.schoolfeessystem.fragment.SignupFragment;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.btn_tab_login).setOnClickListener(v -> show(LoginFragment.newInstance("Login")));
        findViewById(R.id.btn_tab_signup).setOnClickListener(v -> show(SignupFragment.newInstance("Sign Up")));
        // Only on a fresh start: after recreation the fragment manager restores the shown form,
        // and a second replace would rebuild it.
        if (savedInstanceState == null) {
            show(LoginFragment.newInstance("Login"));
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
