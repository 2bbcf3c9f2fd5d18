// Stand-in for the Tencent IM SDK's TIMFaceElem (a sticker: index plus optional bytes); not the real SDK.
package com.tencent.imsdk;

public class TIMFaceElem extends TIMElem {
    private int index;
    private byte[] data;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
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
