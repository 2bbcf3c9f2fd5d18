// Stand-in for the Tencent IM SDK's TIMImageType; not the real SDK.
package com.tencent.imsdk;

public enum TIMImageType {
    Original, Thumb, Large
}
