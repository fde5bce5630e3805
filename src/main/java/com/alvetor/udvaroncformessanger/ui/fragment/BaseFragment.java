/*
 * Keeps a typed reference to the host activity, captured when the fragment attaches, for
 * subclasses that push screens onto its stack.
 */
package com.alvetor.udvaroncformessanger.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.alvetor.udvaroncformessanger.ui.StackAbleFragmentActivity;

/**
 * Base fragment that keeps a reference to the hosting StackAbleFragmentActivity.
 */
public class BaseFragment extends Fragment {

    protected StackAbleFragmentActivity parentActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is any other kind of Activity.
        this.parentActivity = (StackAbleFragmentActivity) activity;
    }

    public StackAbleFragmentActivity getParentActivity() {
        return parentActivity;
    }



}
