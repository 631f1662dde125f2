package com.brilatra.app.chatmaster.util;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.app.core.util.MD5;
import com.brilatra.app.chatmaster.UserConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's one voice player and recorder.
 * <p>
 * Playback: startPlayingVoiceByCache plays a local file directly; an http(s) URL is played from
 * its copy under UserConstant.RECORDPATH, downloaded there first when it is not cached yet. One
 * voice plays at a time: starting another stops the current one. Every callback of a playback goes
 * to the PlayingListener that was set when it started, on the main thread, with the position and
 * the address it was started with.
 * <p>
 * Recording: startRecording writes AAC audio from the microphone to a new file under
 * UserConstant.RECORDPATH until stopRecording, reporting to the RecordingListener.
 */
public class MyAudioManager {

    /** How often progress, recording time and amplitude are reported. */
    private static final long TICK_MILLIS = 100;

    private static MyAudioManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private PlayingListener playingListener;
    private RecordingListener recordingListener;

    // The current playback: loading (downloading or preparing) or playing.
    private MediaPlayer mediaPlayer;
    private boolean playing = false;
    private boolean prepared = false;
    private PlayingListener sessionListener;
    private String playingUrl;
    private int playingPosition = -1;
    /** Increased on every start and stop, so a download that finishes late is ignored. */
    private int session = 0;

    // The current recording.
    private MediaRecorder recorder;
    private boolean recording = false;
    private String recordingFilePath;
    /** SystemClock.elapsedRealtime() at the start of the recording. */
    private long recordStartTime;
    private int lastReportedSecond;

    private MyAudioManager() {
    }

    /**
     * Returns the single manager and makes listener the one that hears about the next playback.
     * context is the caller's own (an activity, or the activity that holds the calling adapter);
     * the files live under UserConstant.RECORDPATH, so the manager keeps nothing of it. It is an
     * Object because callers pass either their Context or themselves as a PlayingListener.
     */
    public static synchronized MyAudioManager getIntance(PlayingListener listener, Object context) {
        if (instance == null) {
            instance = new MyAudioManager();
        }
        instance.setPlayingListener(listener);
        return instance;
    }

    public void setPlayingListener(PlayingListener playingListener) {
        this.playingListener = playingListener;
    }

    public void setRecordingListener(RecordingListener recordingListener) {
        this.recordingListener = recordingListener;
    }

    /**
     * The player of the current playback, or null when nothing is loading or playing.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * True from startPlayingVoiceByCache until the voice is stopped, ends or fails, loading
     * included.
     */
    public boolean isPlaying() {
        return playing;
    }

    public void startPlayingVoiceByCache(String dataUrl) {
        startPlayingVoiceByCache(dataUrl, -1);
    }

    /**
     * Plays dataUrl (a local path or an http(s) URL); position is handed back in every callback.
     */
    public void startPlayingVoiceByCache(String dataUrl, int position) {
        if (playing) {
            stopPlaying();
        }
        session++;
        playing = true;
        prepared = false;
        playingUrl = dataUrl;
        playingPosition = position;
        sessionListener = playingListener;
        mediaPlayer = newPlayer();

        if (dataUrl != null && (dataUrl.startsWith("http://") || dataUrl.startsWith("https://"))) {
            File cacheFile = getCacheFile(dataUrl);
            if (cacheFile.exists() && cacheFile.length() > 0) {
                prepare(cacheFile.getPath());
            } else {
                download(dataUrl, cacheFile, session);
            }
        } else {
            prepare(dataUrl);
        }
    }

    /**
     * Stops the current voice and tells its listener through onStopPlaying. Does nothing when no
     * voice is loading or playing.
     */
    public void stopPlaying() {
        if (!playing) {
            return;
        }
        MediaPlayer mp = mediaPlayer;
        boolean wasPrepared = prepared;
        PlayingListener listener = sessionListener;
        int position = playingPosition;
        String url = playingUrl;
        endPlayback();
        if (mp != null) {
            if (wasPrepared) {
                try {
                    mp.stop();
                } catch (IllegalStateException e) {
                    LogUtil.e("stop voice: " + e);
                }
            }
            mp.release();
        }
        if (listener != null) {
            listener.onStopPlaying(position, url);
        }
    }

