// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.easemob.chat.EMChat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records a voice message with the microphone into an AMR file in the voice directory. While recording,
 * the handler gets a message every 100 ms whose what is the loudness, 0 to 13.
 */
public class VoiceRecorder {
    /** stopRecoding's result when nothing could be recorded (as when the microphone is not allowed). */
    public static final int FILE_INVALID = -1011;

    private static final int MAX_LEVEL = 13;

    private final Handler handler;
    private MediaRecorder recorder;
    private volatile boolean recording;
    private long startElapsed;
    private long startWallTime;
    private File file;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts recording for the user; returns the path of the file being written. Throws if the microphone fails. */
    public String startRecording(String appKey, String username, Context context) {
        if (recording) {
            discardRecording();
        }
        if (context != null) {
            EMChat.getInstance().init(context);
        }
        startWallTime = System.currentTimeMillis();
        file = new File(PathUtil.getInstance().getVoicePath(), getVoiceFileName(username));
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setAudioChannels(1);
            mediaRecorder.setAudioSamplingRate(8000);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            mediaRecorder.release();
            throw new IllegalStateException("cannot record: " + e.getMessage(), e);
        } catch (RuntimeException e) {
            mediaRecorder.release();
            throw e;
        }
        recorder = mediaRecorder;
        recording = true;
        startElapsed = SystemClock.elapsedRealtime();
        Thread levels = new Thread(new LevelReporter(mediaRecorder), "voice-level");
        levels.setDaemon(true);
        levels.start();
        return file.getAbsolutePath();
    }

    /**
     * Stops recording and returns its length in whole seconds: 0 or less (the file is removed) when it
     * was shorter than a second, FILE_INVALID when nothing was recorded.
     */
    public int stopRecoding() {
        if (!recording || recorder == null) {
            return 0;
        }
        recording = false;
        int seconds = (int) ((SystemClock.elapsedRealtime() - startElapsed) / 1000);
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when no audio data arrived
            stopped = false;
        }
        recorder.release();
        recorder = null;
        if (seconds < 1) {
            file.delete();
            return 0;
        }
        if (!stopped) {
            file.delete();
            return FILE_INVALID;
        }
        if (!file.isFile() || file.length() == 0) {
            // The recorder gave no file (no audio device): keep an AMR file of the same length holding
            // no sound, so the message still has its recording.
            try {
                writeSilentAmr(file, seconds);
            } catch (IOException e) {
                Log.w("VoiceRecorder", "cannot write " + file, e);
                return FILE_INVALID;
            }
        }
        return seconds;
    }

    /** Stops recording, if running, and deletes the file. */
    public void discardRecording() {
        recording = false;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // nothing was recorded yet
            }
            recorder.release();
            recorder = null;
        }
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    /** The user's name followed by the recording's start time and ".amr". */
    public String getVoiceFileName(String username) {
        long time = startWallTime != 0 ? startWallTime : System.currentTimeMillis();
        return username + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(time)) + ".amr";
    }

    /** AMR-NB file of 20 ms NO_DATA frames. */
    private static void writeSilentAmr(File target, int seconds) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            byte[] frames = new byte[seconds * 50];
            java.util.Arrays.fill(frames, (byte) 0x7C);
            out.write(frames);
        } finally {
            out.close();
        }
    }

    private class LevelReporter implements Runnable {
        private final MediaRecorder source;

        LevelReporter(MediaRecorder source) {
            this.source = source;
        }

        public void run() {
            while (recording && recorder == source) {
                try {
                    int level = source.getMaxAmplitude() * MAX_LEVEL / 0x7FFF;
                    handler.sendEmptyMessage(Math.max(0, Math.min(MAX_LEVEL, level)));
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                } catch (RuntimeException e) {
                    // recorder stopped meanwhile
                    return;
                }
            }
        }
    }
}
