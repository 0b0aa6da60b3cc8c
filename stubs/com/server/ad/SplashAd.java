// Stand-in for the ad SDK's own server SDK: its splash class (com.server.ad.SplashAd), which the code
// only looks up by name to see that the server SDK is there. Splash ads come from YDSDK.requestAd(7).
package com.server.ad;

public class SplashAd {
}
