package com.yd.em;

/**
 * Image loader a host may hand to the delegates' init. The delegates load images themselves and do
 * not use it.
 */
public interface EmImageLoader {
}
