// Stand-in for the CC classroom SDK (not served): com.bokecc.sskt.base.common.exception.StreamException.
package com.bokecc.sskt.base.common.exception;

/** A stream operation (subscribe, unsubscribe) that cannot be done. */
public class StreamException extends Exception {
    public StreamException(String message) {
        super(message);
    }
}
