// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.rtc.CCRTCRender, the surface
// a video call (local camera or remote party) is drawn on. A plain SurfaceView here.
package com.bokecc.sdk.mobile.live.rtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CCRTCRender extends SurfaceView {
    public CCRTCRender(Context context) {
        super(context);
    }

    public CCRTCRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
