package com.yd.em.full.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager page that builds its content only when first shown: initData runs when the view is
 * created, lazyInitView once, on the first time the page is visible to the user.
 */
public abstract class LazyFragment extends Fragment {

    public static String TAG = "LazyFragment";

    private View rootView;
    private Bundle savedState;
    private boolean initialized;

    protected abstract boolean isDataEmpty();

    protected abstract int getLayoutId();

    public abstract void lazyInitView(View view, Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        savedState = savedInstanceState;
        initialized = false;
        initData();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lazyInit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyInit();
    }

    private void lazyInit() {
        if (!initialized && rootView != null && getUserVisibleHint()) {
            initialized = true;
            lazyInitView(rootView, savedState);
        }
    }
}
