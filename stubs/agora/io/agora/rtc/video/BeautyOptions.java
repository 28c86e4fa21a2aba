// Stand-in for the Agora RTC SDK (not served): io.agora.rtc.video.BeautyOptions.
package io.agora.rtc.video;

/** Face-beautifying levels handed to the engine. */
public class BeautyOptions {
    public int lighteningContrastLevel;
    public float lighteningLevel;
    public float smoothnessLevel;
    public float rednessLevel;

    public BeautyOptions(int contrastLevel, float lightening, float smoothness, float redness) {
        lighteningContrastLevel = contrastLevel;
        lighteningLevel = lightening;
        smoothnessLevel = smoothness;
        rednessLevel = redness;
    }
}
