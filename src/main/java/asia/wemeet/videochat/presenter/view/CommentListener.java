/*
 * Callbacks for comments: a loaded list, one added comment, a removed comment's id, or a failure
 * message.
 */
package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.CommentModel;

import java.util.ArrayList;

public interface CommentListener {

    void onCommentsLoaded(ArrayList<CommentModel> comments);

    void onCommentAdded(CommentModel comment);

    void onCommentRemoved(String commentId);

    void onCommentFailed(String message);

}
