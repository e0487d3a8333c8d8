/*
 * Shows a gallery brochure's web page inside the base web-view fragment and adds a bottom toolbar
 * with edit, delete and share actions for that same item. newInstance sets the item and the
 * toolbar visibility flag, onSaveInstanceState writes them out, and onCreate reads them back.
 * onCreateView then finds the bottom views, which onViewCreated fills and shows or hides. Every
 * action and the page URL read the one galleryItem field, so it must be non-null before the base
 * class asks for the URL.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.utils.ShareGalleryUtil;
import com.dornevik.kdt.business.marketing.model.GalleryListItem;
import com.dornevik.kdt.core.util.DialogUtil;
import com.dornevik.kdt.medium.base.fragment.BaseWebViewFragment;
import com.dornevik.kdt.medium.http.HttpCallback;
import com.dornevik.kdt.medium.http.HttpRequest;
import com.dornevik.kdt.medium.web.webview.ZanWebView;
import com.youzan.metroplex.MetroplexError;
import com.dornevik.kdt.business.marketing.ui.widget.iconbutton.IconTextButton;
import com.dornevik.kdt.business.marketing.ui.widget.iconbutton.IconTextButtonsGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryPreviewWebviewFragmentBase extends BaseWebViewFragment {

    /**
     * The brochure being previewed. It can come from newInstance, setGalleryItem or restored
     * state.
     */
    private GalleryListItem galleryItem;
    /**
     * Decides whether bottomView is shown. It is kept across recreation only through the
     * saved-state bundle, not the arguments.
     */
    private boolean bottomVisible;
    private View bottomView;

    private IconTextButtonsGroup bottomToolbar;

    /**
     * Sets both fields directly on the new instance and also puts the item in the arguments
     * bundle. The restore path in onCreate reads only savedInstanceState, never these arguments.
     */
    public static GalleryPreviewWebviewFragmentBase newInstance(GalleryListItem galleryItem, boolean bottomVisible) {
        GalleryPreviewWebviewFragmentBase fragment = new GalleryPreviewWebviewFragmentBase();
        fragment.galleryItem = galleryItem;
        fragment.bottomVisible = bottomVisible;

        Bundle bundle = new Bundle();
        bundle.putParcelable("STATE_GALLERYITEM", galleryItem);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate, or the values come back as null and
        // false after recreation.
        outState.putParcelable("STATE_GALLERYITEM", galleryItem);
        outState.putBoolean("state_bottom_visible", bottomVisible);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null on first creation, so the values set by newInstance stay. After the
        // framework rebuilds the fragment with the no-arg constructor, both fields are empty until
        // they are read back here.
        if (savedInstanceState != null) {
            galleryItem = savedInstanceState.getParcelable("STATE_GALLERYITEM");
            bottomVisible = savedInstanceState.getBoolean("state_bottom_visible");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout inflated by the base class must contain both ids. Otherwise the fields stay
        // null and onViewCreated fails when it uses them.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bottomView = view.findViewById(R.id.webview_bottom_view);
        bottomToolbar = (IconTextButtonsGroup) view.findViewById(R.id.webview_bottom_toolbar);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs here because bottomToolbar was only assigned in onCreateView.
        initToolButtons();
        // GONE removes the bar from layout entirely rather than leaving blank space.
        bottomView.setVisibility(bottomVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the buttons in the order edit, delete, share, reusing one local variable for each. It
     * then hands the list to the toolbar group, which shows them.
     */
    private void initToolButtons() {
        List<IconTextButton> mButtons = new ArrayList<>();

        IconTextButton button = new IconTextButton(getActivity());
        button.setContentDescription(getActivity().getString(R.string.edit));
        button.setButtonTextViewText(getActivity().getString(R.string.edit));
        button.setButtonImageViewRes(R.drawable.icon_bottom_edit);
        button.setButtonClickListener(new IconTextButton.ButtonClickListener() {
            @Override
            public void onButtonClick(View view, Object viewTag) {
                openEditPage();
            }
        });
        mButtons.add(button);

        button = new IconTextButton(getActivity());
        button.setContentDescription(getActivity().getString(R.string.delete));
        button.setButtonTextViewText(getActivity().getString(R.string.delete));
        button.setButtonImageViewRes(R.drawable.icon_delete);
        button.setButtonClickListener(new IconTextButton.ButtonClickListener() {
            @Override
            public void onButtonClick(View view, Object viewTag) {
                confirmDelete();
            }
        });
        mButtons.add(button);

        button = new IconTextButton(getActivity());
        button.setContentDescription(getActivity().getString(R.string.share));
        button.setButtonTextViewText(getActivity().getString(R.string.share));
        button.setButtonImageViewRes(R.drawable.icon_share);
        button.setButtonClickListener(new IconTextButton.ButtonClickListener() {
            @Override
            public void onButtonClick(View view, Object viewTag) {
                shareBrochure();
            }
        });
        mButtons.add(button);

        bottomToolbar.setToolButtons(mButtons);
    }

    /**
     * Replaces the item that later edit, delete, share and URL lookups use. It is not written to
     * the arguments, only to the next saved state.
     */
    public void setGalleryItem(GalleryListItem item) {
        galleryItem = item;
    }

    private void openEditPage() {
        // Opens the settings screen for the current item through startForResult, passing 193 as
        // the third argument.
        GallerySettingActivity.startForResult(attachActivity, galleryItem, 193);
    }

    /**
     * Asks for confirmation first. On confirm it does nothing if no item is set. Otherwise it
     * sends the delete request with the brochure id as "id".
     */
    private void confirmDelete() {
        DialogUtil.showConfirmDialog(getAttachActivity(), R.string.gallery_delete_confirm, R.string.confirm,
                new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {
                        if (galleryItem != null) {
                            Map<String, String> parameters = new HashMap<>();
                            parameters.put("id", galleryItem.getBrochureId());

                            new HttpRequest.HttpRequestBuilder(attachActivity)
                                    .api("kdt.ump.brochure/1.0.0/delete")
                                    .params(parameters)
                                    .responseKeys(new String[]{"response", "is_success"})
                                    .callback(new HttpCallback<Boolean>() {
                                        @Override
                                        public void onResponse(Boolean response,
                                                               int id) {
                                            // Only a true result closes the host activity. A false
                                            // result leaves the preview open.
                                            if (response) {
                                                attachActivity.finish();
                                            }
                                        }

                                        @Override
                                        public void onError(MetroplexError error) {
                                            super.onError(error);
                                            showProgressBar();
                                        }

                                        @Override
                                        public void onFinish() {
                                            super.onFinish();
                                            // onFinish hides the progress bar after the request
                                            // ends.
                                            hideProgressBar();
                                        }
                                    })
                                    .execute();
                        }
                    }
                }, true
        );
    }

    private void shareBrochure() {
        // Sharing is delegated entirely to ShareGalleryUtil with the current item.
        ShareGalleryUtil.share(attachActivity, galleryItem);
    }

    @Override
    protected String getFragmentName() {
        return "GalleryPreviewWebviewFragmentBase";
    }

    @Override
    public ZanWebView getWebView() {
        return mWebView;
    }

    @Override
    protected String getWebViewDetailUrl() {
        // Assumes galleryItem is set. A null item here throws when the base class requests the
        // page URL.
        return galleryItem.getUrl();
    }

    @Override
    protected boolean isWebviewOnlyScroll() {
        // Always returns true for this screen; the base class decides what the flag changes.
        return true;
    }
}
