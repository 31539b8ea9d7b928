/*
 * Applies a shared scheduling transformer, then subscribes either plainly or through AutoDispose
 * bound to the owner's ON_DESTROY event. The three-argument overload fills in a logging error
 * consumer, so callers that pass none still have their failures caught.
 */
package com.zenvorio.gwei.util;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs an observable on the io scheduler, delivers on the main thread and, given an owner, disposes it
 * when the owner is destroyed.
 */
public class RxJavaHelper {

    private static final String TAG = "RxJavaHelper";

    public static <T> ObservableTransformer<T, T> getSimpleTransformer() {
        // subscribeOn io moves the request off the main thread, and observeOn main delivers both
        // onNext and onError where views can be touched. A new transformer is made on each call.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Errors are only logged.
     */
    public static <T> Disposable autoDispose(Observable<T> observable, LifecycleOwner owner, Consumer<? super T> onNext) {
        return autoDispose(observable, owner, onNext, throwable -> Log.e(TAG, "request failed", throwable));
    }

    /**
     * A null owner subscribes without a lifecycle, so the reply is delivered whatever happens to the caller.
     */
    public static <T> Disposable autoDispose(Observable<T> observable, LifecycleOwner owner,
                                             Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        Observable<T> scheduled = observable.compose(RxJavaHelper.<T>getSimpleTransformer());
        if (owner == null) {
            return scheduled.subscribe(onNext, onError);
        }
        // ON_DESTROY is named explicitly, so the subscription survives pause and stop and is cut
        // only at destruction; after that neither consumer runs.
        return scheduled.as(AutoDispose.<T>autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(onNext, onError);
    }
}
