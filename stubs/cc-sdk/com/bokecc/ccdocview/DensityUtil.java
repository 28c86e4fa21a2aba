// Stand-in for the CC classroom SDK (not served): com.bokecc.ccdocview.DensityUtil, screen measures.
package com.bokecc.ccdocview;

import android.content.Context;

public class DensityUtil {
    /** Width of the screen in pixels. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
