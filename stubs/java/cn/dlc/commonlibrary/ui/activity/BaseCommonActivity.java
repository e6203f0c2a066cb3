// Stand-in for the common base library's activity (cn.dlc.commonlibrary), which no registry serves:
// an AppCompatActivity with one modal waiting dialog.
package cn.dlc.commonlibrary.ui.activity;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

public class BaseCommonActivity extends AppCompatActivity {

    private ProgressDialog mWaitingDialog;

    public void showWaitingDialog(String message, boolean cancelable) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new ProgressDialog(this);
        }
        mWaitingDialog.setMessage(message);
        mWaitingDialog.setCancelable(cancelable);
        mWaitingDialog.show();
    }

    public void showWaitingDialog(int message, boolean cancelable) {
        showWaitingDialog(getString(message), cancelable);
    }

    public void dismissWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }
}
