// Stand-in for the ad SDK's native ad record of its own server (com.yd.common.pojo); only its type is used.
package com.yd.common.pojo;

public class AdInfoPoJo {
}
