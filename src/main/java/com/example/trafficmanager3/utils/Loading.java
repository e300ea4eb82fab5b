/*
 * Keeps at most one progress dialog for the app: loading dismisses any current one before showing
 * a new one over the given context, and remove dismisses and forgets it.
 */
package com.example.trafficmanager3.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.example.trafficmanager3.R;

/**
 * 请求过程中显示的加载框
 */
public class Loading {
    private static final Loading mInstance = new Loading();
    private Dialog mDialog;

    public static Loading getInstance() {
        return mInstance;
    }

    public void loading(Context context) {
        remove();
        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(new ProgressBar(context));
        // Back and outside taps cannot close it, so it stays until remove is called.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public void remove() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
