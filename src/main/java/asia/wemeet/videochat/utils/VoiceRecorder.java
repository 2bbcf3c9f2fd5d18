/*
 * Uses one MediaRecorder per recording. startRecording names a new timestamped AMR file and starts
 * capture. stopRecording stops it and works out the length from the start time. Call them in that
 * order. A failed start leaves the recorder null, so the next stop just reports 0.
 */
package asia.wemeet.videochat.utils;

import android.media.MediaRecorder;

import asia.wemeet.videochat.common.AppState;

import com.briretix.studio.common.utils.Logger;

/**
 * Records the microphone into a new file in the data folder; getDuration gives the length of the
 * last recording in whole seconds (0 when it failed).
 */
public class VoiceRecorder {

    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long duration;

    public void startRecording() {
        // The file is named by the start time in milliseconds.
        filePath = AppState.dataDir + "/voice_" + System.currentTimeMillis() + ".amr";
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            // Taken only after start succeeds, so setup time is not counted.
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            Logger.logException(VoiceRecorder.class, e);
            recorder.release();
            recorder = null;
        }
    }

    public void stopRecording() {
        duration = 0;
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
            // Integer division drops part seconds, so 2900 ms gives 2.
            duration = (System.currentTimeMillis() - startTime) / 1000;
        } catch (RuntimeException e) {
            Logger.logException(VoiceRecorder.class, e);
        }
        recorder.release();
        recorder = null;
    }

    public long getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }
}
