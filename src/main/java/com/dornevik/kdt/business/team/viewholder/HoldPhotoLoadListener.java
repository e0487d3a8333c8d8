/*
 * Image-load callback for the held photo. A failure shows the held view and clears
 * holdLoadSuccess; a success hides the view and sets the flag, which validateInput accepts as a
 * present held photo. holder must be set before either callback runs.
 */
package com.dornevik.kdt.business.team.viewholder;

import android.view.View;

import com.youzan.yzimg.Listener;

class HoldPhotoLoadListener extends Listener {

    CertifyPersonalGeneralHolder holder;

    @Override
    public void onFailure(Throwable throwable) {
        holder.holdPhotoView.setVisibility(View.VISIBLE);
        holder.holdLoadSuccess = false;
    }

    @Override
    public void onImageLoaded() {
        holder.holdPhotoView.setVisibility(View.GONE);
        holder.holdLoadSuccess = true;
    }
}
