package asia.wemeet.videochat.model;

import java.io.File;

/**
 * An image of the device's gallery: the file and, when the system has one, its thumbnail path.
 */
public class AlbumItem {
    public File file;
    public String thumbnail;
}
