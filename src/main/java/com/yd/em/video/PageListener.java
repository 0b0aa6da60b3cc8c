package com.yd.em.video;

/**
 * Paging callbacks of MyLayoutManager. isNext tells the paging direction.
 */
public interface PageListener {

    /**
     * A page leaves the screen.
     */
    void onPageDetached(boolean isNext, int position);

    /**
     * A page comes to rest; isSelected tells that it has been selected before.
     */
    void onPageSelected(boolean isNext, int position, boolean isSelected);
}
