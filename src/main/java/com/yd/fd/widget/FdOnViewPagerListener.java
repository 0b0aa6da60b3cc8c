package com.yd.fd.widget;

/**
 * Paging callbacks. isNext tells the scroll direction, and position is the page index affected.
 */
public interface FdOnViewPagerListener {

    /**
     * 初始化完成 可以开始滑动
     */
    void onInitComplete();

    /**
     * 释放当前页面
     *
     * @param isNext   下滑释放true，上滑释放false
     * @param position 释放的索引
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 选中当前页面
     *
     * @param isNext   下滑true，上滑false
     * @param position 刷新的索引
     * @param isBottom 是否滑到底部
     */
    void onPageSelected(boolean isNext, int position, boolean isBottom);
}
