/*
 * Holds two media strings for a task ad; with no constructor, both start null.
 */
package com.yd.fd.vo;

public class FdTaskAdVo {
    public String nativeMedia;
    public String nativeTemplateMedia;
}
