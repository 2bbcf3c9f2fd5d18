// Stand-in for the Tencent IM SDK's TIMVideoElem: a video's snapshot by local path and its duration
// (seconds); the video itself is not kept; not the real SDK.
package com.tencent.imsdk;

public class TIMVideoElem extends TIMElem {
    private String snapshotPath;
    private long duration;

    public void setVideoPath(String path) {
    }

    public void setSnapshotPath(String path) {
        snapshotPath = path;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Video;
    }
}
