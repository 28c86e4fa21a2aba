/*
 * Static defaults for gain, beauty levels, zoom, ratio and supported video sizes, plus the SDK
 * version read once when the class loads.
 */
package com.bokecc.stream.agora;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class AgoraDefaults {
    public static final float DEFAULT_GAIN = 1f;
    public static final int CONTRAST_LEVEL = 1;
    public static final float LIGHTENING_LEVEL = 0.7f;
    public static final float SMOOTHNESS_LEVEL = 0.5f;
    public static final float REDNESS_LEVEL = 0.1f;
    public static final float DEFAULT_ZOOM = 1.0f;
    public static final float DEFAULT_RATIO = 1.0f;
    public static final String UID_KEY_PREFIX = "pOCXx_uid";
    
    
    /**
     * Assigned exactly once in the static block below, so it is final even though the call may
     * fail.
     */
    public static final String SDK_VERSION;

    static {
        String version = "undefined";
        // Any Throwable from the engine call is swallowed and leaves the value "undefined" instead
        // of failing class loading.
        try {
            version = RtcEngine.getSdkVersion();
        } catch (Throwable ignored) {
        }

        SDK_VERSION = version;
    }
    
    public static boolean enabled = true;
    
    /**
     * Built from the contrast, lightening, smoothness and redness levels declared above.
     */
    public static final BeautyOptions BEAUTY_OPTIONS = new BeautyOptions(CONTRAST_LEVEL, LIGHTENING_LEVEL,
            SMOOTHNESS_LEVEL, REDNESS_LEVEL);
    
    /**
     * Public and not final, so callers can replace it; order is 1280x720, 640x480, 320x240, then
     * 1920x1080 built by hand.
     */
    public static VideoEncoderConfiguration.VideoDimensions[] SUPPORTED_DIMENSIONS = new VideoEncoderConfiguration
        .VideoDimensions[]{
        VideoEncoderConfiguration.VD_1280x720,
        VideoEncoderConfiguration.VD_640x480,
        VideoEncoderConfiguration.VD_320x240,
        new VideoEncoderConfiguration.VideoDimensions(1920, 1080)
        
    };

}
