/*
 * Toggles the selection of one picture when its selection sign is clicked, updating the sign, the
 * mark and the adapter's shared selectedPicUris list, then notifying the adapter's listener with
 * that list. When the picture is not selected and the list already holds selectMode entries or
 * more, it builds a limit-message toast instead of adding, and hands the show call to ToastAspect
 * wrapped in ChoosePicGridAdapter$4$AjcClosure1. The static join point part is built in the static
 * initializer, so it exists before any click.
 */
package com.youzan.imagepicker.choosepic;

import android.view.View;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.youzan.imagepicker.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChoosePicGridAdapter$4 implements View.OnClickListener {
    final ChoosePicGridAdapter adapter;
    final String picUri;
    final ChoosePicGridAdapter.ShowImageViewHolder holder;

    static {
        initJoinPoints();
    }

    ChoosePicGridAdapter$4(ChoosePicGridAdapter adapter, String picUri, ChoosePicGridAdapter.ShowImageViewHolder holder) {
        this.adapter = adapter;
        this.picUri = picUri;
        this.holder = holder;
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        try {
            AutoTrackHelper.trackViewOnClick(v);
            // A selected picture is always deselected, even at the limit, so a user at the limit
            // can still free a slot.
            if (this.adapter.isSelected(this.picUri)) {
                this.holder.getSelectedSign().setBackgroundResource(R.mipmap.grid_unchecked);
                this.holder.getSelectedMark().setVisibility(View.GONE);
                this.adapter.selectedPicUris.remove(this.picUri);
                this.adapter.onSelectedPicUrisChangedListener.onSelectedPicUrisChanged(this.adapter.selectedPicUris);
            } else if (this.adapter.selectMode <= this.adapter.selectedPicUris.size()) {
                Toast toast = Toast.makeText(this.adapter.context, String.format(this.adapter.context.getString(R.string.max_pic_num_over_msg), new Object[]{Integer.valueOf(this.adapter.selectMode)}), Toast.LENGTH_SHORT);

                // The join point records this listener as the caller and the toast as the target
                // of the show call.
                JoinPoint jp = Factory.makeJP(toastShowPart, this, toast);
                try {
                    // toast.show() runs only if the aspect proceeds through the closure, which
                    // calls showToast with the state array built here.
                    ToastAspect.aspectOf().handleToastText((new ChoosePicGridAdapter$4$AjcClosure1(
                        new Object[]{this, toast, jp}))
                        .linkClosureAndJoinPoint(4112));
                } catch (Throwable thrown) {
                    // Checked throwables from the advice are wrapped so they can leave a method
                    // that declares none.
                    throw thrown instanceof RuntimeException ? (RuntimeException) thrown : new RuntimeException(thrown);
                }
            } else {
                this.holder.getSelectedSign().setBackgroundResource(R.mipmap.grid_checked);
                this.holder.getSelectedMark().setVisibility(View.VISIBLE);
                this.adapter.selectedPicUris.add(this.picUri);
                this.adapter.onSelectedPicUrisChangedListener.onSelectedPicUrisChanged(this.adapter.selectedPicUris);
            }
        } catch (Throwable throwable) {
            // Passes any throwable on unchanged, including the RuntimeException built above.
            throw rethrow(throwable);
        }

    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ChoosePicGridAdapter.java", ChoosePicGridAdapter$4.class);
        // The static part describes a call to Toast.show that returns void.
        toastShowPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 203);
    }

    /**
     * The closure reaches the show call through this method; it does nothing but show the toast.
     */
    static final void showToast(ChoosePicGridAdapter$4 listener, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    // Rethrows any throwable from the aspect without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Set once during class initialization and shared by every toast join point this listener
     * makes.
     */
    private static JoinPoint.StaticPart toastShowPart;
}
