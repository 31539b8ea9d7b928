/*
 * Runs RxJavaHelper.autoDispose under Robolectric with a hand-made LifecycleOwner and checks three
 * things. The source must be produced off the main looper and delivered back on it. Destroying the
 * owner must drop the subscription. A null owner must leave the returned Disposable live until it
 * is disposed by hand. Work hops threads, so the tests poll with short sleeps and idle the paused
 * main looper so queued deliveries run.
 */
package com.zenvorio.gwei.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

/** Every request of the app runs through autoDispose: off the main thread, back on it, ended with its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxJavaHelperTest {

    /**
     * Minimal LifecycleOwner whose state the tests drive directly through its public registry.
     */
    private static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void replyRunsOffMainAndArrivesOnMain() throws Exception {
        Owner owner = new Owner();
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        List<Boolean> producedOnMain = new ArrayList<>();
        List<Boolean> deliveredOnMain = new ArrayList<>();
        RxJavaHelper.autoDispose(Observable.fromCallable(() -> {
            producedOnMain.add(Looper.myLooper() == Looper.getMainLooper());
            return "reply";
        }), owner, reply -> deliveredOnMain.add(Looper.myLooper() == Looper.getMainLooper()), Throwable::printStackTrace);
        // Polls up to 100 times, about two seconds. Each pass idles the main looper so that a
        // delivery posted from the worker thread actually runs.
        for (int i = 0; i < 100 && deliveredOnMain.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, producedOnMain.size());
        assertFalse(producedOnMain.get(0));
        assertEquals(1, deliveredOnMain.size());
        assertTrue(deliveredOnMain.get(0));
    }

    @Test
    public void requestEndsWhenItsScreenIsDestroyed() throws Exception {
        Owner owner = new Owner();
        // Moved to RESUMED first, so the later ON_DESTROY is a real transition out of an active
        // state.
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        PublishSubject<String> request = PublishSubject.create();
        RxJavaHelper.autoDispose(request, owner, reply -> {
        });
        // Subscription happens on another thread, so the test waits until the subject sees an
        // observer before destroying the owner.
        for (int i = 0; i < 100 && !request.hasObservers(); i++) {
            Thread.sleep(20);
        }
        assertTrue(request.hasObservers());
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // Checked straight after ON_DESTROY with no waiting, so disposal must happen synchronously
        // on the lifecycle event.
        assertFalse(request.hasObservers());
    }

    @Test
    public void withoutOwnerTheRequestLivesOn() {
        Disposable request = RxJavaHelper.autoDispose(Observable.never(), null, reply -> {
        });
        assertFalse(request.isDisposed());
        // Disposed by hand, since no lifecycle exists to end it.
        request.dispose();
    }
}
