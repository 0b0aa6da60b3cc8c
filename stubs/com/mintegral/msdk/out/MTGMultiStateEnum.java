// Stand-in for the Mintegral (汇量) SDK's on/off/SDK-default switch.
package com.mintegral.msdk.out;

public enum MTGMultiStateEnum {
    undefined
}
