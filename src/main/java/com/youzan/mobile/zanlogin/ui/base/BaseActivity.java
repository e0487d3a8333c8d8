/*
 * Base screen for the login module: onCreate sets up the immersion status bar and a progress
 * dialog, the lifecycle callbacks report page start and end to analytics, and Rx transformers show
 * the dialog while a request runs. applyLoading chains RemoteTransformer response handling with
 * applyProgressBar, and applyProgressBarRx2 does the same for RxJava 2 streams. The dialog is
 * created in onCreate, so showProgressBar and hideProgressBar need onCreate to have run first.
 * finish can also bring the task to the front when the activity was reordered to front.
 */
package com.youzan.mobile.zanlogin.ui.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.immersionbar.ZanImmersionBar;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.wantui.widget.progress.ProgressDialogHandler;

import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * BaseActivity for customer display custom adapting
 *
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Simple name of the runtime subclass, not of BaseActivity.
     */
    public final String TAG = this.getClass().getSimpleName();

    protected View contentView;

    private ProgressDialogHandler progressDialog;

    /**
     * True between onResume and onPause.
     */
    private boolean resumed = false;

    /**
     * Set by onNewIntent when an intent carries FLAG_ACTIVITY_REORDER_TO_FRONT; no shown code
     * resets it.
     */
    private boolean reorderToFront = false;

    public <T extends BaseResponse> RemoteTransformer<T> applyLoading() {
        RemoteTransformer<T> remoteTransformer = new RemoteTransformer<T>(this) {
            @Override
            public Observable<T> call(Observable<Response<T>> responseObservable) {
                // The parent transformer handles the Response first, and then the progress dialog
                // wraps the resulting stream.
                return super.call(responseObservable)
                        .compose(BaseActivity.this.applyProgressBar());
            }
        };
        return remoteTransformer;
    }


    public <T> Observable.Transformer<T, T> applyProgressBar() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> tObservable) {
                // Shown on subscribe; doOnTerminate hides it on either completion or error.
                return tObservable.doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgressBar();
                    }
                }).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideProgressBar();
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressBar();
                    }
                });
            }
        };
    }
    public <T> ObservableTransformer<T, T> applyProgressBarRx2() {
        return new ObservableTransformer<T, T>() {
            @Override
            public io.reactivex.Observable<T> apply(io.reactivex.Observable<T> upstream) {
                // Hidden only on complete or error, so disposing the subscription early leaves the
                // dialog as it is.
                return upstream
                        .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                            @Override
                            public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                                showProgressBar();
                            }
                        })
                        .doOnComplete(new Action() {
                            @Override
                            public void run() throws Exception {
                                hideProgressBar();
                            }
                        })
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                hideProgressBar();
                            }
                        });
            }
        };
    }

    @Override
    public void finish() {
        super.finish();

        // Runs after super.finish(), and only on API 19 or later when this activity is not its
        // task's root and was brought forward by a reorder intent; its task is then moved to the
        // front without counting as a user action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isTaskRoot() && reorderToFront) {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            manager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
        }
    }

    public void hideProgressBar() {
        progressDialog.hide();
    }

    public boolean isShowingProgressBar() {
        return loadingCount > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark status bar icons on a white status bar and navigation bar, with keyboard adjustment
        // enabled and content fitted to system windows.
        ZanImmersionBar.with(this)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .statusBarColor(android.R.color.white)
                .navigationBarColor(android.R.color.white)
                .fitsSystemWindows(true)
        .init();
        // The frame that holds the layout set by setContentView.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        progressDialog = new ProgressDialogHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            reorderToFront = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Page end and start are keyed by the concrete class name, so each subclass counts as a
        // separate page.
        ZanAnalytics.getInstance().onPageEnd(this, getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        ZanAnalytics.getInstance().onPageStart(this, getClass().getName());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public void showProgressBar() {
        progressDialog.show(null, false, 0, null);
    }

    private int loadingCount;
}
