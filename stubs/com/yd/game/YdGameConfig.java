// Stand-in for the game SDK's set-up call; no game SDK is here, so there is nothing to set up.
package com.yd.game;

import android.app.Application;

public class YdGameConfig {

    public static void init(Application application, String appKey, String userId) {
    }
}
