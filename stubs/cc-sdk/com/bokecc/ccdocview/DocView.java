// Stand-in for the CC classroom SDK (not served): com.bokecc.ccdocview.DocView, the whiteboard of a
// class: the teacher's document page with the drawing over it. A plain View here that keeps the
// whiteboard size it is given (and measures to it); no page or drawing arrives, so it shows its
// background only.
package com.bokecc.ccdocview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DocView extends View {
    private int boardWidth;
    private int boardHeight;
    private boolean drawable;
    private boolean gestureAction;
    private DocWebView docWebView;

    public DocView(Context context) {
        super(context);
    }

    public DocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the whiteboard to width x height pixels; drawable = whether the user may draw on it. */
    public void setWhiteboard(int width, int height, boolean drawable) {
        boardWidth = width;
        boardHeight = height;
        this.drawable = drawable;
        requestLayout();
    }

    /** Wipes the page and the drawing. */
    public void clearAll() {
        invalidate();
    }

    /**
     * Web documents are shown in webView, page documents in this view: webView is visible only
     * while a web document is open, which none is.
     */
    public void setDocWebViewSetVisibility(DocWebView webView) {
        docWebView = webView;
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
    }

    /** Whether zoom and drag gestures apply to the board. */
    public void setGestureAction(boolean gestureAction) {
        this.gestureAction = gestureAction;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (boardWidth > 0 && boardHeight > 0) {
            setMeasuredDimension(resolveSize(boardWidth, widthMeasureSpec), resolveSize(boardHeight, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
