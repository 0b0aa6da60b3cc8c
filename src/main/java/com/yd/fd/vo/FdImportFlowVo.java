/*
 * Pairs an app code with a numeric icon layout code and an icon image address; the constructor
 * stores all three unchanged.
 */
package com.yd.fd.vo;

public class FdImportFlowVo {
    public String appCode;
    public int iconType;    //1 单图   2 组图  3 大图 4 视频
    public String iconUrl;

    public FdImportFlowVo(
            String appCode,
            int iconType,
            String iconUrl) {
        this.appCode = appCode;
        this.iconType = iconType;
        this.iconUrl = iconUrl;
    }
}
