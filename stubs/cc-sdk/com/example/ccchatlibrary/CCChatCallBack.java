// Stand-in for the CC classroom SDK's chat library (not served): com.example.ccchatlibrary.CCChatCallBack.
package com.example.ccchatlibrary;

/** The answer to one chat request: its result, or an error message. */
public interface CCChatCallBack<T> {
    void onSuccess(T t);

    void onFailure(String errMsg);
}
