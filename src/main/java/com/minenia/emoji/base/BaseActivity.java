/*
 * Base for the app's activities. onCreate initialises NetWorkHttp with the activity and then sets
 * the subclass's layout, so subclasses can call findViewById right after super.onCreate, as
 * MainActivity and WebActivity do.
 */
package com.minenia.emoji.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.dlc.commonlibrary.ui.activity.BaseCommonActivity;

import com.minenia.emoji.network.NetWorkHttp;

/**
 * Sets getLayoutID()'s layout as the content before the subclass's own onCreate code runs.
 */
public abstract class BaseActivity extends BaseCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkHttp.init(this);
        setContentView(getLayoutID());
    }

    protected abstract int getLayoutID();

    public Activity getActivity() {
        return this;
    }

    /**
     * Does nothing when no view has focus, because the keyboard is hidden through the focused
     * view's window token.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
