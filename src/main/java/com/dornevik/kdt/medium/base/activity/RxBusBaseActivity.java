/*
 * Publishes each activity lifecycle callback as an ActivityEvent on a BehaviorSubject, so
 * RxLifecycle transformers can end subscriptions at the matching event or at a chosen one.
 * bindToLifecycle and bindUntilEvent build those transformers from the subject. observeEvent
 * applies bindToLifecycle to the RxBus stream for one event type, so subscribers stop receiving
 * events as the activity winds down.
 */
package com.dornevik.kdt.medium.base.activity;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.dornevik.kdt.core.base.WscBaseActivity;
import com.dornevik.kdt.core.bus.RxBus;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.ActivityLifecycleProvider;
import com.trello.rxlifecycle.RxLifecycle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public abstract class RxBusBaseActivity extends WscBaseActivity implements ActivityLifecycleProvider {

    /**
     * A BehaviorSubject replays its latest event to new subscribers, so a binding made after
     * onResume still knows the current stage.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    @CheckResult
    @NonNull
    public final <T> Observable.Transformer<T, T> bindToLifecycle() {
        // RxLifecycle ends the stream at the event opposite the latest one: a subscription made
        // after RESUME ends at PAUSE, and one made after CREATE ends at DESTROY.
        return RxLifecycle.bindActivity(lifecycleSubject);
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> Observable.Transformer<T, T> bindUntilEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilActivityEvent(lifecycleSubject, event);
    }

    @Override
    @CheckResult
    @NonNull
    public final Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start-up events are emitted after the super call and tear-down events before it, so
        // bound subscriptions end before the superclass's own teardown runs.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    @CallSuper
    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @CallSuper
    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    /**
     * The binding depends on when this is called: called in onCreate the subscription ends at
     * DESTROY, called in onResume it ends at PAUSE.
     */
    protected final <T> Observable<T> observeEvent(Class<T> eventType) {
        return RxBus.toObservable(eventType)
                .compose(this.<T>bindToLifecycle());
    }
}
