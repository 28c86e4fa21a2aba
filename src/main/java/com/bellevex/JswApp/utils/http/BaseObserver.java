package com.bellevex.JswApp.utils.http;

import android.content.Context;

import com.bellevex.JswApp.utils.http.exception.ApiException;
import com.bellevex.JswApp.utils.http.gson.MyGsonConverterFactory;

import java.lang.reflect.Type;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The screens' observer for a server call. Every reply that arrives is handed to
 * {@link #onSuccess} as the bean class the subclass names, whatever its {@code code}: the screens
 * check {@code code == 0} themselves and show the server's {@code message} otherwise. A call that
 * gets no reply (no connection, an HTTP error, a reply that is not the expected JSON) ends in
 * {@link #onFail} with an {@link ApiException} carrying the code and message.
 * <p>
 * It observes Object so that a screen may read a reply through another bean class than the one
 * the ApiService method declares (the same JSON read as that class).
 */
public abstract class BaseObserver<T> implements Observer<Object> {
    /** The screen the call was made for. */
    protected final Context context;

    public BaseObserver(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T t);

    public abstract void onFail(ApiException e);

    @Override
    public void onSubscribe(Disposable d) {
        // nothing to set up: the screens bind the call to their lifecycle themselves
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(Object value) {
        Type type = Replies.beanType(this, BaseObserver.class);
        T bean;
        try {
            bean = (T) MyGsonConverterFactory.readAs(value, type);
        } catch (RuntimeException e) {
            onFail(new ApiException(ApiException.PARSE, e.getMessage(), e));
            return;
        } finally {
            MyGsonConverterFactory.forget(value);
        }
        onSuccess(bean);
    }

    @Override
    public void onError(Throwable e) {
        onFail(ApiException.from(e));
    }

    @Override
    public void onComplete() {
        // onSuccess already ran for the one reply
    }
}
