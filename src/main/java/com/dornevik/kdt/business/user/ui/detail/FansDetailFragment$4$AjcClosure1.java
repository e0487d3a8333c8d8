/*
 * Around-closure handed to ToastAspect: run unpacks consumer, toast and join point from its state
 * array and calls FansDetailFragment$4.showToastText.
 */
package com.dornevik.kdt.business.user.ui.detail;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FansDetailFragment$4$AjcClosure1 extends AroundClosure { public Object run(Object[] args) { Object[] state = this.state; FansDetailFragment$4.showToastText((FansDetailFragment$4) state[0], (Toast) state[1], (JoinPoint) state[2]); return null; } public FansDetailFragment$4$AjcClosure1(Object[] args) { super(args); } 
}
