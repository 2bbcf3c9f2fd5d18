/*
 * Serializable pair of a photo key and an image string.
 */
package asia.wemeet.videochat.model;

import java.io.Serializable;

public class SNSImage implements Serializable {

    public String photo_key;
    public String image;

}
