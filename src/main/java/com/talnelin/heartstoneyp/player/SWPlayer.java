/*
 * Wraps a Vitamio MediaPlayer to play a video split into consecutive clip URLs as one timeline.
 * setDataSegments stores the URLs and per-clip durations, and prepare loads the current clip
 * asynchronously. onPrepared then fills in unknown durations, sizes the surface, reports the ratio
 * and starts playback, seeking first if a target is pending. onCompletion moves to the next clip
 * and adds the finished clip's length to the elapsed offset, so global positions map onto
 * clip-local ones. The callback must be set before prepare, and setDisplay must be called before
 * preparation completes.
 */
package com.talnelin.heartstoneyp.player;

import android.content.Context;
import android.view.SurfaceHolder;

import com.talnelin.heartstoneyp.constants.Constants;
import com.talnelin.heartstoneyp.implement.OnVideoPlayEvent;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Metadata;
import io.vov.vitamio.Vitamio;

import java.io.IOException;

public class SWPlayer implements  AbsPlayer, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    private static final String TAG = "SWPlayer";

    private MediaPlayer player = null;

    /**
     * True from onPrepared until the next reset or stop. It gates getMetadata, isPlaying and
     * releaseDisplay.
     */
    private boolean prepared = false;
    /**
     * Set by stop and destroy so onCompletion reports the end instead of advancing; prepare clears
     * it.
     */
    private boolean stop = false;

    private SurfaceHolder surfaceHolder = null;
    /**
     * Whether the surface is attached. play attaches it once, and releaseDisplay clears the flag.
     */
    private boolean display = false;

    /**
     * Per-clip lengths parallel to urls; zero entries are filled from the player in onPrepared.
     */
    private long[] durations;
    private String[] urls;

    private int clipCount = 0;
    private int clipIndex = 0;
    /**
     * Sum of the durations of all clips before clipIndex.
     */
    private long elapised = 0;
    private long duration = 0;
    private int videoWidth;
    private int videoHeight;

    /**
     * Clip-local position to reach once a jumped-to clip is prepared; zero means none.
     */
    private long targetPosition = 0;
    private OnVideoPlayEvent videoPlayEvent;

    /**
     * Errors since the last successful prepare, counting toward retries.
     */
    private int errorCount = 0;

    public SWPlayer(Context ctx) {
        videoWidth = 1;
        videoHeight = 1;

        if (player != null) {
            player.release();
        }


        player = new MediaPlayer(ctx);
        player.setVideoChroma(MediaPlayer.VIDEOCHROMA_RGB565);

        // These callbacks drive clip sequencing, retries and seek resumption.
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnPreparedListener(this);
        player.setOnSeekCompleteListener(this);


    }

    public static boolean init(final Context context) {
        return Vitamio.initialize(context);
    }

    @Override
    public void destroy() {
        // Marks stop so onCompletion will not advance clips.
        stop = true;
        player.release();
    }

    @Override
    public long getBufferPosition() {
        return 0;
    }

    public Metadata getMetadata() {
        return prepared ? player.getMetadata() : null;
    }

    @Override
    public long getVideoDuration() {
        return duration;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public long getVideoPosition() {
        // Position = elapised + position in the clip, e.g. 60000 + 5000 = 65000.
        return this.elapised + player.getCurrentPosition();
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public boolean hasDisplay() {
        return display;
    }

    @Override
    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Advances only if another clip remains and no stop was requested. For example, with
        // clipCount 3 and clipIndex 1, 2 < 3, so clip 2 loads with elapised raised by
        // durations[1].
        if ((this.clipIndex + 1 < this.clipCount) && !this.stop) {
            // move on to the next clip, offsetting by the finished clip's length
            this.elapised += this.durations[this.clipIndex];
            this.clipIndex++;

            prepare();

        } else {
            videoPlayEvent.onEnd();

        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The first two errors re-prepare the same clip. The third reports -4 if extra is -5,
        // otherwise -3. Returning true tells the player the error was handled.
        errorCount++;
        if (errorCount == 3) {

            if (extra == -5) {
                videoPlayEvent.onError(-4);

            } else {
                videoPlayEvent.onError(-3);
            }

        } else
            prepare();

        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        errorCount = 0;
        prepared = true;
        // Zero means the length is unknown, so it is taken from the player once and added to the
        // total.
        if (durations[this.clipIndex] == 0) {
            this.durations[this.clipIndex] = player.getDuration();
            this.duration += this.durations[this.clipIndex];
        }


        videoWidth = player.getVideoWidth();
        videoHeight = player.getVideoHeight();
        // A zero width or height is reported as a playback error.
        if (videoWidth * videoHeight == 0) {
            videoPlayEvent.onError(-3);
        } else {
            this.surfaceHolder.setFixedSize(videoWidth, videoHeight);
            videoPlayEvent.onRatioChanged(0);


            if (this.targetPosition == 0) {
                play();
            } else {
                // The target is cleared before seeking so a later prepare of the same clip starts
                // from its beginning. onSeekComplete then calls play again.
                long tempTarget = this.targetPosition;
                this.targetPosition = 0;
                if (tempTarget > 0) {
                    player.start();
                    player.seekTo(tempTarget);
                }
                play();
            }

        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Seeks end by starting playback, so a seek also resumes a paused video.
        play();
    }

    @Override
    public void pause() {
        videoPlayEvent.onPause();
        player.pause();

    }

    @Override
    public void play() {

        if (!display) {
            player.setDisplay(this.surfaceHolder);
            display = true;
        }

        videoPlayEvent.onPlay();
        player.start();

    }

    public void play(String uri) {
        System.out.println("SWPlayer 进入了 play（String uri）方法");

        if (!display) {
            player.setDisplay(this.surfaceHolder);
            display = true;

        }
        videoPlayEvent.onPlay();
        try {
            // Plays one URI synchronously, bypassing the clip list. Exceptions are only logged,
            // and start is still called.
            player.reset();
            player.setDataSource(uri);
            player.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.start();
    }

    @Override
    public void prepare() {

        if (videoPlayEvent == null) {
            throw new IllegalArgumentException(
                    "must set video play callback fisrt");
        }

        // Clearing stop lets this clip's completion advance to the next one.
        this.prepared = false;
        this.stop = false;
        player.reset();
        try {
            player.setDataSource(urls[clipIndex]);
            System.out.println("SWPlayer 得到的播放地址为：" + urls[clipIndex]);
            player.prepareAsync();

        } catch (Exception ex) {
            videoPlayEvent.onError(-4);
        }
    }

    public void preparel() {

        if (videoPlayEvent == null) {
            throw new IllegalArgumentException(
                    "must set video play callback fisrt");
        }

        this.prepared = false;
        player.reset();
        try {
            player.prepareAsync();

        } catch (Exception ex) {
            videoPlayEvent.onError(-4);
        }
    }


    /**
     * Like prepare, but keeps the stop flag and skips the callback check. seek uses it after
     * changing clipIndex.
     */
    public void prepareJumpClip() {
        this.prepared = false;
        player.reset();
        try {
            player.setDataSource(urls[clipIndex]);
            player.prepareAsync();

        } catch (Exception ex) {
            videoPlayEvent.onError(-4);
        }
    }

    @Override
    public void releaseDisplay() {
        display = false;
        if (prepared) {
            player.releaseDisplay();
        }
    }

    @Override
    public void seek(long l) {
        System.out.println("SWPlayer seek() l,即跳转到的位置 为：" + l);
        System.out.println("SWPlayer seek() 视频长度为：" + getVideoDuration());


        //指定的是哪一道视频
        int tempClip = 0;
        //目标片段之前的累计时长
        int tempElapsed = 0;
        int tempClipCount = this.clipCount;
        // Finds the clip holding l: tempClip ends at the first clip whose cumulative end reaches
        // l, and tempElapsed at the total before it. With durations {100, 200, 300} and l = 250,
        // the sum after clip 0 is 100 < 250, so tempClip becomes 1. After clip 1 the sum is 300 ≥
        // 250, so tempElapsed drops back to 100, giving clip 1 at local 150.
        int i = 1;
        while (i < (tempClipCount + 1)) {
            //累加各片段时长，直到覆盖目标位置
            tempElapsed += (this.durations[i - 1]);
            if (l <= tempElapsed) {
                tempElapsed -= this.durations[i - 1];
                break;
            } else {
                tempClip = i;
            }
            i++;
        }

        //如果定位的是当前这道视频
        if (tempClip == this.clipIndex) {
            // Same clip: seek to the clip-local offset.
            player.seekTo(l - this.elapised);
        } else {
            // Another clip: store the local target and re-prepare, and onPrepared performs the
            // seek.
            this.clipIndex = tempClip;
            this.elapised = tempElapsed;
            this.targetPosition = l - this.elapised;
            this.prepareJumpClip();
        }

    }


    @Override
    public void setDataSegments(String[] urls, long[] durations) {

        this.urls = urls;
        this.durations = durations;
        // The total is the sum of the given durations; zero entries are added later in onPrepared.
        // clipCount comes from urls, so the two arrays are expected to match in length.
        duration = 0;
        elapised = 0;
        clipIndex = 0;
        targetPosition = 0;
        clipCount = urls.length;

        for (int i = 0; i < durations.length; i++) {
            duration += durations[i];
        }
    }


    @Override
    public void setDisplay(SurfaceHolder displayUri) {

        this.surfaceHolder = displayUri;
    }

    @Override
    public void setOnVideoPlayEvent(OnVideoPlayEvent videoPlayEvent) {

        this.videoPlayEvent = videoPlayEvent;
    }

    @Override
    public void stop() {
        // Only a prepared player is stopped, and the stop flag keeps onCompletion from advancing.
        if (prepared) {
            this.prepared = false;
            this.stop = true;
            player.stop();
        }


    }


    public void reset() {
        player.reset();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int arg2) {
        // Only download-rate changes are handled, with arg2 stored in a shared static field. Every
        // info event returns true.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                Constants.DownloadSpeed = arg2;
                System.out.println("SWPlayer oninfo arg2:" + arg2);
                break;
        }
        return true;
    }
}
