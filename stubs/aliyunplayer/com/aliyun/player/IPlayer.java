// Stand-in for the Aliyun player SDK (com.aliyun.player): the player's states, scale modes, listeners and controls.
package com.aliyun.player;

import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;

public interface IPlayer {
    int idle = 0;
    int initalized = 1;
    int prepared = 2;
    int started = 3;
    int paused = 4;
    int stopped = 5;
    int completion = 6;
    int error = 7;

    enum ScaleMode {
        /**
         * This stub has only SCALE_ASPECT_FIT; Aliyun's ScaleMode also offers SCALE_ASPECT_FILL
         * and SCALE_TO_FILL.
         */
        SCALE_ASPECT_FIT
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }

    interface OnStateChangedListener {
        void onStateChanged(int newState);
    }

    interface OnLoadingStatusListener {
        void onLoadingBegin();

        void onLoadingProgress(int percent, float netSpeed);

        void onLoadingEnd();
    }

    void setOnPreparedListener(OnPreparedListener listener);
    void setOnCompletionListener(OnCompletionListener listener);
    void setOnErrorListener(OnErrorListener listener);
    void setOnInfoListener(OnInfoListener listener);
    void setOnStateChangedListener(OnStateChangedListener listener);
    void setOnLoadingStatusListener(OnLoadingStatusListener listener);
    void setSurface(Surface surface);
    void surfaceChanged();
    void setScaleMode(ScaleMode mode);
    ScaleMode getScaleMode();
    void prepare();
    void start();
    void pause();
    void stop();
    void seekTo(long position);
    void setSpeed(float speed);
    long getDuration();
    void release();
}
