// Stand-in for the Tencent IM SDK's TIMLogLevel; not the real SDK.
package com.tencent.imsdk;

public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG, VERBOSE
}
