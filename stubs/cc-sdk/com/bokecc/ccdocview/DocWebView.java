// Stand-in for the CC classroom SDK (not served): com.bokecc.ccdocview.DocWebView, the view animated
// (web) documents of a class are shown in. A plain View here: no document arrives.
package com.bokecc.ccdocview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DocWebView extends View {
    public DocWebView(Context context) {
        super(context);
    }

    public DocWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
