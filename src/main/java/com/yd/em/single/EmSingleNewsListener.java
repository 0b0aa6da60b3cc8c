package com.yd.em.single;

import android.view.View;

/**
 * Receives the headline view of EmSingleNews.requestView, or onError when it could not be loaded.
 */
public interface EmSingleNewsListener {
    void onReceived(View view);

    void onError();
}
