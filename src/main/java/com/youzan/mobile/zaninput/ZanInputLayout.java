/*
 * Combines an EditText, a toggle button and a bottom panel that holds either an emotion pager or a
 * caller-supplied custom view, and keeps that panel's height in step with the soft keyboard.
 * Clicks and the emotion selection callback set the showEmotionKeyboardPanel flag and the panel
 * height. A global layout listener on the window's decor view infers from the visible frame
 * whether the soft keyboard is up. It then registers a one-shot pre-draw listener that corrects
 * the panel height and runs queued custom-view actions before the frame is drawn. Height changes
 * request layout at once only while the soft keyboard is down; otherwise the next pre-draw pass
 * applies them.
 */
package com.youzan.mobile.zaninput;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

/**
 * <p>
 * 输入框 && 与表情键盘视图
 *
 */
public class ZanInputLayout extends LinearLayout implements OnEmotionSelectedListener {

    /**
     * 输入框
     **/
    private final EditText inputView;

    /**
     * 表情键盘 切换按钮
     **/
    private final View btnToggleEmotion;

    /**
     * 表情键盘 根视图
     **/
    private final View keyboardView;

    /**
     * 表情面板视图
     **/
    private final View emotionView;

    /**
     * 自定义视图 容器
     **/
    private final FrameLayout customViewContainer;

    /**
     * Optional callback told about input clicks and panel toggles; every call site checks it for
     * null, so leaving it unset simply skips notification.
     */
    private EmotionEventListener inputViewClickListener;

    /**
     * 表情 tab
     **/
    private TabLayout emotionTab;

    /**
     * 表情页 指示器
     **/
    private CirclePageIndicator circlePageIndicator;

    /**
     * 表情管理对象
     **/
    private EmotionManager emotionManager;

    /**
     * 输入框 表情当前行数
     **/
    private int lineCount;

    /**
     * 输入框 输入连接，用于发送删除键
     **/
    private final BaseInputConnection inputConnection;

    /**
     * 输入框 最大行数
     **/
    private static final int MAX_LINE = 5;

    /**
     * 键盘高度
     **/
    private int keyboardHeight = 0;

    /**
     * 是否显示 emotion 键盘，执行此值才会变，手工状态位
     */
    private boolean showEmotionKeyboardPanel;

    /**
     * 软键盘 是否显示，此值根据全局布局调整
     */
    private boolean keyboardShown;

    private final InputMethodManager inputMethodManager;

    /**
     * Registered on the decor view's tree in the constructor and again in onAttachedToWindow, and
     * removed in onDetachedFromWindow.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Outside its own methods only its decorView is read; the layout listener adds it for a single
     * pre-draw pass.
     */
    private final KeyboardPreDrawListener preDrawListener;

    /**
     * Actions queued by showCustomView(Runnable), run in FIFO order by the pre-draw listener once
     * the panel height equals keyboardHeight.
     */
    private LinkedList<Runnable> showPanelAction;

    /**
     * Pixel size given to every EmotionSpan this view creates.
     */
    private int stickerSize;

    /**
     * In dip; converted with the display density only when the stickerSize attribute is absent.
     */
    private static final int DEFAULT_STICKER_SIZE = 15;

    public ZanInputLayout(Context context) {
        this(context, null);
    }

    public ZanInputLayout(Context context, @Nullable AttributeSet attrs) {
        // Uses the zanInputStyle theme attribute as default style, with the ZanInput style
        // resource as the final fallback.
        this(context, attrs, R.attr.zanInputStyle);
    }

