package com.bellevex.JswApp.views;

import android.view.SurfaceView;

import com.bokecc.sskt.base.bean.SubscribeRemoteStream;

/**
 * One video tile of the classroom: the stream and the surface it is drawn on. The renderer is the
 * surface prepared by the app; once the SDK hands over the surface it renders into
 * (setSurfaceViewList), that one is shown instead.
 */
public class VideoStreamView {
    private SurfaceView renderer;
    private SurfaceView surfaceView;
    private SubscribeRemoteStream stream;

    public SurfaceView getRenderer() {
        return renderer;
    }

    public void setRenderer(SurfaceView renderer) {
        this.renderer = renderer;
    }

    public SubscribeRemoteStream getStream() {
        return stream;
    }

    public void setStream(SubscribeRemoteStream stream) {
        this.stream = stream;
    }

    public void setSurfaceViewList(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /** The surface to show: the SDK's once set, else the renderer. */
    public SurfaceView getDisplayView() {
        return surfaceView != null ? surfaceView : renderer;
    }
}
