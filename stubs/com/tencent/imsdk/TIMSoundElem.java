// Stand-in for the Tencent IM SDK's TIMSoundElem: a voice clip by local path and duration (seconds);
// getSoundToFile copies the file; not the real SDK.
package com.tencent.imsdk;

public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void getSoundToFile(String path, TIMCallBack cb) {
        TIMServer.copyFile(this.path, path, cb);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }
}
