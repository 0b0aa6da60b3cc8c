// Stand-in for the GDT (广点通) ad SDK's choice of browser for landing pages.
package com.qq.e.ads.cfg;

public enum BrowserType {
    Inner
}
