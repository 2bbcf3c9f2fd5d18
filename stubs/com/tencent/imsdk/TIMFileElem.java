// Stand-in for the Tencent IM SDK's TIMFileElem: a file by local path and name; getToFile copies it;
// not the real SDK.
package com.tencent.imsdk;

public class TIMFileElem extends TIMElem {
    private String path;
    private String fileName;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void getToFile(String path, TIMCallBack cb) {
        TIMServer.copyFile(this.path, path, cb);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.File;
    }
}
