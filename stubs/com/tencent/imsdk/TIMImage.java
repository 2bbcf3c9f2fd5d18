// Stand-in for the Tencent IM SDK's TIMImage: one size of a sent image. Nothing is uploaded; the url
// points at the sender's local file, which getImage copies; not the real SDK.
package com.tencent.imsdk;

import java.io.File;

public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String path;

    TIMImage(TIMImageType type, String uuid, String path) {
        this.type = type;
        this.uuid = uuid;
        this.path = path;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return "file://" + new File(path).getAbsolutePath();
    }

    public void getImage(String path, TIMCallBack cb) {
        TIMServer.copyFile(this.path, path, cb);
    }
}
