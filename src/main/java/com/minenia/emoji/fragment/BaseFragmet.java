/*
 * Gives fragments shortcuts to show and dismiss the host activity's waiting dialog.
 */
package com.minenia.emoji.fragment;

import androidx.fragment.app.Fragment;

import cn.dlc.commonlibrary.ui.activity.BaseCommonActivity;

public class BaseFragmet extends Fragment {

    /**
     * Each method casts getActivity() to BaseCommonActivity, so the fragment must be attached to
     * such an activity.
     */
    public void showWaitingDialog(String message, boolean cancelable) {
        ((BaseCommonActivity) getActivity()).showWaitingDialog(message, cancelable);
    }

    public void showWaitingDialog(int message, boolean cancelable) {
        ((BaseCommonActivity) getActivity()).showWaitingDialog(message, cancelable);
    }

    public void dismissWaitingDialog() {
        ((BaseCommonActivity) getActivity()).dismissWaitingDialog();
    }
}