    public ZanInputLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZanInputLayout, defStyle,
                R.style.ZanInput);
        // Missing attributes fall back to the platform edit and toggle ids and the library's
        // default input layout.
        final int editTextId = a.getResourceId(R.styleable.ZanInputLayout_editTextId, android.R.id.edit);
        final int emotionButtonId = a.getResourceId(R.styleable.ZanInputLayout_toggleButtonId, android.R.id.toggle);
        final int inputLayout = a.getResourceId(R.styleable.ZanInputLayout_inputLayout, R.layout.zaninput_input_layout);

        stickerSize = a.getDimensionPixelSize(R.styleable.ZanInputLayout_stickerSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STICKER_SIZE, context.getResources().getDisplayMetrics()));

        // Optional class name of an EmotionManager subclass, read before recycle because the
        // TypedArray must not be used afterwards.
        String emotionManagerCls = a.getString(R.styleable.ZanInputLayout_emotionManager);
        a.recycle();

        // Initial panel height of 230 dip; at density 3.0 this is 690 px.
        keyboardHeight = dip2Px(getContext(), 230);

        // The context must be an Activity or this cast throws ClassCastException; both keyboard
        // listeners observe this decor view.
        final View decorView = ((Activity) context).getWindow().getDecorView();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.zaninput_main, this);

        final ViewStub viewStub = (ViewStub) findViewById(R.id.input_container);
        // The stub is replaced by the configurable input layout, so the EditText and toggle button
        // are looked up inside the inflated container.
        viewStub.setLayoutResource(inputLayout);

        customViewContainer = (FrameLayout) findViewById(R.id.input_custom);
        final View inputContainer = viewStub.inflate();
        inputView = (EditText) inputContainer.findViewById(editTextId);
        btnToggleEmotion = inputContainer.findViewById(emotionButtonId);
        // Both views are required because click and text listeners are attached to them below.
        if (inputView == null || btnToggleEmotion == null) {
            throw new RuntimeException("You should specify editTextId and toggleButtonId in xml!");
        }
        final ViewPager viewPager = (ViewPager) findViewById(R.id.input_emotion_pager);
        emotionTab = (TabLayout) findViewById(R.id.input_emotion_tab);
        // Takes the second child of the inflated main layout as the panel whose height is toggled,
        // so that layout's child order matters.
        keyboardView = getChildAt(1);
        emotionView = findViewById(R.id.input_emotion_view);
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.input_emoji_pager_indicator);
        // Treats the EditText as an editor so onEmotionSelected can inject a delete key event into
        // it.
        inputConnection = new BaseInputConnection(inputView, true);
        preDrawListener = new KeyboardPreDrawListener(decorView);
        layoutListener = new ContentViewLayoutListener(decorView);
        // 设置监听
        ActionClickListener clickListener = new ActionClickListener();
        // Registered here and again on attach; onAttachedToWindow removes it first so it is never
        // registered twice.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        inputView.setOnClickListener(clickListener);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reacts only when the line count changed; text wrapping to 7 lines sets 5, so the
                // box grows with the text but never beyond MAX_LINE lines.
                if (lineCount != inputView.getLineCount()) {
                    lineCount = inputView.getLineCount();
                    if (lineCount > MAX_LINE) {
                        lineCount = MAX_LINE;
                    }
                    inputView.setLines(lineCount);
                    // Re-lays out the input container so the new line count takes effect.
                    viewStub.requestLayout();
                }
            }
        });
        btnToggleEmotion.setOnClickListener(clickListener);
        // 创建 emotion manager 对象
        if (emotionManagerCls != null && !emotionManagerCls.isEmpty()) {
            try {
                // asSubclass throws ClassCastException when the class does not extend
                // EmotionManager, and getConstructor finds only a public constructor taking
                // (Context, OnEmotionSelectedListener).
                Class<? extends EmotionManager> clazz = Class.forName(emotionManagerCls).asSubclass(
                        EmotionManager.class);
                Constructor constructor = clazz.getConstructor(Context.class,
                        OnEmotionSelectedListener.class);
                constructor.setAccessible(true);
                emotionManager = (EmotionManager) constructor.newInstance(getContext(), this);

            } catch (ClassNotFoundException e) {
                // Each reflection failure becomes an IllegalStateException naming the class, so a
                // misconfigured attribute fails construction of the layout.
                throw new IllegalStateException(
                        "Unable to find EmotionManager class " + emotionManagerCls);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                throw new IllegalStateException(
                        "EmotionManager InvocationTargetException " + emotionManagerCls);
            } catch (InstantiationException e) {
                throw new IllegalStateException(
                        "EmotionManager InstantiationException " + emotionManagerCls);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(
                        "EmotionManager IllegalAccessException " + emotionManagerCls);
            } catch (ClassCastException e) {
                throw new IllegalStateException(
                        "EmotionManager ClassCastException " + emotionManagerCls);
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(
                        "EmotionManager NoSuchMethodException " + emotionManagerCls);
            }
        } else {
            // A null or empty class name falls back to the base EmotionManager.
            emotionManager = new EmotionManager(context, this);
        }
        // 设置emotion manager
        emotionManager.setUp();
        // After setUp, the manager backs the pager adapter, the tabs, the grid views and the page
        // indicator, in that order.
        viewPager.setAdapter(new EmotionPagerAdapter(context, emotionManager));
        emotionManager.setupTabs(viewPager, emotionTab);
        emotionManager.setupGridViews(viewPager);
        circlePageIndicator.setViewPager(viewPager, emotionManager);
        showPanelAction = new LinkedList<>();
    }

    /**
     * Rounds to the nearest pixel: 230 dip at density 2.0 is 460 + 0.5, truncated to 460, and 1.5
     * dip at density 1.5 is 2.25 + 0.5, truncated to 2.
     */
    private int dip2Px(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Estimates the navigation bar as the gap between the real display height and the usable
     * height: real 1920 and usable 1794 give 126, and equal heights give 0. getRealMetrics needs
     * API 17; the only caller runs it on Lollipop and above.
     */
    @TargetApi(17)
    private static int getNavigationBarHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int visibleHeight = metrics.heightPixels;
        DisplayMetrics realMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(realMetrics);
        int realHeight = realMetrics.heightPixels;
        return realHeight > visibleHeight ? (realHeight - visibleHeight) : 0;
    }

    /**
     * 恢复键盘高度
     **/
    private void internalShowEmotionPanel(boolean requestLayout) {
        // Sets the flag so the next pre-draw pass keeps keyboardHeight; callers skip requestLayout
        // while the soft keyboard is shown and leave the height to the layout and pre-draw
        // listeners.
        showEmotionKeyboardPanel = true;
        keyboardView.getLayoutParams().height = keyboardHeight;
        if (requestLayout) {
            keyboardView.requestLayout();
        }
    }

    /**
     * 收起键盘 高度
     **/
    private void internalHideEmotionPad(boolean requestLayout) {
        // Clearing the flag makes the next pre-draw pass collapse the panel even when no layout is
        // requested here.
        showEmotionKeyboardPanel = false;
        keyboardView.getLayoutParams().height = 0;
        if (requestLayout) {
            keyboardView.requestLayout();
        }
    }

    public int getCustomViewContainerId() {
        return R.id.input_custom;
    }

    public EmotionManager getEmotionManager() {
        return emotionManager;
    }

    public Editable getText() {
        return inputView.getText();
    }

    /**
     * INVISIBLE, not GONE, so both views keep their space while only the emotion pager is visible.
     */
    public void hideCustomView() {
        customViewContainer.setVisibility(View.INVISIBLE);
        emotionView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboardPanel(boolean hideInputMethod) {
        // Nothing to do when the panel is already hidden and the caller does not want the soft
        // keyboard closed.
        if (!showEmotionKeyboardPanel && !hideInputMethod) {
            return;
        }

        if (hideInputMethod) {
            inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
        // Requests layout only when the soft keyboard is down; when it is up, the layout listener
        // and pre-draw pass apply the zero height.
        internalHideEmotionPad(!keyboardShown);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps the listener added in the constructor from being registered a
        // second time.
        ViewTreeObserver observer = preDrawListener.decorView.getViewTreeObserver();
        observer.removeGlobalOnLayoutListener(layoutListener);
        observer.addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the decor view from calling back into this layout once it is detached.
        preDrawListener.decorView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
    }

    @Override
    public void onEmotionSelected(Emotion emotion) {

        Object value = emotion.getValue();
        int emotionType = emotion.getType();
        Editable editable = inputView.getText();
        inputView.requestFocus();

        // 类型 3 表示删除键
        if (emotionType == 3) {
            // Only a key-down is sent, which deletes like a backspace press, and the method
            // returns without appending anything.
            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            inputConnection.sendKeyEvent(downEvent);
            return;
        }

        // Each supported value becomes text carrying one EmotionSpan over its whole length,
        // appended at the end of the text rather than at the cursor; values of any other type
        // insert nothing.
        if (value instanceof String) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder((String) value);
            spannableStringBuilder.setSpan(new EmotionSpan(getContext(), emotion.getDrawableRes(), stickerSize), 0,
                    spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.append(spannableStringBuilder);
        } else if (value instanceof Character) {
            String charCode = String.valueOf(value);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charCode);
            spannableStringBuilder.setSpan(new EmotionSpan(getContext(), emotion.getDrawableRes(), stickerSize), 0,
                    spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.append(spannableStringBuilder);
        } else if (value instanceof Integer) {
            Integer charCode = (Integer) value;
            // Treats the Integer as a Unicode code point; Character.toChars yields two chars for
            // code points above 0xFFFF, and the span covers both.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(new String(Character.toChars(charCode)));
            spannableStringBuilder.setSpan(new EmotionSpan(getContext(), emotion.getDrawableRes(), stickerSize), 0,
                    spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.append(spannableStringBuilder);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setEmotionEventListener(EmotionEventListener inputViewClickListener) {
        this.inputViewClickListener = inputViewClickListener;
    }

    public void setText(CharSequence text) {
        inputView.setText(text);
    }

    /**
     * Makes the given view the container's only child, filling it; the swap itself runs later from
     * the pre-draw listener.
     */
    public void showCustomView(final View view) {
        showCustomView(new Runnable() {
            @Override
            public void run() {
                customViewContainer.removeAllViews();
                customViewContainer
                        .addView(view, new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * No-op while the flag is already set; otherwise restores keyboardHeight and lays out at once
     * only if the soft keyboard is hidden.
     */
    public void showKeyboardPanel() {
        if (showEmotionKeyboardPanel) {
            return;
        }

        internalShowEmotionPanel(!keyboardShown);
    }

    public void setText(char[] text, int start, int len) {
        inputView.setText(text, start, len);
    }

    public void setText(@StringRes int resId) {
        inputView.setText(resId);
    }

    public void setText(@StringRes int resId, TextView.BufferType type) {
        inputView.setText(resId, type);
    }

    /**
     * Closes the soft keyboard, opens the panel and queues the runnable, which runs only in a
     * pre-draw pass where the panel height already equals keyboardHeight. A null runnable just
     * switches the panel to the custom container.
     */
    public void showCustomView(Runnable runnable) {
        inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        // 真正显示自定义键盘(点击表情按钮时，就显示此键盘)
        internalShowEmotionPanel(!keyboardShown);
        if (runnable != null) {
            showPanelAction.add(runnable);
        }
        customViewContainer.setVisibility(View.VISIBLE);
        emotionView.setVisibility(View.INVISIBLE);
    }

    private class ActionClickListener implements OnClickListener {

        @AutoTrackInstrumented
        @Override
        public void onClick(View v) {
            // Reports the click to the analytics helper before any handling.
            AutoTrackHelper.trackViewOnClick(v);
            if (v == inputView) {
                // Collapses the panel height without requesting layout; the next global layout's
                // pre-draw pass applies the zero height.
                showEmotionKeyboardPanel = false;
                keyboardView.getLayoutParams().height = 0;
                if (inputViewClickListener != null) {
                    inputViewClickListener.onInputClick();
                }
            } else if (v == btnToggleEmotion) {

                // Opening: focus stays in the EditText while the soft keyboard is closed and the
                // emotion pager replaces any custom view.
                if (!showEmotionKeyboardPanel) {
                    if (inputViewClickListener != null) {
                        inputViewClickListener.onEmotionPanelToggle(true);
                    }
                    inputView.requestFocus();
                    inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
                    hideCustomView();
                    // 显示自定义键盘(表情面板)
                    internalShowEmotionPanel(!keyboardShown);
                } else {
                    // Closing: the soft keyboard is requested and the panel height is left for the
                    // pre-draw pass, which collapses it because the flag is now clear.
                    if (inputViewClickListener != null) {
                        inputViewClickListener.onEmotionPanelToggle(false);
                    }
                    inputView.requestFocus();
                    inputMethodManager.showSoftInput(inputView, 0);
                    // 点击键盘箭头按钮后，先收起表情面板
                    internalHideEmotionPad(false);
                }

                // The button's selected state mirrors the flag after either branch.
                btnToggleEmotion.setSelected(showEmotionKeyboardPanel);
            }
        }
    }

    /**
     * 根据可见区域 判断软键盘是否显示
     */
    private class ContentViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private final View decorView;

        private final Rect visibleFrame;

        ContentViewLayoutListener(View decorView) {
            this.decorView = decorView;
            visibleFrame = new Rect();
        }

        @Override
        public void onGlobalLayout() {
            ViewTreeObserver observer = decorView.getViewTreeObserver();
            decorView.getWindowVisibleDisplayFrame(visibleFrame);
            // Height hidden below the visible frame; a root of 1920 with a visible bottom of 1100
            // gives 820.
            final int bottomOffset = decorView.getRootView().getHeight() - visibleFrame.bottom;
            final int bottomInset;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and above the navigation bar is subtracted, so 820 with a 126 px bar
                // leaves 694; any positive remainder counts as a shown soft keyboard.
                bottomInset = bottomOffset - getNavigationBarHeight(decorView.getContext());
            } else {
                bottomInset = bottomOffset;
            }

            if (bottomInset > 0) {
                keyboardShown = true;
                // The soft keyboard takes precedence: clearing the flag makes the pre-draw pass
                // collapse the emotion panel.
                showEmotionKeyboardPanel = false;
            } else {
                keyboardShown = false;
            }

            btnToggleEmotion.setSelected(showEmotionKeyboardPanel);

            // 在下一次绘制前调整表情面板高度
            if (observer.isAlive()) {
                // Added on every global layout; the listener removes itself on its first pass.
                observer.addOnPreDrawListener(preDrawListener);
            }
        }
    }

    /**
     * 绘制前 调整表情面板高度，并执行待显示的操作
     */
    private class KeyboardPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

        private View decorView;

        KeyboardPreDrawListener(View decorView) {
            this.decorView = decorView;
        }

        @Override
        public boolean onPreDraw() {
            // One-shot: removes itself so it runs only for the draw that follows a global layout.
            ViewTreeObserver observer = decorView.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnPreDrawListener(this);
            }

            ViewGroup.LayoutParams layoutParams = keyboardView.getLayoutParams();
            int height = layoutParams.height;

            if (showEmotionKeyboardPanel) {
                // Returning false cancels this draw so the frame is redrawn after the new height
                // is laid out.
                if (height != keyboardHeight) {
                    layoutParams.height = keyboardHeight;
                    keyboardView.requestLayout();
                    return false;
                } else {
                    // With the panel at full height, queued actions run in order and another
                    // layout is requested, again skipping this draw.
                    if (!showPanelAction.isEmpty()) {
                        while (!showPanelAction.isEmpty()) {
                            showPanelAction.remove().run();
                        }
                        keyboardView.requestLayout();
                        return false;
                    }
                    return true;
                }
            } else {
                // Collapses any remaining height while the flag is clear.
                if (layoutParams.height != 0) {
                    layoutParams.height = 0;
                    keyboardView.requestLayout();
                    return false;
                }
            }
            return true;
        }
    }
}
