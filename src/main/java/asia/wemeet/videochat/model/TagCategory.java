/*
 * Plain data for a tag category: numeric id and name.
 */
package asia.wemeet.videochat.model;

public class TagCategory {

    public int id;
    public String name;

}
