package com.yd.fd.util;

import com.yd.activity.util.HDDeviceUtil;

/**
 * The find page's device facts are the task centre's: one context, one set of getters.
 */
public class FdDeviceUtil extends HDDeviceUtil {
}
