// Stand-in for the Tz ad SDK's ad entity (com.tmsdk.module.ad.StyleAdEntity): the fields the code reads.
package com.tmsdk.module.ad;

public class StyleAdEntity {

    public enum AD_TYPE {
        APP, H5
    }

    public AD_TYPE mAdType;
    public int mStyleId;
    public String mUniqueKey;
    public String mMainTitle;
    public String mSubTitle;
    public String mBtnText;
    public String mIconUrl;
    public String mVideoUrl;
    public String mJumpUrl;
    public String mDownloadUrl;
    public String mPkgName;
}
