// Stand-in for the Vitamio media player (io.vov.vitamio), which no Maven registry serves: the device's media
// player. It decodes nothing: it takes a data source and a surface, "prepares" (prepareAsync calls the prepared
// listener on the main thread, prepare() prepares at once), plays, pauses and seeks on its own clock
// (SystemClock.uptimeMillis), and reports completion when its clock reaches the end. Without decoding it cannot
// read a length or a size from the media, so every source reports NOMINAL_DURATION and NOMINAL_WIDTH x
// NOMINAL_HEIGHT.
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MediaPlayer {

    public static final int VIDEOCHROMA_RGB565 = 0;
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

    private static final long NOMINAL_DURATION = 60000;
    private static final int NOMINAL_WIDTH = 640;
    private static final int NOMINAL_HEIGHT = 360;

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Token of every callback this player has posted, so reset() can drop them. */
    private final Object token = new Object();

    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnPreparedListener onPreparedListener;
    private OnSeekCompleteListener onSeekCompleteListener;

    private int videoChroma = VIDEOCHROMA_RGB565;
    private SurfaceHolder surfaceHolder;
    private String dataSource;
    private boolean prepared = false;
    private boolean playing = false;
    private long duration = 0;
    /** Position when playing last started or stopped, and the clock time it started. */
    private long basePosition = 0;
    private long startedAt = 0;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            basePosition = duration;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(MediaPlayer.this);
            }
        }
    };

    public MediaPlayer(Context context) {
    }

    /**
     * The chroma is stored but changes nothing, since this player makes no frames; Vitamio uses it
     * to pick the pixel format of its decoded frames.
     */
    public void setVideoChroma(int chroma) {
        videoChroma = chroma;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /**
     * This player never calls the error or info listener; Vitamio calls them on playback failures
     * and on events such as a changed download rate.
     */
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    /**
     * Any non-null path is taken without opening it, so a bad source never fails here or later;
     * Vitamio reports an unreadable source when it prepares.
     */
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (path == null) {
            throw new IllegalArgumentException("data source is null");
        }
        dataSource = path;
    }

    /**
     * The surface is only held; no frames are ever drawn on it, unlike Vitamio.
     */
    public void setDisplay(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    public void releaseDisplay() {
        surfaceHolder = null;
    }

    /** Prepares at once, without calling the prepared listener. */
    public void prepare() throws IllegalStateException {
        if (dataSource == null) {
            throw new IllegalStateException("prepare called with no data source");
        }
        prepared = true;
        duration = NOMINAL_DURATION;
        basePosition = 0;
    }

    public void prepareAsync() throws IllegalStateException {
        if (dataSource == null) {
            throw new IllegalStateException("prepareAsync called with no data source");
        }
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                prepare();
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(MediaPlayer.this);
                }
            }
        }, token, SystemClock.uptimeMillis());
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (basePosition >= duration) {
            basePosition = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    public void pause() {
        if (!playing) {
            return;
        }
        basePosition = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    public void seekTo(long msec) {
        if (!prepared) {
            return;
        }
        basePosition = Math.max(0, Math.min(msec, duration));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(MediaPlayer.this);
                }
            }
        }, token, SystemClock.uptimeMillis());
    }

    public void stop() {
        handler.removeCallbacksAndMessages(token);
        handler.removeCallbacks(completion);
        playing = false;
        prepared = false;
        basePosition = 0;
    }

    public void reset() {
        stop();
        dataSource = null;
        duration = 0;
    }

    public void release() {
        reset();
        surfaceHolder = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        return Math.min(duration, basePosition + SystemClock.uptimeMillis() - startedAt);
    }

    public int getVideoWidth() {
        return prepared ? NOMINAL_WIDTH : 0;
    }

    public int getVideoHeight() {
        return prepared ? NOMINAL_HEIGHT : 0;
    }

    /** Metadata is read from the decoded stream, and this stand-in decodes nothing: there is none. */
    public Metadata getMetadata() {
        return null;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        handler.postAtTime(completion, SystemClock.uptimeMillis() + Math.max(0, duration - basePosition));
    }
}
