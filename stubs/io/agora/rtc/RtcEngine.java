/*
 * Stand-in for Agora RTC's RtcEngine: a media engine that carries no audio or video, not the real SDK.
 * Engines in this process that join the same channel see each other: the joiner gets
 * onJoinChannelSuccess, each side gets onUserJoined (and onFirstRemoteVideoDecoded for a peer whose
 * video is on), audio mutes reach the others as onUserMuteAudio, and leaving gives onLeaveChannel to the leaver
 * and onUserOffline to the rest. While in a channel, onRtcStats comes every 2 seconds.
 *
 * create(..) returns the app's engine (one per process, dropped by destroy()); to act as another party
 * in this process, make a further engine with the public constructor. Events run on the main thread.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {
    /** The frame size this stand-in reports for remote video. */
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 480;
    private static final int STATS_INTERVAL_MS = 2000;

    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static RtcEngine shared;
    private static int nextUid = 1;

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean videoEnabled;

    /** Stand-in only as a public constructor: a further engine, to act as another party. */
    public RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("empty appId");
        }
        if (shared == null) {
            shared = new RtcEngine(context, appId, handler);
        }
        return shared;
    }

    /** Drops the app's engine; the others in its channel see it go offline. */
    public static void destroy() {
        synchronized (RtcEngine.class) {
            if (shared != null) {
                shared.leave(false);
                shared = null;
            }
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    /** Returns 0, or -2 for an empty channel name, -5 when already in a channel. */
    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        synchronized (RtcEngine.class) {
            if (channelName == null || channelName.isEmpty()) {
                return -2;
            }
            if (channel != null) {
                return -5;
            }
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : nextUid++;
            joinedAt = System.currentTimeMillis();
            final int myUid = uid;
            post(this, h -> h.onJoinChannelSuccess(channelName, myUid, 0));
            List<RtcEngine> members = channels.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                channels.put(channelName, members);
            }
            for (final RtcEngine other : members) {
                final int elapsed = (int) (joinedAt - other.joinedAt);
                post(other, h -> h.onUserJoined(myUid, elapsed));
                if (sendsVideo()) {
                    post(other, h -> h.onFirstRemoteVideoDecoded(myUid, VIDEO_WIDTH, VIDEO_HEIGHT, elapsed));
                }
                final int otherUid = other.uid;
                post(this, h -> h.onUserJoined(otherUid, 0));
                if (other.sendsVideo()) {
                    post(this, h -> h.onFirstRemoteVideoDecoded(otherUid, VIDEO_WIDTH, VIDEO_HEIGHT, 0));
                }
            }
            members.add(this);
            scheduleStats(channelName);
            return 0;
        }
    }

    public int leaveChannel() {
        leave(true);
        return 0;
    }

    public int muteLocalAudioStream(final boolean muted) {
        synchronized (RtcEngine.class) {
            final int myUid = uid;
            for (RtcEngine other : others()) {
                post(other, h -> h.onUserMuteAudio(myUid, muted));
            }
            return 0;
        }
    }

    private boolean sendsVideo() {
        return videoEnabled;
    }

    private List<RtcEngine> others() {
        List<RtcEngine> list = new ArrayList<>();
        List<RtcEngine> members = channel == null ? null : channels.get(channel);
        if (members != null) {
            list.addAll(members);
            list.remove(this);
        }
        return list;
    }

    private void leave(boolean notifySelf) {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return;
            }
            final int myUid = uid;
            for (RtcEngine other : others()) {
                post(other, h -> h.onUserOffline(myUid, 0));
            }
            final IRtcEngineEventHandler.RtcStats stats = stats();
            channels.get(channel).remove(this);
            if (channels.get(channel).isEmpty()) {
                channels.remove(channel);
            }
            channel = null;
            if (notifySelf) {
                post(this, h -> h.onLeaveChannel(stats));
            }
        }
    }

    private IRtcEngineEventHandler.RtcStats stats() {
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        stats.users = others().size() + 1;
        return stats;
    }

    private void scheduleStats(final String channelName) {
        final long session = joinedAt;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                IRtcEngineEventHandler.RtcStats stats;
                synchronized (RtcEngine.class) {
                    if (!channelName.equals(channel) || joinedAt != session) {
                        return;
                    }
                    stats = stats();
                }
                if (handler != null) {
                    handler.onRtcStats(stats);
                }
                new Handler(Looper.getMainLooper()).postDelayed(this, STATS_INTERVAL_MS);
            }
        }, STATS_INTERVAL_MS);
    }

    private interface Event {
        void fire(IRtcEngineEventHandler h);
    }

    private static void post(RtcEngine engine, final Event event) {
        final IRtcEngineEventHandler h = engine.handler;
        if (h != null) {
            new Handler(Looper.getMainLooper()).post(() -> event.fire(h));
        }
    }
}
