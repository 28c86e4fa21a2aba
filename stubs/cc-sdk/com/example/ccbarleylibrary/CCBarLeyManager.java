// Stand-in for the CC classroom SDK's mic library (not served): com.example.ccbarleylibrary.CCBarLeyManager,
// a student's turn on the mic ("lianmai"): raising a hand, the teacher's invitations, going up and
// down. Requests that need the room fail, on the main thread, while CCAtlasClient is in no room,
// which is always the case here (no CC classroom service is reachable from this machine).
package com.example.ccbarleylibrary;

import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.CCAtlasClient;

public class CCBarLeyManager {

    /** The student goes up to (subStatus from the room) or down from the mic. */
    public interface OnNotifyMaiStatusLisnter {
        void onUpMai(int subStatus);

        void onDownMai();
    }

    /** The teacher invites the student to the mic, or withdraws the invitation. */
    public interface OnNotifyInviteListener {
        void onInvite();

        void onCancel();
    }

    /** The teacher removes the student, or the account joins from elsewhere. */
    public interface OnKickOutListener {
        void onKickOut();

        void onForceOut();
    }

    private static CCBarLeyManager instance;

    private boolean handsUp;
    private boolean onMai;
    private boolean invitePending;
    private OnNotifyMaiStatusLisnter maiStatusListener;
    private OnNotifyInviteListener inviteListener;
    private OnKickOutListener kickOutListener;

    public static synchronized CCBarLeyManager getInstance() {
        if (instance == null) {
            instance = new CCBarLeyManager();
        }
        return instance;
    }

    public void setOnNotifyMaiStatusLisnter(OnNotifyMaiStatusLisnter listener) {
        maiStatusListener = listener;
    }

    public void setOnNotifyInviteListener(OnNotifyInviteListener listener) {
        inviteListener = listener;
    }

    public void setOnKickOutListener(OnKickOutListener listener) {
        kickOutListener = listener;
    }

    /** Raises the hand to ask for the mic. */
    public void handsup(CCBarLeyCallBack<Void> callBack) {
        if (!inRoom()) {
            fail(callBack, "Cannot raise the hand: not in a room (no CC classroom service is reachable from this machine)");
            return;
        }
        handsUp = true;
        succeed(callBack);
    }

    /** Takes the raised hand back; nothing is pending afterwards. */
    public void handsUpCancel(CCBarLeyCallBack<Void> callBack) {
        handsUp = false;
        succeed(callBack);
    }

    /** Leaves the mic. */
    public void handsDown(CCBarLeyCallBack<Void> callBack) {
        if (!onMai) {
            fail(callBack, "Not on the mic");
            return;
        }
        onMai = false;
        succeed(callBack);
        final OnNotifyMaiStatusLisnter l = maiStatusListener;
        if (l != null) {
            Tools.postToMain(l::onDownMai);
        }
    }

    public void acceptTeacherInvite(CCBarLeyCallBack<Void> callBack) {
        if (!invitePending) {
            fail(callBack, "No invitation from the teacher");
            return;
        }
        invitePending = false;
        onMai = true;
        succeed(callBack);
    }

    public void refuseTeacherInvite(CCBarLeyCallBack<Void> callBack) {
        if (!invitePending) {
            fail(callBack, "No invitation from the teacher");
            return;
        }
        invitePending = false;
        succeed(callBack);
    }

    private static boolean inRoom() {
        return CCAtlasClient.getInstance().getInteractBean() != null;
    }

    private static void succeed(CCBarLeyCallBack<Void> callBack) {
        if (callBack != null) {
            Tools.postToMain(() -> callBack.onSuccess(null));
        }
    }

    private static void fail(CCBarLeyCallBack<Void> callBack, String msg) {
        if (callBack != null) {
            Tools.postToMain(() -> callBack.onFailure(msg));
        }
    }
}
