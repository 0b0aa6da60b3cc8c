// Stand-in for the ad SDK's event reporting (com.yd.base.rest.ReportHelper): keeps each report in
// memory so it can be read back; nothing leaves the machine.
package com.yd.base.rest;

import com.yd.common.pojo.Ration;

import java.util.ArrayList;
import java.util.List;

public class ReportHelper {
    private static final ReportHelper INSTANCE = new ReportHelper();
    private final List<String> reports = new ArrayList<>();

    public static ReportHelper getInstance() {
        return INSTANCE;
    }

    /** The reports so far, each "event|key|uuid|platform_type[|details]". */
    public synchronized List<String> getReports() {
        return new ArrayList<>(reports);
    }

    public void reportRequest(String key, String uuid, Ration ration, int adCount) {
        keep("request", key, uuid, ration, "|" + adCount);
    }

    public void reportDisplay(String key, String uuid, Ration ration) {
        keep("display", key, uuid, ration, "");
    }

    public void reportValidExposure(String key, String uuid, Ration ration) {
        keep("exposure", key, uuid, ration, "");
    }

    public void reportClick(String key, String uuid, Ration ration) {
        keep("click", key, uuid, ration, "");
    }

    public void reportError(String key, String uuid, Ration ration, String code, String msg) {
        keep("error", key, uuid, ration, "|" + code + "|" + msg);
    }

    private synchronized void keep(String event, String key, String uuid, Ration ration, String details) {
        String place = ration == null ? "" : ration.platform + "_" + ration.type;
        reports.add(event + "|" + key + "|" + uuid + "|" + place + details);
    }
}
