package com.yd.activity.base.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.Observer;

/**
 * Contract for a countdown shared by one RecyclerView: observers register here, start/stop drive
 * them, and containHolder reports whether a holder is registered.
 */
public interface ICountDownCenter {
    /**
     * 绑定到需要计时的RecyclerView
     *
     * @param view 列表控件
     */
    void bindRecyclerView(RecyclerView view);

    /**
     * 增加需要计时的对象存入观察者
     *
     * @param observer 需要计时的对象
     */
    void addObserver(Observer observer);

    /**
     * 开始倒计时
     */
    void startCountdown();

    /**
     * 停止倒计时
     */
    void stopCountdown();

    /**
     * 通知刷新
     */
    void notifyAdapter();

    /**
     * 判断该控件是否需要倒计时
     *
     * @param holder 单项控件
     * @return true 需要，false 不需要
     */
    boolean containHolder(Observer holder);

    /**
     * Removes every registered observer at once; no single observer can be removed.
     */
    void deleteObservers();
}
