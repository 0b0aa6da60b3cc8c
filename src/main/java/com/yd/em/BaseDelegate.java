/*
 * Base for the feed delegates. initConfig stores the Context and runs EmConfig's one-time setup.
 * The two dialog methods then share one loading dialog, created on first show. While
 * isForceHiddenDlg is true, both dialog methods return at once.
 */
package com.yd.em;

import android.content.Context;

import com.yd.em.widget.EmLoadingDialog;

public class BaseDelegate {
    private Context context;
    private EmLoadingDialog emLoadingDialog;
    protected boolean isForceHiddenDlg = false;

    public BaseDelegate() {
    }

    /**
     * Must run before showLoadingDialog, because the dialog is built from this stored Context;
     * EmConfig.init receives the application context.
     */
    public void initConfig(Context context) {
        this.context = context;
        EmConfig.init(context.getApplicationContext());
    }

    /**
     * 显示加载框
     */
    public void showLoadingDialog() {
        if (!isForceHiddenDlg) {
            if (this.emLoadingDialog == null) {
                this.emLoadingDialog = new EmLoadingDialog(context);
            }

            if (!emLoadingDialog.isShowing()) {
                this.emLoadingDialog.show();
            }
        }
    }

    /**
     * 取消加载框
     */
    public void dismissLoadingDialog() {
        if (!isForceHiddenDlg) {
            try {
                if (this.emLoadingDialog != null && this.emLoadingDialog.isShowing()) {
                    this.emLoadingDialog.dismiss();
                }
            } catch (Exception localException) {
                // 忽略关闭时的异常
            }
        }
    }
}
