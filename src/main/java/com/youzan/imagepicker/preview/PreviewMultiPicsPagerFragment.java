/*
 * Full-screen pager for previewing pictures. onCreate reads the position, selected list, limit and
 * preview-only flag from the arguments that newInstance packs. onViewCreated starts a UriCache
 * load, and only when onLoadFinished delivers the URIs does setupViews build the adapter, the
 * optional select bar and the page listener. Paging and the select listener share currentPosition,
 * picUris and selectedPicUris, and the title and menu text go to the hosting
 * PreviewMultiPicsPagerActivity.
 */
package com.youzan.imagepicker.preview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.youzan.imagepicker.R;
import com.youzan.imagepicker.internal.UriCache;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.ArrayList;
import java.util.List;

public class PreviewMultiPicsPagerFragment extends Fragment implements UriCache.UriCacheCallback {

    private PreviewMultiPicsPagerAdapter adapter;

    private ViewPager pager;
    /**
     * Null until onLoadFinished; both listeners index it with currentPosition.
     */
    List<String> picUris;
    /**
     * Taken from the arguments and mutated in place by the select listener. In preview-only mode
     * its size is also the title total.
     */
    List<String> selectedPicUris;

    /**
     * Starts at the argument value, then follows onPageSelected; it must be a valid index into
     * picUris.
     */
    int currentPosition = 0;
    ImageView selectedSign;
    private Button selectedButton;
    /**
     * Defaults to 0 when the argument is missing.
     */
    int maxPicNum;
    private boolean isFirstPage;
    private boolean outerPreviewOnly;
    private View bottomContainer;


    public int getCurrentPosition() {
        return currentPosition;
    }


    /**
     * The host must be a PreviewMultiPicsPagerActivity; otherwise the cast throws.
     */
    final void updateMenuText(int size) {
        ((PreviewMultiPicsPagerActivity) getActivity()).setMenuText(size, maxPicNum);
    }

    private void updateTitle(int position) {
        // The shown position is 1-based. For example, position 2 of 10 pictures gives setTitle(3,
        // 10), but in preview-only mode the total is the selected count instead.
        if (outerPreviewOnly) {
            ((PreviewMultiPicsPagerActivity) getActivity()).setTitle(position + 1, selectedPicUris.size());
        } else {
            ((PreviewMultiPicsPagerActivity) getActivity()).setTitle(position + 1, picUris.size());
        }
    }

    /**
     * A linear scan with equals, the same result as contains. A null entry in selectedPicUris
     * would throw here.
     */
    final boolean isPicSelected(String pic) {
        boolean isPicSelected = false;
        for (int i = 0; i < selectedPicUris.size(); i++) {
            if (selectedPicUris.get(i).equals(pic)) {
                isPicSelected = true;
                break;
            }
        }
        return isPicSelected;
    }

    public PreviewMultiPicsPagerAdapter getAdapter() {
        return adapter;
    }

    public ViewPager getPager() {
        return pager;
    }

    /**
     * Only updated by onPageSelected, so it stays false until the first page change, even when
     * starting at page 0.
     */
    public boolean isFirstPage() {
        return isFirstPage;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; without them this dereference throws.
        Bundle arguments = getArguments();
        currentPosition = arguments.getInt("current_position", 0);
        selectedPicUris = arguments.getStringArrayList("selected_pic_uris");
        maxPicNum = arguments.getInt("max_pic_num", 0);
        outerPreviewOnly = arguments.getBoolean("outer_preview_only");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_preview_multi_pics_pager, container, false);
        pager = (ViewPager) inflate.findViewById(R.id.multi_pic_pager);

        return inflate;
    }

    @Override
    @AutoTrackInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        AutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        // Loading completes through onLoadFinished on this fragment, which is the only path to
        // setupViews.
        UriCache uriCache = new UriCache(getContext());
        uriCache.setCallback(this);
        uriCache.load();
    }



    @Override public void onSaveFinished(boolean success) {
        // do nothing
    }

    /**
     * A null result becomes an empty list. getView() may be null if the view is gone, and
     * setupViews then returns early.
     */
    @Override public void onLoadFinished(List<String> uris) {
        picUris = new ArrayList<>();
        if (uris != null) {
            picUris.addAll(uris);
        }
        setupViews(getView());
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void showPage(int position) {
        // Used both for the first page and from onPageSelected, where the pager is already on that
        // item; the call also refreshes the title.
        pager.setCurrentItem(position);
        updateTitle(position);
    }

    private void setupViews(View view) {
        // Guards against the load callback arriving after the fragment is detached or its view
        // destroyed.
        if (getActivity() == null || view == null) {
            return;
        }

        adapter = new PreviewMultiPicsPagerAdapter(picUris, getActivity());
        // selectedSign and selectedButton are only assigned here, so in preview-only mode they
        // stay null and every later use checks the same flag.
        if (!outerPreviewOnly) {
            bottomContainer = view.findViewById(R.id.pager_bottom_container);
            bottomContainer.setVisibility(View.VISIBLE);
            selectedButton = (Button) view.findViewById(R.id.pager_pic_selected_btn);
            selectedSign = (ImageView) view.findViewById(R.id.pager_selected_sign);

            selectedButton.setOnClickListener(new PreviewMultiPicsPagerFragment$1(this));
            // Requires currentPosition < picUris.size(); an empty URI list throws here.
            selectedSign.setBackgroundResource(isPicSelected(picUris.get(currentPosition))
                    ? R.mipmap.pic_checked : R.mipmap.pic_unchecked);
        }
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // True only for page 0.
                if (position == 0) {
                    isFirstPage = true;
                } else {
                    isFirstPage = false;
                }
                currentPosition = position;
                showPage(currentPosition);
                if (!outerPreviewOnly) {
                    selectedSign.setBackgroundResource(isPicSelected(picUris.get(currentPosition))
                            ? R.mipmap.pic_checked : R.mipmap.pic_unchecked);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Sets the starting page and title once the adapter is in place.
        showPage(currentPosition);
    }

    public static PreviewMultiPicsPagerFragment newInstance(int currentPosition, List<String> selectedPicUris, int maxPicNum, boolean outerPreviewOnly) {
        Bundle bundle = new Bundle();
        bundle.putInt("current_position", currentPosition);
        // The caller must pass an ArrayList; any other List fails this cast.
        bundle.putStringArrayList("selected_pic_uris", (ArrayList<String>) selectedPicUris);
        bundle.putInt("max_pic_num", maxPicNum);
        bundle.putBoolean("outer_preview_only", outerPreviewOnly);
        PreviewMultiPicsPagerFragment instance = new PreviewMultiPicsPagerFragment();
        instance.setArguments(bundle);
        return instance;
    }

}
