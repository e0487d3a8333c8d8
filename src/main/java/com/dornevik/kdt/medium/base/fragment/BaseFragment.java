package com.dornevik.kdt.medium.base.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dornevik.kdt.core.bus.RxBus;
import com.dornevik.kdt.medium.base.activity.BaseActivity;
import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.FragmentLifecycleProvider;
import com.trello.rxlifecycle.RxLifecycle;

import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;

/**
 * Base of the app's support fragments: keeps the activity it was attached to, publishes its
 * lifecycle so Rx streams can be bound to it, and shows a progress dialog through its host
 * (a {@link BaseActivity}), or its own dialog when the host is another activity.
 */
public abstract class BaseFragment extends Fragment implements FragmentLifecycleProvider {

    protected final String TAG = getClass().getSimpleName();

    protected final String className = getClass().getSimpleName();

    /**
     * The activity this fragment was last attached to; it stays set after detach, so late
     * callbacks still have a context.
     */
    protected FragmentActivity attachActivity;

    /**
     * The same host as attachActivity, under the name older screens use.
     */
    protected FragmentActivity activity;

    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * Own dialog, used only when the host is not a BaseActivity.
     */
    private ProgressDialog progressDialog;

    /**
     * Nested show calls are counted so the dialog closes with the last matching hide.
     */
    private int progressCount;

    // ------------------------------------------------------------------ host access

    /** The fragment's simple class name, also used as its tag. */
    public String getClassName() {
        return className;
    }

    public FragmentActivity getAttachActivity() {
        return attachActivity;
    }

    public Context getAttachedContext() {
        return attachActivity != null ? attachActivity : getContext();
    }

    /**
     * The current host; null once the fragment is detached.
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /**
     * The current host, falling back to the activity the fragment was last attached to.
     */
    public FragmentActivity getHostActivity2() {
        FragmentActivity activity = getActivity();
        return activity != null ? activity : attachActivity;
    }

    /**
     * Closes the host activity, if there is one that is not already finishing.
     */
    public void finishSelf() {
        Activity activity = getHostActivity2();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Name used for page tracking; subclasses may give a fixed one.
     */
    protected String getFragmentName() {
        return getClass().getSimpleName();
    }

    // ------------------------------------------------------------------ progress

    public void showProgress() {
        Activity activity = getHostActivity2();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        progressCount++;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgressBar();
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressCount > 0) {
            progressCount--;
        }
        if (progressCount > 0) {
            return;
        }
        Activity activity = getHostActivity2();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgressBar();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgressBar() {
        showProgress();
    }

    public void hideProgressBar() {
        hideProgress();
    }

    /**
     * Shows the progress dialog while the stream runs (RxJava 1): shown on subscribe, hidden when
     * it ends, fails or is unsubscribed.
     */
    public <T> Observable.Transformer<T, T> loadingTransformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(final Observable<T> observable) {
                return Observable.defer(new Func0<Observable<T>>() {
                    @Override
                    public Observable<T> call() {
                final boolean[] shown = {false};
                final Action0 hide = new Action0() {
                    @Override
                    public void call() {
                        if (shown[0]) {
                            shown[0] = false;
                            hideProgress();
                        }
                    }
                };
                return observable
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                shown[0] = true;
                                showProgress();
                            }
                        })
                        .doOnTerminate(hide)
                        .doOnUnsubscribe(hide);
                    }
                });
            }
        };
    }

    /**
     * Same as {@link #loadingTransformer()} for RxJava 2.
     */
    public <T> ObservableTransformer<T, T> loadingTransformerRx2() {
        return new ObservableTransformer<T, T>() {
            @Override
            public io.reactivex.ObservableSource<T> apply(io.reactivex.Observable<T> upstream) {
                final boolean[] shown = {false};
                final Action hide = new Action() {
                    @Override
                    public void run() {
                        if (shown[0]) {
                            shown[0] = false;
                            hideProgress();
                        }
                    }
                };
                return upstream
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) {
                                shown[0] = true;
                                showProgress();
                            }
                        })
                        .doOnTerminate(hide)
                        .doOnDispose(hide);
            }
        };
    }

    // ------------------------------------------------------------------ lifecycle binding

    @Override
    @CheckResult
    @NonNull
    public final Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> Observable.Transformer<T, T> bindUntilEvent(@NonNull FragmentEvent event) {
        return RxLifecycle.bindUntilFragmentEvent(lifecycleSubject, event);
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> Observable.Transformer<T, T> bindToLifecycle() {
        return RxLifecycle.bindFragment(lifecycleSubject);
    }

    public final <T> Observable.Transformer<T, T> bindLifecycle() {
        return bindToLifecycle();
    }

    public final <T> Observable.Transformer<T, T> bindLifecycleTransformer() {
        return bindToLifecycle();
    }

    /**
     * Events of the given type from the app bus, until the matching lifecycle end.
     */
    protected final <T> Observable<T> observeEvent(Class<T> eventType) {
        return RxBus.toObservable(eventType).compose(this.<T>bindToLifecycle());
    }

    protected final <T> Observable<T> getEventBus(Class<T> eventType) {
        return observeEvent(eventType);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            attachActivity = (FragmentActivity) context;
            activity = attachActivity;
        }
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (attachActivity == null) {
            attachActivity = getActivity();
        }
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressCount = 0;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }
}
