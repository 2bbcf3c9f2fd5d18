// Stand-in for the Tencent IM SDK's TIMGroupCacheInfo (cached group details); the app only passes it
// along, and this stand-in never produces one; not the real SDK.
package com.tencent.imsdk.ext.group;

public class TIMGroupCacheInfo {
}
