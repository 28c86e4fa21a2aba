// Stand-in for the CC classroom SDK's mic library (not served): com.example.ccbarleylibrary.CCBarLeyCallBack.
package com.example.ccbarleylibrary;

/** The answer to one mic request: its result, or an error message. */
public interface CCBarLeyCallBack<T> {
    void onSuccess(T t);

    void onFailure(String errMsg);
}
