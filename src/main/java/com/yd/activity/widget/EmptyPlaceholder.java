/*
 * Declares an empty class with no fields or methods.
 */
package com.yd.activity.widget;

public class EmptyPlaceholder {
}
