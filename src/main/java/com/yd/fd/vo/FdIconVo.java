/*
 * Serializable holder for one icon entry: id, image, description text, numeric type code, app key
 * and web address, each copied from the constructor arguments with no checks.
 */
package com.yd.fd.vo;

import java.io.Serializable;

public class FdIconVo implements Serializable {
    public String id;
    public String icon;
    public String description;
    public int type; //1 内容 2 活动  3 问答 4 话题
    public String appKey;
    public String webUrl;


    public FdIconVo(
            String id,
            String icon,
            String description,
            int type,
            String appKey,
            String webUrl) {

        this.id = id;
        this.icon = icon;
        this.description = description;
        this.type = type;
        this.appKey = appKey;
        this.webUrl = webUrl;
    }
}
