// Stand-in for the Tencent IM SDK's TIMImageElem: an image by local path; sending it fills the image
// list (original, large, thumb, all the same file here); not the real SDK.
package com.tencent.imsdk;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private String path;
    private final ArrayList<TIMImage> images = new ArrayList<>();

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** 0 sends the original, 1 a compressed copy (this stand-in keeps the file as it is). */
    public void setLevel(int level) {
    }

    public ArrayList<TIMImage> getImageList() {
        return images;
    }

    void upload(String uuid) {
        if (path == null || !images.isEmpty()) {
            return;
        }
        for (TIMImageType type : TIMImageType.values()) {
            images.add(new TIMImage(type, uuid, path));
        }
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
