/*
 * Receives one parsed page from loadNews, or a failure signal.
 */
package com.yd.em.data;

import com.yd.em.model.NewsResponse;

public interface ListCallback {
    void onSuccess(NewsResponse newsResponse);

    void onFailed();
}
