/*
 * Base fragment whose onCreateView stores the context, runs the initConfig hook, inflates the
 * subclass layout, recolors tagged views through checkoutView and then calls init. Its
 * findViewById searches only that inflated view. Like the activity base, it shows and hides a
 * lazily created loading dialog, and onDestroy dismisses and releases it.
 */
package com.yd.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yd.activity.dialog.HdLoadDialogFragment;
import com.yd.activity.util.log.LogUtil;

public abstract class HDBaseCustomFragment extends HDCustomFragment {
    public Context mContext;
    private HdLoadDialogFragment hdLoadDialog;
    View view;

    /**
     * 判断是否正在显示
     *
     * @return
     */
    public boolean isProgressBarShowing() {
        return hdLoadDialog != null && hdLoadDialog.isShowing();
    }

    /**
     * 关闭对话框
     */
    public void hideProgressBar() {
        if (isProgressBarShowing()) {
            hdLoadDialog.dismiss();
        } else {
            LogUtil.printE("loading dialog close failed");
        }
    }

    /**
     * 显示对话框
     */
    public void showProgressBar(boolean... cancelables) {
        if (hdLoadDialog == null)
            hdLoadDialog = new HdLoadDialogFragment(mContext);
        // Only the first argument counts. With none, the dialog cannot be cancelled.
        hdLoadDialog.setCancelable(cancelables.length == 0 ? false : cancelables[0]);
        //是否显示过了
        if (!isProgressBarShowing())
            hdLoadDialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before initConfig so that hook can already use the context.
        mContext = getContext();

        initConfig();

        // Inflated with no parent, so layout params declared on the XML root are not applied.
        view = View.inflate(getActivity(), getRootLayoutId(), null);

        //检查布局
        try {
            // Errors while recoloring, such as an unparseable master color, are ignored and view
            // creation continues.
            checkoutView(view);
        } catch (Exception e) {
        }

        // init runs after recoloring, so it sees the master-colored views.
        init();
        return view;
    }

    /**
     * 初始化前的操作
     */
    protected void initConfig() {
    }

    /**
     * 布局id
     *
     * @return
     */
    protected abstract int getRootLayoutId();

    /**
     * 初始化
     */
    protected void init() {
    }

    public <T extends View> T findViewById(@IdRes int id) {
        // Returns null before onCreateView or after onDestroy. The cast is unchecked, so asking
        // for the wrong view type fails with ClassCastException where the result is used.
        return view == null ? null : (T) view.findViewById(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (view != null) {
            view = null;
        }

        // Dismissed and cleared so a later showProgressBar builds a new dialog.
        if (hdLoadDialog != null) {
            hdLoadDialog.dismiss();
            hdLoadDialog = null;
        }
    }
}
