/*
 * Builds every screen from a shared root container. The final onCreate optionally goes full
 * screen, records the context fields, builds the root view and then calls the subclass init.
 * getRootView inflates the container and, only when getShowTabBarListener returns non-null,
 * inflates and colors the top bar, hands its three slots to the listener and pads the content
 * below it. The subclass layout is then placed into the fl_root frame. A lazily created loading
 * dialog is shown and hidden through showProgressBar and hideProgressBar, and onDestroy hides it
 * and clears the context fields.
 */
package com.yd.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yd.activity.dialog.HdLoadDialogFragment;
import com.yd.activity.helper.HDBaseDataStorage;
import com.yd.activity.util.log.LogUtil;

/**
 * @Description 基础activity
 */
public abstract class HDBaseActivity extends HDCustomActivity {

    /**
     * 当前context
     */
    protected Context mContext;
    protected Activity mActivity;
    protected Context mApplication;
    private HdLoadDialogFragment hdLoadDialog;
    private LinearLayout topicRootLinearLayout;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // This runs HDCustomActivity.onCreate first, which applies the translucent status bar
        // before the window is set up, because isTopBarTranslucent returns true here unless
        // overridden.
        super.onCreate(savedInstanceState);

        if (isFullScreen()) {
            //设置全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // These must be set before getRootView runs, since View.inflate and the loading dialog use
        // mContext.
        mContext = this;
        mActivity = this;
        mApplication = getApplicationContext();

        //设置视图
        setContentView(getRootView());
        //初始化
        init();
    }

    /**
     * 获取layout
     *
     * @return
     */
    protected abstract int getRootLayoutId();

    /**
     * 初始化
     */
    protected abstract void init();

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // If no dialog is showing, this call only logs an error line.
        hideProgressBar();

        mContext = null;
        mActivity = null;
        mApplication = null;
    }

    private void setContentViewToRootView(View view) {
        //设置content view
        FrameLayout contentViewFrameLayout = (FrameLayout) view.findViewById(R.id.fl_root);
        int layoutId = getRootLayoutId();
        // A layout id of 0 means the subclass supplied no layout, so the hd_error layout is shown
        // in the frame instead.
        if (getRootLayoutId() == 0) layoutId = R.layout.hd_error;
        View contentView = View.inflate(mContext, layoutId, null);
        contentViewFrameLayout.addView(contentView);
    }

    /**
     * 获取view
     *
     * @return
     */
    private View getRootView() {
        // The coordinatorLayout in this container holds the content and is the view padded below
        // the top bar.
        View mainView = View.inflate(mContext, R.layout.hd_root_container, null);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) mainView.findViewById(R.id.coordinatorLayout);

        //初始化topBar
        ShowTabBarListener listener = getShowTabBarListener();
        //如果存在topBar
        if (listener != null) {
            //填充
            inflateTopBar(mainView);
            //设置内容
            initTopBar(listener, mainView);

            //获取topBar高度
            int topBarHeight = (int) getResources().getDimension(R.dimen.hd_base_topic_content_height);
            //判断topicBar是否浮层
            if (!isOverlapTopic())
                coordinatorLayout.setPadding(0, topBarHeight + getStatusBarHeight(), 0, 0);
        }
        // Content is added whether or not a top bar was created, so screens without a listener get
        // only the frame.
        setContentViewToRootView(mainView);
        return mainView;
    }

    /**
     * 初始化topBar
     *
     * @param listener
     * @param mainView
     */
    private void initTopBar(ShowTabBarListener listener, View mainView) {
        LinearLayout leftLayout = (LinearLayout) mainView.findViewById(R.id.ll_left);
        LinearLayout centerLayout = (LinearLayout) mainView.findViewById(R.id.ll_center);
        LinearLayout rightLayout = (LinearLayout) mainView.findViewById(R.id.ll_right);

        // Kept in a field so subclasses can reach it later through getTopicRootLinearLayout.
        topicRootLinearLayout = (LinearLayout) mainView.findViewById(R.id.ll_root);
        // If parsing the master color throws, the background is left unset, but the padding
        // already applied stays and the listener below still runs.
        try {
            //设置背景颜色
            topicRootLinearLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            String masterColor = HDBaseDataStorage.getInstance().getMasterColor();
            int color = Color.parseColor(masterColor);
            // A non-zero color resource from getTopBarColor replaces the master color.
            if (getTopBarColor() != 0) color = getResources().getColor(getTopBarColor());
            topicRootLinearLayout.setBackgroundColor(color);
        } catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage());
        }

        // Called after the bar is colored, so views the listener adds sit on the final background.
        listener.setTopBarViewContent(leftLayout, centerLayout, rightLayout);
    }

    /**
     * 填充topBar
     *
     * @param mainView
     */
    protected void inflateTopBar(View mainView) {
        //填充
        ViewStub viewStub = (ViewStub) mainView.findViewById(R.id.vs_base_topic_bar);

        // The cast requires the stub to sit in a RelativeLayout. Its height is set before inflate
        // because ViewStub passes its layout params on to the inflated view.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewStub.getLayoutParams();
        layoutParams.height = (int) getResources().getDimension(R.dimen.hd_base_topic_content_height);
        if (isTopBarTranslucent()) {
            viewStub.setPadding(0, getStatusBarHeight(), 0, 0);
            //获取当前高度
            layoutParams.height += getStatusBarHeight();
        }

        viewStub.inflate();
    }

    /**
     * 判断是否正在显示
     *
     * @return
     */
    public boolean isProgressBarShowing() {
        // False until showProgressBar has first created the dialog.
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
        // The dialog is created once and reused by later calls.
        if (hdLoadDialog == null)
            hdLoadDialog = new HdLoadDialogFragment(mContext);
        // Only the first argument counts. With no argument the dialog cannot be cancelled.
        hdLoadDialog.setCancelable(cancelables.length == 0 ? false : cancelables[0]);

        //是否显示过了
        if (hdLoadDialog != null && !isProgressBarShowing() && !isFinishing())
            hdLoadDialog.show();
    }

    @Override
    public Resources getResources() {
        //不解析系统的字号
        Resources resources = super.getResources();
        // Every call resets the configuration to defaults, including a font scale of 1, so the
        // system font-size setting does not change text size.
        Configuration newConfig = new Configuration();
        newConfig.setToDefaults();
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    public int getStatusBarHeight() {
        Resources resources = getResources();
        // Reads the platform's own status_bar_height dimension by name.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public LinearLayout getTopicRootLinearLayout() {
        return topicRootLinearLayout;
    }

    /**
     * 显示topBar
     *
     * @return
     * {@link ShowTabBarListener}
     * null表示不显示topBar
     */
    protected ShowTabBarListener getShowTabBarListener() {
        // Returning null means no top bar is built and no content padding is added.
        return null;
    }

    @Override
    public boolean isTopBarTranslucent() {
        // Overrides the false default of HDCustomActivity, so screens get a translucent status bar
        // unless they override it again.
        return true;
    }

    /**
     * 设置全屏
     */
    public boolean isFullScreen() {
        return false;
    }

    public int getTopBarColor() {
        return 0;
    }

    /**
     * 当需要topicbar浮起的时候可以使用
     *
     * @return
     */
    public boolean isOverlapTopic() {
        // Returning true leaves the content unpadded, so it lies under the top bar.
        return false;
    }
}
