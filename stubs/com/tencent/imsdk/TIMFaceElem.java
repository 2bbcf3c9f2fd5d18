// Stand-in for the Tencent IM SDK's TIMFaceElem (a sticker: its optional bytes; the index is not kept); not the real SDK.
package com.tencent.imsdk;

public class TIMFaceElem extends TIMElem {
    private byte[] data;

    public void setIndex(int index) {
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Face;
    }
}
