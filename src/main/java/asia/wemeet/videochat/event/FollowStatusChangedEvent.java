/*
 * Field-less class: it has no state, only its type identifies it.
 */
package asia.wemeet.videochat.event;

public class FollowStatusChangedEvent {}
