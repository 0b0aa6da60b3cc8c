package com.yd.em.nested;

/**
 * Told when NestedFragment.refresh has its answer.
 */
public interface EmNestedRefreshListener {
    void refreshSuccess();

    void refreshFailure();
}
