/*
 * Common base for app screens. It wires a custom toolbar title, a progress dialog that can be
 * hooked into RxJava 1 and RxJava 2 streams, screenshot detection that pops a floating feedback
 * window, feedback requests deferred until the screen is visible, page analytics, and task
 * reordering on finish. onCreate creates the screenshot listener, float window manager and
 * progress handler, so helpers that touch them need onCreate to have run. onResume and onPause
 * flip the foreground flag that gates screenshot handling and the deferred feedback launch.
 */
package com.dornevik.kdt.medium.base.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.core.utils.floatview.FloatViewListener;
import com.dornevik.kdt.core.utils.floatview.FloatViewParams;
import com.dornevik.kdt.core.utils.floatview.FloatWindowManager;
import com.dornevik.kdt.core.utils.floatview.IFloatView;
import com.dornevik.kdt.core.utils.screenshot.ScreenShotListenManager;
import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.notification.NotificationTrackUtils;
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.mobile.shakelib.WscShakeActivity;
import com.youzan.mobile.shakelib.ZanShake;
import com.youzan.mobile.shakelib.listener.InstabugInvokeListener;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.wantui.widget.progress.ProgressDialogHandler;

import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public abstract class BaseActivity extends RxBusBaseActivity implements InstabugInvokeListener {

    /**
     * Named after the runtime subclass, so each screen logs under its own tag.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * Owns the floating screenshot window; created in onCreate, so touch handling and the float
     * helpers expect onCreate to have run.
     */
    private FloatWindowManager floatWindowManager;

    private ProgressDialogHandler progressDialogHandler;

    private int progressBarCount;

    private ScreenShotListenManager screenShotListenManager;

    /**
     * Set when feedback is requested while the screen is not in the foreground; onResume opens
     * feedback if it is set and onPause clears it.
     */
    private boolean instabugPending = false;

    /**
     * True between onResume and onPause; gates reactions to screenshots and whether feedback opens
     * at once.
     */
    private boolean onForeground = false;

    /**
     * True while the screenshot float window is up, so dispatchTouchEvent knows to check presses
     * against it.
     */
    private boolean screenShotFloatShown = false;

    protected TextView titleView;

    protected Toolbar toolbar;

    protected View contentView;

    /**
     * Set by onNewIntent when the screen was brought forward with REORDER_TO_FRONT, and read by
     * finish.
     */
    private boolean reorderedToFront = false;

    private void showShakeFloatView() {
        // Does nothing if the manager has no view yet, so this must follow a successful show.
        final IFloatView floatView = floatWindowManager.getFloatView();
        if (null == floatView) {
            return;
        }
        floatView.setFloatViewListener(new FloatViewListener() {
            @Override
            public void onShow() {
                // The float window is dismissed first, which also clears screenShotFloatShown,
                // before the shake screen opens in screenshot mode.
                hideShakeFloatView();
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("is_on", 1);
                AnalyticsAPI.with(BaseActivity.this)
                        .eventId("shake_view_show")
                        .eventType("click")
                        .pageType(BaseActivity.class.getName())
                        .desc("唤起摇一摇界面")
                        .params(paramMap)
                        .track();
                Intent it = new Intent(BaseActivity.this, WscShakeActivity.class);
                it.putExtra(ZanShake.KEY_SOURCE, ZanShake.SOURCE_SCREENSHOT);
                startActivity(it);
            }

            @Override
            public void onHide() {

            }
        });
    }

    private void startScreenShotListen() {
        // The listener lives until onDestroy stops it; shots taken while the screen is not in the
        // foreground are ignored, so only the visible screen reacts.
        screenShotListenManager = ScreenShotListenManager.newInstance(BaseActivity.this);
        screenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String screenPath) {
                if (onForeground) {
                    BaseActivity.this.onScreenShot(screenPath);
                }
            }
        });
        screenShotListenManager.startListen();
    }

    private void openFeedback() {
        // Opens feedback by routing a VIEW action to the feedback URL through the router rather
        // than naming an activity class.
        ZanURLRouter.from(this).withAction("android.intent.action.VIEW").withUrl("youzan://feedback/submit").navigate();
    }

    /**
     * RemoteProgressTransformer : 对于需要处理progress loading 的业务  {@link RemoteTransformer}
     */
    public <T extends BaseResponse> RemoteTransformer<T> applyLoading() {
        return new RemoteTransformer<T>(BaseActivity.this) {
            @Override
            public Observable<T> call(final Observable<Response<T>> responseObservable) {
                // The base transformer's response handling runs first; the progress dialog is then
                // tied to the resulting stream.
                return super.call(responseObservable).compose(BaseActivity.this.<T>applyProgressBar());
            }
        };
    }

    /**
     * RemoteProgressTransformer : 对于需要处理progress loading 的业务  {@link RemoteTransformerRx2}
     */
    public <T extends BaseResponse> RemoteTransformerRx2<T> applyLoadingRx2() {
        return new RemoteTransformerRx2<T>(BaseActivity.this) {
            @Override
            public io.reactivex.Observable<T> apply(final io.reactivex.Observable<Response<T>> responseObservable) {
                return super.apply(responseObservable).compose(BaseActivity.this.<T>applyProgressBarRx2());
            }
        };
    }

    public <T> Observable.Transformer<T, T> applyProgressBar() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(final Observable<T> observable) {
                // The dialog shows when the stream is subscribed and hides only on completion or
                // error.
                return observable.doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgressBar();
                    }
                })
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                hideProgressBar();
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(final Throwable throwable) {
                                hideProgressBar();
                            }
                        });
            }
        };
    }

    public <T> ObservableTransformer<T, T> applyProgressBarRx2() {
        return new ObservableTransformer<T, T>() {
            @Override
            public io.reactivex.Observable<T> apply(final io.reactivex.Observable<T> upstream) {
                // RxJava 2 counterpart of applyProgressBar with the same show-on-subscribe and
                // hide-on-complete-or-error steps.
                return upstream
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(final Disposable disposable)
                                    throws Exception {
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
                            public void accept(final Throwable throwable) {
                                hideProgressBar();
                            }
                        });
            }
        };
    }

    protected void showScreenShotFeedback(String path) {
        try {
            // Shows the float window and hands it the screenshot path and a feedback label, then
            // attaches the shake listener; any failure is printed and logged instead of thrown.
            this.floatWindowManager.show(this, 10);
            this.floatWindowManager.sendToFloatView(path, "反馈问题");
            showShakeFloatView();
            // Set only after the steps above succeed, so an exception leaves the flag false and
            // touch handling does not look for the window.
            screenShotFloatShown = true;
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("is_on", 1);
            AnalyticsAPI.with(BaseActivity.this)
                    .eventId("screenshot_invoke")
                    .eventType("click")
                    .pageType(BaseActivity.class.getName())
                    .desc("截图-唤起")
                    .params(paramMap)
                    .track();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("ScreenShotFloatWindowErr", e.getMessage());
        }
    }

    protected void hideShakeFloatView() {
        // A no-op before onCreate creates the manager.
        if (floatWindowManager != null) {
            floatWindowManager.dismiss();
            screenShotFloatShown = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        // 点击其他区域关闭摇一摇
        if (action == MotionEvent.ACTION_DOWN && screenShotFloatShown) {
            // Raw coordinates are screen-based, matching the float view's position; example: a
            // view at x=100 with width 200 keeps presses with x from 100 to 300 and closes on
            // x=50, with edges counted as inside.
            float x = ev.getRawX();
            float y = ev.getRawY();
            IFloatView floatView = floatWindowManager.getFloatView();
            if (null != floatView) {
                FloatViewParams lp = floatView.getParams();
                if (null != lp) {
                    if (x < lp.x || x > lp.x + lp.width
                            || y < lp.y || y > lp.y + lp.height) {
                        hideShakeFloatView();
                    }
                }
            }
        }

        // The event is passed on in every case, so a press that closes the float window still
        // reaches the view under it.
        return super.dispatchTouchEvent(ev);
    }

    protected void initToolbar() {
        // Lookup happens once; if the layout has no toolbar the field stays null and the next call
        // looks again.
        if (null == toolbar) {
            toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            titleView = (TextView) findViewById(R.id.tv_toolbar_title);
            if (null != toolbar) {
                setSupportActionBar(toolbar);
                if (getSupportActionBar() != null) {
                    // The action bar's own title is hidden so the custom title view is the only
                    // one shown.
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // On KitKat and later, a screen that is not the task root and was reordered to front
        // brings its task forward again with MOVE_TASK_WITH_HOME after finishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isTaskRoot()) {
            if (reorderedToFront) {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
            }
        }
    }

    /**
     * 获取Toolbar标题
     */
    public String getToolbarTitle() {
        // Returns null when there is no custom title view.
        if (null != titleView && null != titleView.getText()) {
            return titleView.getText().toString();
        } else {
            return null;
        }
    }

    /** Same as {@link #setTitle(CharSequence)}. */
    public void setActionBarTitle(String title) {
        setTitle(title);
    }

    @Override
    public void setTitle(@StringRes int titleID) {
        // Writes to the custom title view, not the action bar title hidden by initToolbar; before
        // a layout with a title view is set, the call does nothing.
        if (null != titleView) {
            titleView.setText(getString(titleID));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    public void hideProgressBar() {
        // Needs the handler made in onCreate; also called from the stream callbacks above.
        progressDialogHandler.dismissProgressDialog();
    }

    @Override
    public void invokeInstabug() {
        // Feedback opens at once while visible; otherwise it waits for the next onResume.
        if (onForeground) {
            openFeedback();
        } else {
            instabugPending = true;
        }
    }

    protected boolean isOnForeground() {
        return onForeground;
    }

    public boolean isShowingProgressBar() {
        return progressBarCount > 0;
    }

    /**
     * Reads the screen's arguments from its intent; runs in onCreate, before the subclass's own
     * onCreate code after its super call.
     */
    protected void readIntentArgs() {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the screenshot listener, float manager and progress handler exist, so
        // overrides must not touch them.
        readIntentArgs();
        contentView =
                getWindow().getDecorView().findViewById(android.R.id.content);

        // Only the creating intent is checked; intents delivered later through onNewIntent are
        // not.
        if (NotificationTrackUtils.isNotificationTrack(getIntent())) {
            NotificationTrackUtils.handleIntent(getIntent());
        }

        startScreenShotListen();
        floatWindowManager = new FloatWindowManager();

        progressDialogHandler = new ProgressDialogHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (screenShotListenManager != null) {
            // Null check covers a destroy that happens before onCreate set the listener.
            screenShotListenManager.stopListen();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Once seen, the flag stays set for the rest of the activity's life.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            reorderedToFront = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground drops any deferred feedback request, closes the screenshot window
        // and ends the page started in onResume.
        this.onForeground = false;
        this.instabugPending = false;
        hideShakeFloatView();
        ZanAnalytics.getInstance().onPageEnd(this, getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.onForeground = true;
        // A request deferred while hidden opens now; the pending flag is not cleared here, only in
        // onPause.
        if (this.instabugPending) {
            openFeedback();
        }
        ZanAnalytics.getInstance().onPageStart(this, getClass().getName());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after inflation because it looks up views in the new layout; subclasses overriding
        // setContentView must call super first to get the toolbar.
        initToolbar();
    }

    public void showProgressBar() {
        // Each call asks the handler to show its dialog; the handler made in onCreate must exist.
        progressDialogHandler.showProgressDialog(null, true, 0L,
                null);
    }

    /**
     * Hook for subclasses; by default a foreground screenshot shows the feedback float window, and
     * overriding changes or suppresses that.
     */
    protected void onScreenShot(String screenPath) {
        showScreenShotFeedback(screenPath);
    }
}
