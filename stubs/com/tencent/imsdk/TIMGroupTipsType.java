// Stand-in for the Tencent IM SDK's TIMGroupTipsType; not the real SDK.
package com.tencent.imsdk;

public enum TIMGroupTipsType {
    Join, Quit
}
