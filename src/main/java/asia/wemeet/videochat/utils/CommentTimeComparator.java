/*
 * Sorts CommentModel objects by create_time, turning each value into a string and comparing the
 * strings character by character.
 */
package asia.wemeet.videochat.utils;

import asia.wemeet.videochat.model.CommentModel;

import java.util.Comparator;

public class CommentTimeComparator implements Comparator {
    @Override
    public int compare(Object o, Object o2) {
        // The casts throw ClassCastException when either argument is not a CommentModel.
        CommentModel commentModel = (CommentModel) o;
        CommentModel commentModel2 = (CommentModel) o2;
        return compareCreateTime(commentModel, commentModel2);
    }

    public int compareCreateTime(CommentModel commentModel, CommentModel commentModel2) {
        return (commentModel.create_time + "").compareTo(commentModel2.create_time + "");
    }

}
