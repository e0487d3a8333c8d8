/*
 * Image-load callback for the front photo. A failure shows the front view and clears
 * frontLoadSuccess; a success hides the view and sets the flag, which validateInput accepts as a
 * present front photo. holder must be set before either callback runs.
 */
package com.dornevik.kdt.business.team.viewholder;

import android.view.View;

import com.youzan.yzimg.Listener;

class FrontPhotoLoadListener extends Listener {

    CertifyPersonalGeneralHolder holder;

    @Override
    public void onFailure(Throwable throwable) {
        holder.frontPhotoView.setVisibility(View.VISIBLE);
        holder.frontLoadSuccess = false;
    }

    @Override
    public void onImageLoaded() {
        holder.frontPhotoView.setVisibility(View.GONE);
        holder.frontLoadSuccess = true;
    }
}
