/*
 * Closure that unpacks its state as the listener, the toast and the join point and hands them to
 * showToast, which shows the toast; it returns null.
 */
package com.youzan.mobile.zui.chat;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatVoiceView$3$AjcClosure1 extends AroundClosure { public ChatVoiceView$3$AjcClosure1(Object[] args) { super(args); } @Override public Object run(Object[] args) { Object[] state = this.state; ChatVoiceView$3.showToast((ChatVoiceView$3)state[0], (Toast)state[1], (JoinPoint)state[2]); return null; }}
