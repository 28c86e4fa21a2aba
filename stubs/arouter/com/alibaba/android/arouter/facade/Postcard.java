// Stand-in for ARouter (com.alibaba.android.arouter): one navigation request, a path plus the
// extras to hand to the screen that serves it.
package com.alibaba.android.arouter.facade;

import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public final class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        extras.putParcelableArrayList(key, value);
        return this;
    }

    /** Starts the activity whose @Route names this path; returns null, as for any activity route. */
    public Object navigation() {
        return ARouter.getInstance().navigation(this);
    }
}
