// Stand-in for the CC classroom SDK (not served): com.bokecc.sskt.base.callback.OnClassStatusListener.
package com.bokecc.sskt.base.callback;

/** The teacher starts or ends the class. */
public interface OnClassStatusListener {
    void onStart();

    void onStop();
}
