// Stand-in for Umeng share (com.umeng.socialize): holds the share waiting for the platform app's
// answer and reports it to that share's listener from onActivityResult.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public final class UMShareAPI {
    static final int REQUEST_CODE = 0x5348;
    private static UMShareAPI instance;

    private SHARE_MEDIA pendingPlatform;
    private UMShareListener pendingListener;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    void expectResult(SHARE_MEDIA platform, UMShareListener listener) {
        pendingPlatform = platform;
        pendingListener = listener;
    }

    /** Reports the platform app's answer to the waiting share: RESULT_OK is done, else cancelled. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pendingPlatform == null) return;
        SHARE_MEDIA platform = pendingPlatform;
        UMShareListener listener = pendingListener;
        release();
        if (listener == null) return;
        if (resultCode == Activity.RESULT_OK) listener.onResult(platform);
        else listener.onCancel(platform);
    }

    /** Forgets the waiting share, e.g. when its screen goes away. */
    public void release() {
        pendingPlatform = null;
        pendingListener = null;
    }
}
