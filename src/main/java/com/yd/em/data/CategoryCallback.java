/*
 * Receives loadCategories' parsed list, or a failure signal.
 */
package com.yd.em.data;

import com.yd.em.model.Category;

import java.util.List;

public interface CategoryCallback {
    void success(List<Category> categoryList);

    void failed();
}
