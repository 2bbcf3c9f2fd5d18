// Stand-in for the Tencent IM SDK's TIMVideoElem: a video and its snapshot by local path, and a
// duration (seconds); not the real SDK.
package com.tencent.imsdk;

public class TIMVideoElem extends TIMElem {
    private String videoPath;
    private String snapshotPath;
    private long duration;

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public String getVideoPath() {
        return videoPath;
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
