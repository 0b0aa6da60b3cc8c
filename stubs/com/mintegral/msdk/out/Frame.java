// Stand-in for the Mintegral (汇量) SDK's ad frame type, named by NativeListener.NativeAdListener.
package com.mintegral.msdk.out;

public class Frame {
}
