// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.DWLiveLoginListener.
package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginSub;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;

/**
 * Answer of DWLive.startLogin. A success is reported in two forms: the four-part form, which by
 * default hands the result on as one LoginSub; implementers override whichever form they use.
 */
public interface DWLiveLoginListener {
    default void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
        onLogin(new LoginSub(templateInfo, roomInfo));
    }

    default void onLogin(LoginSub loginSub) {
    }

    void onException(DWLiveException e);
}
