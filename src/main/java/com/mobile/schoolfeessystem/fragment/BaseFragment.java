/*
 * Common abstract parent for the app's fragments; its only override hands onActivityCreated
 * straight to the framework.
 */
package com.mobile.schoolfeessystem.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment  {


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
