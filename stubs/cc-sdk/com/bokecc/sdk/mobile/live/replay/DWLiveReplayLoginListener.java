// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.Exception.DWLiveReplayException;
import com.bokecc.sdk.mobile.live.pojo.LoginSub;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer;

/**
 * Answer of DWLiveReplay.startLogin. Both callbacks come in two forms: a success as
 * (TemplateInfo, Viewer), handed on by default as one LoginSub; a failure as a
 * DWLiveReplayException, handed on by default as a DWLiveException. Implementers override the form
 * they use.
 */
public interface DWLiveReplayLoginListener {
    default void onLogin(TemplateInfo templateInfo, Viewer viewer) {
        onLogin(new LoginSub(templateInfo, null));
    }

    default void onLogin(LoginSub loginSub) {
    }

    default void onException(DWLiveReplayException e) {
        onException((DWLiveException) e);
    }

    default void onException(DWLiveException e) {
    }
}
