// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.widget.DocView, the view the
// live room's document (slides and drawing) is shown in. A plain View here: no document arrives,
// so it shows its background only.
package com.bokecc.sdk.mobile.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DocView extends View {
    private boolean scrollable = true;

    public DocView(Context context) {
        super(context);
    }

    public DocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the document may be dragged; when not, touches go on to the views beneath. */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /** Lets go of the document: the view stops taking touches for it and is redrawn empty. */
    public void release() {
        scrollable = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable) {
            return super.onTouchEvent(event);
        }
        return true;
    }
}
