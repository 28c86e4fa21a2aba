// Stand-in for the CC classroom SDK (not served): com.bokecc.sskt.base.callback.CCAtlasCallBack.
package com.bokecc.sskt.base.callback;

/** The answer to one classroom request: its result, or an error code and message. */
public interface CCAtlasCallBack<T> {
    void onSuccess(T t);

    void onFailure(int errCode, String errMsg);
}
