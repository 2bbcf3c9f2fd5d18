/*
 * Carries one MomentsModel in a public field, null until it is assigned.
 */
package asia.wemeet.videochat.event;

import asia.wemeet.videochat.model.MomentsModel;

public class MomentCommentChangedEvent {
    public MomentsModel moment;
}
