/*
 * Serializable tag within a category, with a selection flag that starts false.
 */
package asia.wemeet.videochat.model;

import java.io.Serializable;

public class TagChild implements Serializable {

    public int id;
    public int category;
    public String name;
    public boolean isCheck = false;

}
