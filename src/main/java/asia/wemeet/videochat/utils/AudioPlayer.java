/*
 * Keeps one shared MediaPlayer. play releases any current player, then prepares the file and
 * starts it. The player is released when playback completes or when any step throws.
 */
package asia.wemeet.videochat.utils;

import android.media.MediaPlayer;

import com.briretix.studio.common.utils.Logger;

/**
 * Plays one audio file at a time; playing another stops the current one.
 */
public class AudioPlayer {

    private static final AudioPlayer instance = new AudioPlayer();

    private MediaPlayer player;

    public static AudioPlayer getInstance() {
        return instance;
    }

    public void play(String path) {
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare is the synchronous call, so play blocks the caller's thread until the file
            // is ready.
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            player.start();
        } catch (Exception e) {
            Logger.logException(AudioPlayer.class, e);
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
