// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.Exception.DWLiveException.
package com.bokecc.sdk.mobile.live.Exception;

/** An error the live SDK reports to its listeners, with the SDK's error code. */
public class DWLiveException extends Exception {
    private final int code;

    public DWLiveException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
