/*
 * Click handler for the picture-select button. It toggles whether the current pager picture is in
 * the fragment's selected list, enforces the maxPicNum limit, and refreshes the menu count. The
 * over-limit toast is not shown directly: it is wrapped with a join point in a closure and handed
 * to ToastAspect, and showToast is where show() is actually called. The static initializer builds
 * the join-point description that every click reuses.
 */
package com.youzan.imagepicker.preview;

import android.view.View;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.youzan.imagepicker.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PreviewMultiPicsPagerFragment$1 implements View.OnClickListener {

    /**
     * The listener reads and mutates the fragment's package-private state directly (picUris,
     * selectedPicUris, currentPosition, selectedSign). setupViews attaches it only when not in
     * preview-only mode, and only after all of these are set.
     */
    final PreviewMultiPicsPagerFragment pagerFragment;

    PreviewMultiPicsPagerFragment$1(PreviewMultiPicsPagerFragment pagerFragment) {
        this.pagerFragment = pagerFragment;
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        try {
            AutoTrackHelper.trackViewOnClick(v);
            // Selection is decided by string equality on the URI at currentPosition.
            // remove(Object) then drops the first equal entry from selectedPicUris.
            if (pagerFragment.isPicSelected(pagerFragment.picUris.get(pagerFragment.currentPosition))) {
                pagerFragment.selectedSign.setBackgroundResource(R.mipmap.pic_unchecked);
                pagerFragment.selectedPicUris.remove(pagerFragment.picUris.get(pagerFragment.currentPosition));
            } else {
                // The limit applies only to adding. For example, with maxPicNum 9 and 9 already
                // selected, the toast appears and nothing is added. With maxPicNum 0 (the
                // argument's default), every unselected pick is refused.
                if (pagerFragment.maxPicNum <= pagerFragment.selectedPicUris.size()) {
                    Toast toast = Toast.makeText(pagerFragment.getActivity(), String.format(pagerFragment.getString(R.string.max_pic_num_over_msg), pagerFragment.maxPicNum), Toast.LENGTH_SHORT);
                    // Pairs the static join-point description with this listener and the toast,
                    // which the aspect receives through the closure.
                    JoinPoint jp = Factory.makeJP(joinPointStaticPart, this, toast);
                    // the toast is shown through the aspect, which proceeds into showToast
                    try {
                        // The closure's state array must stay {this, toast, jp} to match the casts
                        // in PreviewMultiPicsPagerFragment$1$AjcClosure1.run.
                        ToastAspect.aspectOf().handleToastText(
                            new PreviewMultiPicsPagerFragment$1$AjcClosure1(new Object[]{this, toast, jp})
                                    .linkClosureAndJoinPoint(4112)
                    );
                    } catch (Throwable thrown) {
                        // Unchecked exceptions pass through unchanged; any other Throwable is
                        // wrapped in a RuntimeException.
                        throw thrown instanceof RuntimeException ? (RuntimeException) thrown : new RuntimeException(thrown);
                    }
                } else {
                    pagerFragment.selectedSign.setBackgroundResource(R.mipmap.pic_checked);
                    pagerFragment.selectedPicUris.add(pagerFragment.picUris.get(pagerFragment.currentPosition));
                }
            }
            // Runs after every branch, including the refused one, so the menu is refreshed even
            // when the count has not changed.
            pagerFragment.updateMenuText(pagerFragment.selectedPicUris.size());
        } catch (Throwable throwable) {
            // rethrow throws the original throwable unchanged, checked ones included, without
            // wrapping.
            throw rethrow(throwable);
        }
    }

    /**
     * Filled once by the static initializer before any click can run; onClick passes it to makeJP.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;

    /**
     * The only place show() is called. this_ and jp are accepted only to fit the closure's call.
     */
    static final void showToast(PreviewMultiPicsPagerFragment$1 this_, Toast for_show, JoinPoint jp) {
        for_show.show();
    }

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("PreviewMultiPicsPagerFragment.java", PreviewMultiPicsPagerFragment$1.class);
        // Describes the call to void Toast.show() as a method-call join point.
        joinPointStaticPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 105);
    }

    /**
     * The unchecked cast lets a checked Throwable escape without being declared. The
     * RuntimeException return type lets callers write "throw rethrow(...)" so the compiler sees
     * the method end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
