package com.bellevex.JswApp.utils.http;

import com.bellevex.JswApp.utils.http.exception.ApiException;
import com.bellevex.JswApp.utils.http.gson.MyGsonConverterFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for a server call whose screen only wants accepted replies: {@link #onSuccess} gets
 * a reply with {@code code} 0 as the bean class the subclass names (a ResponseBody gets the raw
 * JSON); a reply with another code, and a call that failed, go to {@link #onFailure} with the
 * cause and the message to show.
 */
public abstract class ApiSubscriber<T> implements Observer<Object> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e, String errorMsg);

    @Override
    public void onSubscribe(Disposable d) {
        // nothing to set up: the screens bind the call to their lifecycle themselves
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(Object value) {
        try {
            int code = Replies.code(value);
            if (code != 0) {
                String message = Replies.message(value);
                onFailure(new ApiException(code, message), message);
                return;
            }
            T bean;
            try {
                bean = (T) MyGsonConverterFactory.readAs(value, Replies.beanType(this, ApiSubscriber.class));
            } catch (RuntimeException e) {
                onFailure(new ApiException(ApiException.PARSE, e.getMessage(), e), e.getMessage());
                return;
            }
            onSuccess(bean);
        } finally {
            MyGsonConverterFactory.forget(value);
        }
    }

    @Override
    public void onError(Throwable e) {
        ApiException failure = ApiException.from(e);
        onFailure(failure, failure.getMessage());
    }

    @Override
    public void onComplete() {
        // onSuccess or onFailure already ran for the one reply
    }
}
