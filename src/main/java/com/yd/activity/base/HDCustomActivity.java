/*
 * AppCompatActivity base that, when isTopBarTranslucent returns true, makes the status bar
 * translucent before super.onCreate, so the window flags are in place before the window is built.
 * onStart passes the decor view to checkoutView and ignores any exception it throws. The
 * status-bar work goes through StatusBarUtil.
 */
package com.yd.activity.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.yd.activity.util.StatusBarUtil;

public class HDCustomActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //是否需要设置透明标题栏
        if (isTopBarTranslucent())
            setTopBarTranslucent();

        // The translucent setup above must come before this call.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            checkoutView(getWindow().getDecorView());
        } catch (Exception e) {
        }
    }

    private void checkoutView(View viewGroup) throws Exception {

    }

    private void addStatusViewWithColor(String color) {
        // An empty string or "0" maps to color 0, which is fully transparent.
        if (TextUtils.isEmpty(color) || color.equals("0"))
            addStatusViewWithColor(0);
        else
            addStatusViewWithColor(Color.parseColor(color));
    }

    private void addStatusViewWithColor(int color) {
        // API 21 and up gets a translucent navigation bar plus a status bar color. API 19 and 20
        // get both translucent flags, and the color is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.flags = params.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                window.setAttributes(params);
                getWindow().setStatusBarColor(color);
            } else {
                Window window = getWindow();
                WindowManager.LayoutParams localLayoutParams = window.getAttributes();
                localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                        localLayoutParams.flags);
                window.setAttributes(localLayoutParams);
            }
        }
    }

    /**
     * 关于判断的有点罗嗦 建议直接调用 StatusBarUtil
     */
    private void setTopBarTranslucent() {
        //根布局view预留 statusBar空间
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        //判断是否可以设置
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            // Used only when StatusBarUtil cannot switch the status bar to dark icons, so a fixed
            // status bar color is set instead.
            StatusBarUtil.setStatusBarColor(this, "#80FFFFFF");
        }
    }

    /**
     * 是否支持透明标题栏
     *
     * @return
     */
    public boolean isTopBarTranslucent() {
        // Returns false, so no translucent setup happens unless a subclass returns true.
        return false;
    }

}
