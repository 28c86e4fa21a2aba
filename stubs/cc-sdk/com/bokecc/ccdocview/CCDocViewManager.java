// Stand-in for the CC classroom SDK (not served): com.bokecc.ccdocview.CCDocViewManager, which loads
// the class's documents into the whiteboard and reports the teacher's document actions. No CC
// classroom service is reachable from this machine, so there is no document history to load: the
// board is wiped and the web view hidden.
package com.bokecc.ccdocview;

import com.bokecc.ccdocview.model.DocInfo;

public class CCDocViewManager {

    /** The teacher's document actions and drawing rights. */
    public interface OnTalkerAuthDocListener {
        void onSetTeacherToPage(DocInfo docInfo, int page);

        void onSetTeacherToDoc(DocInfo docInfo, int page);

        void onTeacherToTalkerAuth(int code);

        void onAuth(String userId, boolean auth);

        void onSetTeacherStatus(String userId, boolean allOff);
    }

    private static CCDocViewManager instance;

    private OnTalkerAuthDocListener talkerAuthDocListener;
    private DocView docView;
    private DocWebView docWebView;

    public static synchronized CCDocViewManager getInstance() {
        if (instance == null) {
            instance = new CCDocViewManager();
        }
        return instance;
    }

    public void setOnTalkerAuthDocListener(OnTalkerAuthDocListener listener) {
        talkerAuthDocListener = listener;
    }

    /** Shows the room's documents so far in docView / webView (none can be fetched here). */
    public void setDocHistory(DocView docView, DocWebView webView) {
        this.docView = docView;
        this.docWebView = webView;
        if (docView != null) {
            docView.clearAll();
            docView.setDocWebViewSetVisibility(webView);
        }
    }

    /** Lets go of the views and the listener. */
    public void release() {
        docView = null;
        docWebView = null;
        talkerAuthDocListener = null;
    }
}
