package com.base.lib.common.app.callback;

import rx.Subscriber;

/**
 * Receives one request's result: onSuccess with the value, then onFinish; onError instead when it
 * fails.
 */
public abstract class RequestCallback<T> extends Subscriber<T> {

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onCompleted() {
        onFinish();
    }

    public void onSuccess(T t) {
    }

    public void onFinish() {
    }
}
