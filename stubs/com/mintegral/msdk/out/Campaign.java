// Stand-in for the Mintegral (汇量) SDK's native ad data: one ad as MtgNativeHandler hands it out.
package com.mintegral.msdk.out;

public class Campaign {
    private final String id;
    private final String appName;
    private final String appDesc;
    private final String adCall;

    public Campaign(String id, String appName, String appDesc, String adCall) {
        this.id = id;
        this.appName = appName;
        this.appDesc = appDesc;
        this.adCall = adCall;
    }

    public String getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAdCall() {
        return adCall;
    }
}
