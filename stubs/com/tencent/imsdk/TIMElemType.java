// Stand-in for the Tencent IM SDK's TIMElemType; not the real SDK.
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Video, File, Custom, Face, GroupTips
}
