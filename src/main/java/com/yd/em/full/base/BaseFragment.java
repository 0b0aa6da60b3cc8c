package com.yd.em.full.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page that builds its content as soon as its view exists: initData, then initViews on the
 * inflated getLayoutId().
 */
public abstract class BaseFragment extends Fragment {

    protected abstract boolean isDataEmpty();

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView, @Nullable Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initViews(view, savedInstanceState);
    }
}
