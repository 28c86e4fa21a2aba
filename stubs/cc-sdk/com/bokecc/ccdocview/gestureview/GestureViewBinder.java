// Stand-in for the CC classroom SDK (not served): com.bokecc.ccdocview.gestureview.GestureViewBinder,
// which lets a document view be zoomed and dragged inside its parent. The project only declares a
// field of this type, so the stand-in carries the binding itself: the group and the view.
package com.bokecc.ccdocview.gestureview;

import android.view.View;
import android.view.ViewGroup;

public class GestureViewBinder {
    private final ViewGroup group;
    private final View view;

    public GestureViewBinder(ViewGroup group, View view) {
        this.group = group;
        this.view = view;
    }
}
