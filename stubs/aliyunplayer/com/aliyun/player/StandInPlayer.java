// Stand-in for the Aliyun player SDK (com.aliyun.player): a player that decodes nothing. It keeps
// its source, runs the states prepare -> started/paused/stopped -> completion, counts the position
// from the clock at the set speed (reported each second as InfoCode.CurrentPosition), takes the
// duration from the media's metadata when it can be read, and calls its listeners on the main
// thread as the calls ask. A missing source or local file is reported as an error.
package com.aliyun.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

import java.io.File;
import java.util.HashMap;

final class StandInPlayer implements AliPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnStateChangedListener stateChangedListener;
    private OnLoadingStatusListener loadingStatusListener;
    private UrlSource source;
    private Surface surface;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private int state = idle;
    private float speed = 1f;
    private long duration;
    private long basePosition;
    private long startedAt;
    private int generation;

    StandInPlayer(Context context) {
    }

    @Override public void setOnPreparedListener(OnPreparedListener listener) { preparedListener = listener; }
    @Override public void setOnCompletionListener(OnCompletionListener listener) { completionListener = listener; }
    @Override public void setOnErrorListener(OnErrorListener listener) { errorListener = listener; }
    @Override public void setOnInfoListener(OnInfoListener listener) { infoListener = listener; }
    @Override public void setOnStateChangedListener(OnStateChangedListener listener) { stateChangedListener = listener; }
    @Override public void setOnLoadingStatusListener(OnLoadingStatusListener listener) { loadingStatusListener = listener; }
    @Override public void setScaleMode(ScaleMode mode) { scaleMode = mode; }
    @Override public ScaleMode getScaleMode() { return scaleMode; }

    @Override
    public void setSurface(Surface surface) {
        // The surface is only kept and checked in surfaceChanged; no frames are drawn into it,
        // unlike the real player, which renders video there.
        this.surface = surface;
    }

    /** The view's size changed: the current frame is shown again, i.e. the position is reported. */
    @Override
    public void surfaceChanged() {
        if (surface != null && state != idle) reportPosition();
    }

    @Override
    public void setDataSource(UrlSource source) {
        main.removeCallbacks(tick);
        generation++;
        this.source = source;
        duration = 0;
        basePosition = 0;
        setState(initalized);
    }

    /** Reads the source's duration off the main thread, then reports prepared (or an error). */
    @Override
    public void prepare() {
        final String uri = source == null ? null : source.getUri();
        final int preparing = ++generation;
        if (uri == null || uri.isEmpty()) {
            fail(ErrorCode.ERROR_DATASOURCE_EMPTY, "数据源为空");
            return;
        }
        final String localPath = uri.startsWith("file://") ? uri.substring(7) : uri.startsWith("/") ? uri : null;
        if (localPath != null && !new File(localPath).isFile()) {
            fail(ErrorCode.ERROR_DATASOURCE_NOT_FOUND, "文件不存在: " + localPath);
            return;
        }
        if (loadingStatusListener != null) loadingStatusListener.onLoadingBegin();
        new Thread(() -> {
            // The duration comes from MediaMetadataRetriever. If it cannot be read, the player
            // still reports prepared with duration 0, where the real player would fail for a
            // source it cannot open.
            long read = readDuration(uri, localPath);
            main.post(() -> {
                if (preparing != generation) return; // source changed or released meanwhile
                duration = read;
                if (duration > 0 && basePosition > duration) basePosition = duration;
                if (loadingStatusListener != null) {
                    loadingStatusListener.onLoadingProgress(100, 0f);
                    loadingStatusListener.onLoadingEnd();
                }
                setState(prepared);
                if (preparedListener != null) preparedListener.onPrepared();
            });
        }, "StandInPlayer-prepare").start();
    }

    @Override
    public void start() {
        if (state == idle || state == initalized || state == error) return;
        if (state == started) return;
        if (state == stopped) basePosition = 0;
        startedAt = SystemClock.elapsedRealtime();
        setState(started);
        main.removeCallbacks(tick);
        main.postDelayed(tick, 1000);
    }

    @Override
    public void pause() {
        if (state != started) return;
        basePosition = position();
        main.removeCallbacks(tick);
        setState(paused);
    }

    @Override
    public void stop() {
        if (state == idle || state == stopped) return;
        basePosition = position();
        main.removeCallbacks(tick);
        setState(stopped);
    }

    @Override
    public void seekTo(long position) {
        long target = Math.max(0, position);
        if (duration > 0) target = Math.min(target, duration);
        basePosition = target;
        startedAt = SystemClock.elapsedRealtime();
        if (state != idle) reportPosition();
    }

    @Override
    public void setSpeed(float speed) {
        basePosition = position();
        startedAt = SystemClock.elapsedRealtime();
        this.speed = speed;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void release() {
        main.removeCallbacks(tick);
        generation++;
        source = null;
        surface = null;
        state = idle;
        preparedListener = null;
        completionListener = null;
        errorListener = null;
        infoListener = null;
        stateChangedListener = null;
        loadingStatusListener = null;
    }

    private long position() {
        if (state != started) return basePosition;
        // The position is clock time since start, times speed, added to basePosition, rather than
        // the time of a decoded frame. For example, base 2000 ms and 3000 ms later at speed 1.5
        // gives 6500 ms, capped at a known duration.
        long now = basePosition + (long) ((SystemClock.elapsedRealtime() - startedAt) * speed);
        return duration > 0 ? Math.min(now, duration) : now;
    }

    private void tick() {
        if (state != started) return;
        reportPosition();
        if (duration > 0 && position() >= duration) {
            basePosition = duration;
            setState(completion);
            if (completionListener != null) completionListener.onCompletion();
        } else {
            main.postDelayed(tick, 1000);
        }
    }

    private void reportPosition() {
        if (infoListener != null) infoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, position()));
    }

    private void setState(int newState) {
        state = newState;
        if (stateChangedListener != null) stateChangedListener.onStateChanged(newState);
    }

    private void fail(ErrorCode code, String message) {
        main.removeCallbacks(tick);
        main.post(() -> {
            setState(error);
            if (errorListener != null) errorListener.onError(new ErrorInfo(code, message));
        });
    }

    private static long readDuration(String uri, String localPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (localPath != null) retriever.setDataSource(localPath);
            else retriever.setDataSource(uri, new HashMap<>());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0; // metadata cannot be read: the duration stays unknown
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
        }
    }
}
