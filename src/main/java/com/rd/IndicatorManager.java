/*
 * Owns a DrawManager and an AnimationManager built on the DrawManager's Indicator, and serves as
 * the animation's update listener: each new Value is passed to the DrawManager first, and only
 * then is the optional Listener notified.
 */
package com.rd;

import android.support.annotation.Nullable;

import com.rd.animation.AnimationManager;
import com.rd.animation.controller.ValueController;
import com.rd.animation.data.Value;
import com.rd.draw.DrawManager;
import com.rd.draw.data.Indicator;

public class IndicatorManager implements ValueController.UpdateListener {

    private DrawManager a;
    private AnimationManager b;
    private Listener c;

    IndicatorManager(@Nullable Listener listener) {
        this.c = listener;
        this.a = new DrawManager();
        this.b = new AnimationManager(a.a(), this);
    }

    public AnimationManager a() {
        return b;
    }

    public DrawManager b() {
        return a;
    }

    public Indicator c() {
        return a.a();
    }

    @Override
    public void a(@Nullable Value value) {
        a.a(value);
        // The constructor accepts a null listener, so this check keeps updates working without
        // one.
        if (c != null)
            c.a();
    }

    interface Listener {
        void a();
    }
}
