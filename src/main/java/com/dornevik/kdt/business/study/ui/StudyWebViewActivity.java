package com.dornevik.kdt.business.study.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dornevik.kdt.business.headline.ui.FinishCommentListener;
import com.dornevik.kdt.business.headline.ui.LeaveWordDialog;
import com.dornevik.kdt.medium.base.activity.WebViewActivity;
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder;
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig;
import com.youzan.mobile.studycentersdk.config.StudyConfigData;
import com.youzan.mobile.studycentersdk.constant.StudyShareConstant;
import com.youzan.mobile.studycentersdk.media.AudioPlayerService;
import com.youzan.mobile.studycentersdk.media.player.AudioPlayerManager;
import com.youzan.mobile.studycentersdk.ui.web.interfaces.IStudyJsActionHandler;
import com.youzan.mobile.studycentersdk.ui.widget.StudyWebViewBottomBar;

/**
 * A study article (youzan://study/webview). When the link names the article ("id", with its
 * "title" and "img", as the study pushes give them), the article's bar shows below the page: its
 * comment count and comment box, its favour, and its share. The page's own calls open the same
 * comment box and share, and hand its audio to the study audio player.
 */
public class StudyWebViewActivity extends WebViewActivity implements StudyWebViewBottomBar.OnBottomBarClickListener, FinishCommentListener, IStudyJsActionHandler {

    private StudyWebViewBottomBar bottomBar;

    private long articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        String id = data != null && data.isHierarchical() ? data.getQueryParameter("id") : null;
        if (webFragmentHolder == null || TextUtils.isEmpty(id)) {
            return;
        }
        articleId = Long.parseLong(id);
        bottomBar = new StudyWebViewBottomBar(this);
        bottomBar.setOnBottomBarClickListener(this);
        bottomBar.setBbsId(articleId);
        webFragmentHolder.setWebContentView(bottomBar);
        bottomBar.requestData();
    }

    private void openComment() {
        LeaveWordDialog dialog = new LeaveWordDialog(this, articleId);
        dialog.setFinishCommentListener(this);
        dialog.show();
    }

    @Override
    public void onTextCommentClick() {
        openComment();
    }

    @Override
    public void onCommentContainerClick() {
        openComment();
    }

    @Override
    public void onFavorClick() {
        // the bar favours the article itself
    }

    @Override
    public void onShareClick() {
        StudyConfigData config = StudyCenterConfig.Companion.getInstance().getConfigData();
        if (config == null) {
            return;
        }
        Uri data = getIntent().getData();
        boolean hasQuery = data != null && data.isHierarchical();
        IWebViewHolder web = webFragmentHolder.getWebView();
        String url = web != null && !TextUtils.isEmpty(web.getUrl()) ? web.getUrl() : linkUrl;
        config.shareStudyData(this, StudyShareConstant.DEFAULT.name(), hasQuery ? data.getQueryParameter("title") : null, null,
                url, hasQuery ? data.getQueryParameter("img") : null, null);
    }

    @Override
    public void onCommentFinished() {
        if (bottomBar != null) {
            bottomBar.requestData();
        }
        webFragmentHolder.reload();
    }

    @Override
    public void handleAudioAssetsSync(String name, String duration, String url) {
        // the study audio player plays on when the page is left
        Intent intent = new Intent(this, AudioPlayerService.class);
        intent.setAction(AudioPlayerService.ACTION_PLAY);
        intent.putExtra(AudioPlayerService.EXTRA_URL, url);
        startService(intent);
    }

    @Override
    public void handleServiceAccShare() {
        onShareClick();
    }

    @Override
    public void cmsNewComment() {
        openComment();
    }

    @Override
    public void seekTo(int positionMs) {
        AudioPlayerManager.getInstance(this).seekTo(positionMs);
    }
}
