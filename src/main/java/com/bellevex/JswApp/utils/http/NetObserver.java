package com.bellevex.JswApp.utils.http;

import android.app.Activity;
import android.app.ProgressDialog;

import com.bellevex.JswApp.utils.http.exception.ApiException;
import com.bellevex.JswApp.utils.http.gson.MyGsonConverterFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for a server call that may show a wait dialog with {@code loadingText} on
 * {@code activity} while the call runs ({@code showLoading}). A reply with {@code code} 0 goes to
 * {@link #onSuccess} as the bean class the subclass names; a reply with another code goes to
 * {@link #onFail} with the server's message and code, and a call that failed with its message and
 * the HTTP status or an {@link ApiException} code.
 */
public abstract class NetObserver<T> implements Observer<Object> {
    private final Activity activity;
    private final boolean showLoading;
    private final String loadingText;
    private ProgressDialog dialog;

    public NetObserver(Activity activity, boolean showLoading, String loadingText) {
        this.activity = activity;
        this.showLoading = showLoading;
        this.loadingText = loadingText;
    }

    public abstract void onSuccess(T t);

    public abstract void onFail(String error, int errorCode);

    @Override
    public void onSubscribe(Disposable d) {
        if (showLoading && activity != null && !activity.isFinishing()) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage(loadingText);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(Object value) {
        dismiss();
        try {
            int code = Replies.code(value);
            if (code != 0) {
                onFail(Replies.message(value), code);
                return;
            }
            T bean;
            try {
                bean = (T) MyGsonConverterFactory.readAs(value, Replies.beanType(this, NetObserver.class));
            } catch (RuntimeException e) {
                onFail(e.getMessage(), ApiException.PARSE);
                return;
            }
            onSuccess(bean);
        } finally {
            MyGsonConverterFactory.forget(value);
        }
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        ApiException failure = ApiException.from(e);
        onFail(failure.getMessage(), failure.getCode());
    }

    @Override
    public void onComplete() {
        dismiss();
    }

    private void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing() && !activity.isFinishing()) dialog.dismiss();
            dialog = null;
        }
    }
}
