// Stand-in for the ad SDK's mediation entry (com.yd.common.pojo.Ration): one line of the stand-in's
// ad configuration, stubs/ydsdk_ads.conf.
package com.yd.common.pojo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Ration {
    /** Network platform and ad type; together they name the adapter ("广点通_5"). */
    public String platform;
    public String type;
    /** The network's ids for this ad place. */
    public String appId;
    public String adPlaceId;
    public String appKey;
    public String ext1;
    /** The ad itself, for the kinds the host fills on its own (native, icon). */
    public String title;
    public String desc;
    public String iconUrl;
    public String imgUrl;
    public String btnText;
    public String source;

    /** The rations configured for an ad key, in the order they are tried. */
    public static List<Ration> forKey(String key) {
        List<Ration> rations = new ArrayList<>();
        try (InputStream in = Ration.class.getClassLoader().getResourceAsStream("ydsdk_ads.conf")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                String[] fields = line.split("\\|");
                if (line.startsWith("#") || !fields[0].trim().equals(key)) {
                    continue;
                }
                Ration ration = new Ration();
                for (int i = 1; i < fields.length; i++) {
                    String[] pair = fields[i].split("=", 2);
                    Ration.class.getField(pair[0].trim()).set(ration, pair[1].trim());
                }
                rations.add(ration);
            }
        } catch (Exception e) {
            throw new IllegalStateException("ydsdk_ads.conf: " + e, e);
        }
        return rations;
    }
}
