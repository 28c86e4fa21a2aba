// Stand-in for the Agora RTC SDK (not served): io.agora.rtc.RtcEngine, the members this project calls.
package io.agora.rtc;

/**
 * The engine of the RTC SDK. This machine has no native Agora library, so the stand-in only
 * answers the version query, naming itself rather than a native build.
 */
public abstract class RtcEngine {
    private static final String VERSION = "stand-in";

    /** Version of the RTC library on the class path. */
    public static String getSdkVersion() {
        return VERSION;
    }
}