    private MediaPlayer newPlayer() {
        MediaPlayer mp = new MediaPlayer();
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                prepared = true;
                if (sessionListener != null) {
                    sessionListener.onLoadingComplete(mp, playingPosition, playingUrl);
                }
                // The listener may have stopped the voice.
                if (mp != mediaPlayer) {
                    return;
                }
                mp.start();
                handler.removeCallbacks(progressTicker);
                handler.postDelayed(progressTicker, TICK_MILLIS);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                PlayingListener listener = sessionListener;
                int position = playingPosition;
                String url = playingUrl;
                int seconds = (mp.getDuration() + 500) / 1000;
                endPlayback();
                if (listener != null) {
                    listener.onPlayingComplete(mp, seconds, position, url);
                }
                mp.release();
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp != mediaPlayer) {
                    return true;
                }
                PlayingListener listener = sessionListener;
                int position = playingPosition;
                String url = playingUrl;
                boolean wasPrepared = prepared;
                endPlayback();
                if (listener != null) {
                    if (wasPrepared) {
                        listener.onPlayingFailed(new IOException("MediaPlayer error " + what + ", " + extra),
                                position, url);
                    } else {
                        listener.onLoadingError(mp, what, extra, position, url);
                    }
                }
                mp.release();
                // handled: no onCompletion follows
                return true;
            }
        });
        return mp;
    }

    /**
     * Opens path; a failure is reported from the handler, so callers that set their own state right
     * after startPlayingVoiceByCache still see it afterwards.
     */
    private void prepare(String path) {
        MediaPlayer mp = mediaPlayer;
        try {
            mp.setDataSource(path);
            mp.prepareAsync();
        } catch (final Exception e) {
            final int failedSession = session;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (failedSession == session) {
                        failPlaying(e);
                    }
                }
            });
        }
    }

    private void failPlaying(Object error) {
        LogUtil.e("voice failed: " + error);
        MediaPlayer mp = mediaPlayer;
        PlayingListener listener = sessionListener;
        int position = playingPosition;
        String url = playingUrl;
        endPlayback();
        if (mp != null) {
            mp.release();
        }
        if (listener != null) {
            listener.onPlayingFailed(error, position, url);
        }
    }

    /**
     * Forgets the current playback; the caller releases the player.
     */
    private void endPlayback() {
        handler.removeCallbacks(progressTicker);
        session++;
        playing = false;
        prepared = false;
        mediaPlayer = null;
        sessionListener = null;
    }

    /**
     * Reports the playback progress as a percentage (0..100) of the voice, with the seconds played.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            MediaPlayer mp = mediaPlayer;
            if (mp == null || !prepared) {
                return;
            }
            int current;
            int duration;
            try {
                current = mp.getCurrentPosition();
                duration = mp.getDuration();
            } catch (IllegalStateException e) {
                return;
            }
            long percent = duration > 0 ? Math.min(100, current * 100L / duration) : 0;
            if (sessionListener != null) {
                sessionListener.updateProcess(percent, current / 1000, playingPosition, playingUrl);
            }
            if (mp == mediaPlayer) {
                handler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    private File getCacheFile(String url) {
        return new File(UserConstant.RECORDPATH, "cache_" + MD5.getStringMD5(url));
    }

    /**
     * Downloads url into cacheFile on a worker thread, reporting the percentage through
     * onLoadingUpdate, then plays the file, unless the playback was stopped meanwhile.
     */
    private void download(final String url, final File cacheFile, final int downloadSession) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // one part file per download, so a second download of the same URL cannot write into it
                File partFile = new File(cacheFile.getPath() + "." + downloadSession + ".part");
                HttpURLConnection connection = null;
                try {
                    File dir = cacheFile.getParentFile();
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    long total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(partFile);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastPercent = -1;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                int percent = (int) (done * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    postLoadingUpdate(downloadSession, percent);
                                }
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (!partFile.renameTo(cacheFile)) {
                        throw new IOException("cannot rename " + partFile);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadSession == session) {
                                prepare(cacheFile.getPath());
                            }
                        }
                    });
                } catch (final IOException e) {
                    LogUtil.e("voice download failed: " + e);
                    partFile.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadSession != session) {
                                return;
                            }
                            MediaPlayer mp = mediaPlayer;
                            PlayingListener listener = sessionListener;
                            int position = playingPosition;
                            String dataUrl = playingUrl;
                            endPlayback();
                            if (listener != null) {
                                listener.onLoadingError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN,
                                        MediaPlayer.MEDIA_ERROR_IO, position, dataUrl);
                            }
                            if (mp != null) {
                                mp.release();
                            }
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void postLoadingUpdate(final int downloadSession, final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadSession == session && sessionListener != null) {
                    sessionListener.onLoadingUpdate(mediaPlayer, percent, playingPosition, playingUrl);
                }
            }
        });
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * The file of the current or last recording.
     */
    public String getRecordingFilePath() {
        return recordingFilePath;
    }

    /**
     * Starts recording into a new file. Reports onRecordingStart, then the amplitude every tick
     * and the time at every whole second, or onRecordingFailed.
     */
    public void startRecording() {
        if (recording) {
            return;
        }
        File dir = new File(UserConstant.RECORDPATH);
        dir.mkdirs();
        recordingFilePath = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a").getPath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordingFilePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtil.e("record start failed: " + e);
            recorder.release();
            recorder = null;
            new File(recordingFilePath).delete();
            if (recordingListener != null) {
                recordingListener.onRecordingFailed(e);
            }
            return;
        }
        recording = true;
        recordStartTime = SystemClock.elapsedRealtime();
        lastReportedSecond = 0;
        if (recordingListener != null) {
            recordingListener.onRecordingStart(System.currentTimeMillis());
        }
        handler.removeCallbacks(recordTicker);
        handler.postDelayed(recordTicker, TICK_MILLIS);
    }

    /**
     * Ends the recording: onRecordingComplete with the file and its length in milliseconds, or
     * onRecordingFailed when nothing usable was recorded. Does nothing when not recording.
     */
    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(recordTicker);
        long length = SystemClock.elapsedRealtime() - recordStartTime;
        MediaRecorder mr = recorder;
        recorder = null;
        try {
            mr.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio was captured, e.g. right after start
            LogUtil.e("record stop failed: " + e);
            mr.release();
            new File(recordingFilePath).delete();
            if (recordingListener != null) {
                recordingListener.onRecordingFailed(e);
            }
            return;
        }
        mr.release();
        if (recordingListener != null) {
            recordingListener.onRecordingComplete(recordingFilePath, length);
        }
    }

    private final Runnable recordTicker = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - recordStartTime;
            if (recordingListener != null) {
                try {
                    recordingListener.onAmplitudesUpdate(recorder.getMaxAmplitude());
                } catch (IllegalStateException e) {
                    LogUtil.e("amplitude: " + e);
                }
            }
            int second = (int) (elapsed / 1000);
            if (second != lastReportedSecond && recording) {
                lastReportedSecond = second;
                if (recordingListener != null) {
                    recordingListener.updateRecordingTime(second, elapsed);
                }
            }
            // the listener may have stopped the recording
            if (recording) {
                handler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    /**
     * Callbacks of one playback; position and dataUrl are the ones it was started with.
     */
    public interface PlayingListener {
        /** Download progress of a voice that is not cached yet, in percent. */
        void onLoadingUpdate(MediaPlayer mp, int percent, int position, String dataUrl);

        /** The voice could not be downloaded or opened (MediaPlayer what/extra codes). */
        void onLoadingError(MediaPlayer mp, int what, int extra, int position, String dataUrl);

        /** The voice is ready and starts playing now. */
        void onLoadingComplete(MediaPlayer mp, int position, String dataUrl);

        /** Every tick while playing: percent played (0..100) and the seconds played. */
        void updateProcess(long percent, int seconds, int position, String dataUrl);

        /** Played to the end; seconds is the voice's length. */
        void onPlayingComplete(MediaPlayer mp, int seconds, int position, String dataUrl);

        /** Stopped by stopPlaying, or by starting another voice. */
        void onStopPlaying(int position, String dataUrl);

        /** Playing failed; error is the exception or cause. */
        void onPlayingFailed(Object error, int position, String dataUrl);
    }

    public interface RecordingListener {
        /** The recorder's maximum amplitude since the last tick. */
        void onAmplitudesUpdate(int amplitude);

        /** At every whole second: the seconds recorded and the milliseconds recorded. */
        void updateRecordingTime(int seconds, long length);

        /** Recording started at startTime (System.currentTimeMillis). */
        void onRecordingStart(long startTime);

        void onRecordingFailed(Object error);

        /** Recording ended; length in milliseconds. */
        void onRecordingComplete(String recordFilePath, long length);
    }
}
