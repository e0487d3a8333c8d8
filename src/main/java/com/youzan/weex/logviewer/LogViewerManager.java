/*
 * Runs a developer overlay for Weex pages: a floating button layer added to the current activity's
 * content view, and a full-screen console that shows selected log lines and edits mock bundle host
 * settings. One lazily created instance holds both views, which are built once with the
 * application context and reused across activities. attach must run before the show, hide,
 * collapse and add methods, because they use the stored activity and the views it creates. Log
 * lines reach the console through onLog and logToConsole, which post text updates and
 * auto-scrolling to the main looper. Mock IP, port and the enable switch are saved under the
 * "youzan-weex" storage group and copied into ZDevTool.
 */
package com.youzan.weex.logviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.youzan.zcpconfig.ZWeexStorageManager;
import com.taobao.weex.utils.WXLogUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.weex.R;
import com.youzan.weex.ZDevTool;
import com.youzan.weex.ZWeexRender;
import com.youzan.weex.ZanWeexUtils;
import com.youzan.weex.debug.ZWHistoryActivity;
import com.youzan.weex.debug.ZWScannerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogViewerManager implements View.OnClickListener, WXLogUtils.LogWatcher {

    private Activity activity;
    private ZWeexRender render;
    private WindowManager windowManager;
    private FloatActionLayout floatLayout;
    private ViewGroup.LayoutParams floatLayoutParams;
    /**
     * Set once the float layout has been built, so initFloatView runs at most once per instance.
     */
    private boolean floatInitialized = false;
    /**
     * Tracks whether floatLayout is in a content view, so it is added at most once and removed
     * only when present.
     */
    private boolean floatAttached = false;
    private View consoleView;
    private TextView consoleText;
    private ConsoleScroller consoleScroller;
    private EditText mockIpInput;
    private EditText mockPortInput;
    private Switch mockSwitch;
    private TextView jsUrlText;
    private boolean consoleInitialized = false;
    /**
     * Tracks whether consoleView is in the activity's content view, which keeps showConsole and
     * hideConsole from adding or removing it twice.
     */
    private boolean consoleShown = false;
    /**
     * Mirrors the mock switch; the text watchers and applyMockSettings copy input values into
     * ZDevTool only while it is true.
     */
    private boolean mockEnabled = false;

    private ViewGroup.LayoutParams consoleLayoutParams;
    /**
     * Created together with the instance in getInstance and bound to the main looper, so
     * logToConsole and showConsole can post view updates from any thread.
     */
    private static Handler mainHandler;
    private static LogViewerManager instance;

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Only the clear and back buttons of the console register this listener, so any view other
        // than clear is the back button and closes the console.
        if (v.getId() == R.id.clear) {
            consoleText.setText("");
        } else {
            hideConsole();
        }
    }

    @Override
    public void onLog(String level, String tag, String msg) {
        // Three kinds of message go to the console: any message at level "error", any message
        // tagged "jsLog", and messages starting with "WXComponentFactory". Everything else is
        // ignored.
        if (null != level && "error".equals(level)) {
            logToConsole(msg);
        } else if ("jsLog".equals(tag)) {
            logToConsole(msg);
        } else if (null != msg && msg.startsWith("WXComponentFactory")) {
            logToConsole(msg);
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads from both creating one.
     */
    public static LogViewerManager getInstance() {
        if (null == instance) {
            synchronized (LogViewerManager.class) {
                if (null == instance) {
                    instance = new LogViewerManager();
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        return instance;
    }

    private void applyMockSettings(Context context) {
        // Runs when the console is hidden and when the switch is turned on. With an invalid IP it
        // shows a toast and unchecks the switch. That fires the switch listener with false, which
        // saves the disabled state and clears ZDevTool.jsBundleHost.
        if (mockEnabled) {
            // 检测ip地址格式
            if (ZanWeexUtils.isValidIp(mockIpInput.getText().toString())) {
                ZDevTool.jsBundleHost = mockIpInput.getText().toString();
                ZDevTool.debugPort = mockPortInput.getText().toString();
            } else {
                Toast.makeText(context, "Weex MOCK IP格式错误", Toast.LENGTH_SHORT).show();
                mockSwitch.setChecked(false);
            }
        }
    }

    /**
     * 移除悬浮工具按钮
     */
    public void removeFloatView() {
        if (floatAttached) {
            // Removes from the content view of the stored activity, so it has to run before
            // release clears that field.
            ViewGroup parentView = (ViewGroup) activity.findViewById(android.R.id.content);
            parentView.removeView(floatLayout);
        }
        floatAttached = false;
    }

    /**
     * 收起工具icon
     */
    public void collapseFloatLayout() {
        // floatLayout exists only after attach has run initFloatView; calling this earlier throws
        // a NullPointerException.
        floatLayout.collapse();
    }

    /**
     * 打开扫描二维码界面
     */
    public void openScanner() {
        if (null != activity) {
            activity.startActivity(new Intent(activity, ZWScannerActivity.class));
        }
    }

    /**
     * 展示控制台
     */
    public void showConsole() {
        // The console view is added with MATCH_PARENT params, so it covers the whole content area
        // above the page.
        if (!consoleShown) {
            ViewGroup parentView = (ViewGroup) activity.findViewById(android.R.id.content);
            parentView.addView(consoleView, consoleLayoutParams);
        }
        // The scroll is posted rather than done directly so that it runs after the newly added
        // view has been laid out. It is skipped while the user is scrolling the log.
        if (!consoleScroller.userScrolling) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    consoleScroller.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
        consoleShown = true;
    }

    /**
     * 初始化DevTool
     */
    public void attach(Activity activity, ZWeexRender render) {
        // Both views are built from the application context, not the activity, so the same
        // instances can be moved between activities.
        if (!floatInitialized) {
            initFloatView(activity.getApplicationContext());
        }
        if (!consoleInitialized) {
            initConsoleView(activity.getApplicationContext());
        }
        this.activity = activity;
        if (this.activity != activity) {
            this.render = render;
            if (null != render) {
                floatLayout.expand();
            } else {
                floatLayout.collapse();
            }
        } else {
            if (null != render) {
                this.render = render;
                if (null != render) {
                    floatLayout.expand();
                } else {
                    floatLayout.collapse();
                }
            }
        }
        // Adds the float layer to the given activity's content view unless floatAttached is
        // already true.
        addFloatView(activity);
    }

    private WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * 收起控制台
     */
    public void hideConsole() {
        // Every close of the console also re-applies the mock settings, so an IP typed into the
        // console is validated when the console is left.
        if (consoleShown) {
            ViewGroup parentView = (ViewGroup) activity.findViewById(android.R.id.content);
            parentView.removeView(consoleView);
        }
        consoleShown = false;
        applyMockSettings(activity);
    }

    /**
     * Inflated with no parent, so the view can be added to any activity later. Stored values fill
     * the mock inputs and the switch. While mock is enabled, only the host is copied into ZDevTool
     * here.
     */
    private void initConsoleView(final Context context) {
        if (consoleInitialized) {
            return;
        }
        consoleInitialized = true;
        windowManager = getWindowManager(context);
        consoleView = LayoutInflater.from(context).inflate(R.layout.float_log_console_layout, null);

        final TextView btnClear = consoleView.findViewById(R.id.clear);
        final TextView btnBack = consoleView.findViewById(R.id.back);
        consoleScroller = consoleView.findViewById(R.id.consoleScrollWrap);
        mockIpInput = consoleView.findViewById(R.id.mock_ip);
        mockPortInput = consoleView.findViewById(R.id.mock_port);
        mockSwitch = consoleView.findViewById(R.id.open_mock);
        jsUrlText = consoleView.findViewById(R.id.js_url);

        mockEnabled = ZWeexStorageManager.getBoolean("youzan-weex", "WEEX_DEBUG_MOCK_CHECK", false);
        mockSwitch.setChecked(mockEnabled);

        String ip = ZWeexStorageManager.getString("youzan-weex", "WEEX_DEBUG_MOCK_IP", "172.17.");
        String port = ZWeexStorageManager.getString("youzan-weex", "WEEX_DEBUG_MOCK_PORT", "8081");
        mockIpInput.setText(ip);
        mockPortInput.setText(port);

        if (mockEnabled) {
            ZDevTool.jsBundleHost = ip;
        }

        mockIpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saves on every keystroke. While mock is enabled, each partial value also goes
                // straight into ZDevTool without validation, which only happens in
                // applyMockSettings.
                ZWeexStorageManager.saveString("youzan-weex", "WEEX_DEBUG_MOCK_IP", mockIpInput.getText().toString());
                if (mockEnabled) {
                    ZDevTool.jsBundleHost = mockIpInput.getText().toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mockPortInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ZWeexStorageManager.saveString("youzan-weex", "WEEX_DEBUG_MOCK_PORT", mockPortInput.getText().toString());
                if (mockEnabled) {
                    ZDevTool.debugPort = mockPortInput.getText().toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                // All three values are saved on every toggle, so storage matches the visible
                // inputs even when they were edited while mock was off.
                ZWeexStorageManager.saveBoolean("youzan-weex", "WEEX_DEBUG_MOCK_CHECK", isChecked);
                ZWeexStorageManager.saveString("youzan-weex", "WEEX_DEBUG_MOCK_IP", mockIpInput.getText().toString());
                ZWeexStorageManager.saveString("youzan-weex", "WEEX_DEBUG_MOCK_PORT", mockPortInput.getText().toString());

                mockEnabled = isChecked;
                if (isChecked) {
                    applyMockSettings(context);
                } else {
                    // Turning mock off clears only the host. ZDevTool.debugPort keeps its last
                    // value.
                    ZDevTool.jsBundleHost = "";
                }
            }
        });

        consoleText = consoleView.findViewById(R.id.console);

        btnClear.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        consoleView.findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                openScanner();
            }
        });

        consoleView.findViewById(R.id.scan_history).setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (null != activity) {
                    activity.startActivity(new Intent(activity, ZWHistoryActivity.class));
                }
            }
        });

        consoleLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
    }

    private void initFloatView(Context context) {
        if (floatInitialized) {
            return;
        }

        floatInitialized = true;
        windowManager = getWindowManager(context);
        floatLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        floatLayout = new FloatActionLayout(context);
        floatLayout.setClickListener(new FloatActionLayout.ClickListener() {
            @Override
            public void onConsoleClick() {
                showConsole();
            }

            @Override
            public void onRefreshClick() {
                if (render != null) {
                    render.reload();
                }
            }
        });

        // Places the float layer 60dp from the right edge and 200dp from the bottom of the
        // display. For example, on a 1080x1920 screen at density 2.0, x = 1080 - 120 = 960 and y =
        // 1920 - 400 = 1520.
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int x = width - dpToPx(context, 60);
        int y = height - dpToPx(context, 200);
        floatLayout.setX(x);
        floatLayout.setY(y);
    }

    public void addFloatView(Activity activity) {
        // Uses the floatAttached flag rather than checking the view's parent, so removeFloatView
        // must run before the layer can be added to a different activity.
        if (!floatAttached) {
            ViewGroup parentView = (ViewGroup) activity.findViewById(android.R.id.content);
            parentView.addView(floatLayout, floatLayoutParams);
        }
        floatAttached = true;
    }

    public void setJsUrl(String url) {
        // Before attach creates the console, jsUrlText is null and the URL is dropped.
        if (ZDevTool.isDebugEnabled()) {
            if (null != jsUrlText) {
                jsUrlText.setText("JS地址：" + url);
            }
        }
    }


    public void logToConsole(final String msg) {
        // Every message also goes to Logcat under tag "jsLog-wx", even before the console exists.
        Log.i("jsLog-wx", msg);
        if (consoleText != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reads and rewrites the whole text on the main thread. Each entry becomes a
                    // "HH:mm:ss.SSS: " line followed by the message line, so the text grows until
                    // clear is pressed.
                    String time = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
                    String originText = consoleText.getText().toString();
                    consoleText.setText(originText + time + ": \n" + msg + '\n');
                }
            });
        }

        if (consoleScroller != null && !consoleScroller.userScrolling) {
            // Delayed by 500 ms so the posted text update is applied before scrolling to the
            // bottom.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    consoleScroller.fullScroll(View.FOCUS_DOWN);
                }
            }, 500L);
        }
    }

    /**
     * release resources
     */
    public void release() {
        // Order matters: both removal steps look up the stored activity's content view, so the
        // activity is cleared only afterwards. hideConsole also re-applies the mock settings with
        // that activity.
        removeFloatView();
        hideConsole();
        activity = null;
        render = null;
    }

    private int dpToPx(Context context, float dp) {
        float value = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 60dp at density
        // 1.5 gives 90.5, which becomes 90, and 1dp at density 0.75 gives 1.25, which becomes 1.
        return (int) ((dp * value) + 0.5f);
    }

}
