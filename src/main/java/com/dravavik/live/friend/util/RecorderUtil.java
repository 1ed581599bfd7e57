/*
 * Records a single microphone clip into a new temporary AAC file. The clip is started with
 * startRecording and ended with stopRecording. The two getters then give the file path and the
 * recorded length, and both hold their values until the next recording.
 */
package com.dravavik.live.friend.util;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;

/**
 * Records one voice clip from the microphone into a temporary AAC file.
 */
public class RecorderUtil {

    private MediaRecorder mRecorder;
    private String mRecordFilePath;
    private long mStartTime;
    private long mRecordFileMillis;

    public void startRecording() {
        // Any recording still running is ended and released before a new one begins.
        stopRecording();
        try {
            File file = File.createTempFile("skill_voice_", ".aac");
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(file.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            // The path is kept only after start() succeeds. A failed start therefore leaves it
            // null.
            mRecordFilePath = file.getAbsolutePath();
            // The length is reset so that it does not carry over from an earlier clip while this
            // one runs.
            mRecordFileMillis = 0;
            mStartTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            releaseRecorder();
            mRecordFilePath = null;
        }
    }

    public void stopRecording() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
            // The length is wall time since start, on the elapsed-realtime clock; for example,
            // 3,200 ms between the two calls gives 3200.
            mRecordFileMillis = SystemClock.elapsedRealtime() - mStartTime;
        } catch (Exception e) {
            // MediaRecorder.stop() throws when no valid audio was captured. The clip is then
            // reported as having no file and a length of zero.
            mRecordFilePath = null;
            mRecordFileMillis = 0;
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    public String getRecordFilePath() {
        return mRecordFilePath;
    }

    public long getRecordFileMillis() {
        return mRecordFileMillis;
    }
}
