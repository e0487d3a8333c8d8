/*
 * Inflates a player controller layout into itself and serves as the media player's control
 * component. The player reports play-state codes through onPlayStateChanged, which shows or hides
 * the thumbnail and replay panel and dims or restores the background; getView hands this same view
 * to the player. Taps are detected by hand: the down point is stored, and performClick fires on
 * release only if the finger moved less than the system touch slop on both axes.
 */
package com.youzan.mobile.wsc_live.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.media.player.IControlComponent;
import com.youzan.mobile.wsc_live.R;

public class LivePlayerView extends FrameLayout implements IControlComponent {
    private ImageView thumbView;
    private ImageView backButton;
    private ImageView replayButton;
    private LinearLayout replayLayout;
    private TextView contentText;
    private TextView statusText;
    private TextView nextTipText;
    private FrameLayout backgroundLayout;
    /**
     * Background of the background layout, saved when state 5 first dims it so that states 3 and 4
     * can put it back.
     */
    private Drawable normalBackground;
    /**
     * True while the dim background is showing; it keeps a second state 5 in a row from saving the
     * dim drawable over the original one.
     */
    private boolean backgroundDimmed;
    /**
     * Position of the last ACTION_DOWN in view coordinates, truncated to int, compared against the
     * release point.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Device-scaled system touch slop in pixels; movement below it on both axes still counts as a
     * tap.
     */
    private int touchSlop;

    public LivePlayerView(@NonNull Context context) {
        super(context);
        // Inflating with attachToRoot true makes the layout's views children of this one, so the
        // lookups below find them; all three constructors repeat these same steps.
        LayoutInflater.from(getContext()).inflate(R.layout.live_player_controller, this, true);
        thumbView = findViewById(R.id.iv_thumb);
        replayButton = findViewById(R.id.replay_btn);
        backButton = findViewById(R.id.back_btn);
        replayLayout = findViewById(R.id.replay_layout);
        contentText = findViewById(R.id.text_content);
        statusText = findViewById(R.id.text_status);
        nextTipText = findViewById(R.id.play_next_tip_text);
        backgroundLayout = findViewById(R.id.play_bg_layout);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public LivePlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.live_player_controller, this, true);
        thumbView = findViewById(R.id.iv_thumb);
        replayButton = findViewById(R.id.replay_btn);
        backButton = findViewById(R.id.back_btn);
        replayLayout = findViewById(R.id.replay_layout);
        contentText = findViewById(R.id.text_content);
        statusText = findViewById(R.id.text_status);
        nextTipText = findViewById(R.id.play_next_tip_text);
        backgroundLayout = findViewById(R.id.play_bg_layout);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public LivePlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.live_player_controller, this, true);
        thumbView = findViewById(R.id.iv_thumb);
        replayButton = findViewById(R.id.replay_btn);
        backButton = findViewById(R.id.back_btn);
        replayLayout = findViewById(R.id.replay_layout);
        contentText = findViewById(R.id.text_content);
        statusText = findViewById(R.id.text_status);
        nextTipText = findViewById(R.id.play_next_tip_text);
        backgroundLayout = findViewById(R.id.play_bg_layout);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public View getView() {
        // The player adds the returned view to its hierarchy, and that view is this controller
        // itself.
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // State 0 shows the thumbnail, 3 and 4 hide both thumbnail and replay panel and undo the dim,
        // 5 dims the background and shows replay; any other state leaves the views as they are.
        switch (playState) {
            case 0:
                thumbView.setVisibility(VISIBLE);
                replayLayout.setVisibility(GONE);
                break;
            case 3:
            case 4:
                thumbView.setVisibility(GONE);
                replayLayout.setVisibility(GONE);
                // Restores only after a dim was applied, so a 3 or 4 that arrives first leaves the
                // layout's own background untouched and never applies the still-null
                // normalBackground.
                if (backgroundDimmed) {
                    backgroundLayout.setBackgroundDrawable(normalBackground);
                    backgroundDimmed = false;
                }
                break;
            case 5:
                // The dim background set here stays until state 3 or 4 restores the original one.
                if (!backgroundDimmed) {
                    normalBackground = backgroundLayout.getBackground();
                    backgroundDimmed = true;
                }
                backgroundLayout.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.yzwidget_alpha_16_black)));
                replayLayout.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) ev.getX();
                touchDownY = (int) ev.getY();
                // Returning true claims the gesture, so this view keeps receiving the move and up
                // events of the same touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Example with a slop of 8: down at (100, 100) and up at (105, 103) gives offsets
                // 5 and 3, both under 8, so performClick runs; up at (110, 100) gives 10 on x and
                // no click.
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                // 判断是否位点击事件
                if (Math.abs(moveX - touchDownX) < touchSlop && Math.abs(moveY - touchDownY) < touchSlop) {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        // Move, up, cancel and any other action all report false here, after any click has already
        // been performed.
        return false;
    }
}
