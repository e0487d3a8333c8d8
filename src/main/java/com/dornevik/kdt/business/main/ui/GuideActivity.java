/*
 * Runs the onboarding screen: a three-page pager whose scrolling crossfades three overlaid
 * animated layouts, plus login and register buttons. onCreate wires the views and picks a route: a
 * relogin extra opens login at once, while a stored session posts GO_TO_MAIN_TAB to GuideHandler,
 * which later calls gotoMainTab. Page selection drives the animations: page 2 plays a staggered
 * photo animation whose first end posts a message that decodes the product images, and page 3
 * shows a SurfaceView whose callbacks start a LogoFlyThread over the targets from
 * computeLogoTargets. The static resumeStage and surfaceReady, together with needsRestart, link
 * onResume, onPause and the surface callbacks so the logo flight restarts when the screen comes
 * back on page 3.
 */
package com.dornevik.kdt.business.main.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.R;
import com.dornevik.kdt.business.WSCApplicationLike;
import com.dornevik.kdt.business.login.anim.LogoFlyThread;
import com.dornevik.kdt.business.login.anim.LogoTarget;
import com.dornevik.kdt.business.login.ui.LoginActivity;
import com.dornevik.kdt.business.login.ui.RegisterActivity;
import com.dornevik.kdt.business.main.helper.MainTabLauncher;
import com.dornevik.kdt.medium.account.LoginSession;
import com.dornevik.kdt.medium.debug.DebugMode;
import com.dornevik.kdt.medium.base.activity.BaseActivity;
import com.dornevik.kdt.medium.config.app.AppConfig;
import com.dornevik.kdt.medium.prefs.AppPreferences;
import com.dornevik.kdt.medium.local.LocalNotification;
import com.dornevik.kdt.medium.remote.message.MessagePusher;
import com.dornevik.kdt.medium.remote.update.UpdateChecker;
import com.dornevik.kdt.medium.shop.ShopInfo;
import com.youzan.mobile.analytics.Analysis;
import com.youzan.mobile.analytics.AnalyticsTracker;
import com.youzan.mobile.growinganalytics.GrowingTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the SurfaceHolder callback for the page-3 canvas and as the click listener for both
 * buttons, which onClick tells apart by object identity.
 */
public class GuideActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final int RESUME_STAGE_CREATED = 0;

    private static final int RESUME_STAGE_RESUMED = 2;

    public static final int GUIDE_REQUEST_CODE = 1;

    public static final int GUIDE_REQUEST_REGISTER_LOGIN_FAIL_CODE = 3;

    public static final String GUIDE_REGISTER_LOGIN_FAIL_ACCOUNT_KEY = "GUIDE_REGISTER_LOGIN_FAIL_ACCOUNT_KEY";

    /**
     * Static, so it is shared by every instance; onCreate resets it to CREATED, and only selecting
     * page 3 sets it to RESUMED, which onResume then checks.
     */
    private static int resumeStage = RESUME_STAGE_CREATED;

    /**
     * Set true by surfaceChanged and false by surfaceDestroyed; onPageSelected reads it to decide
     * whether the flight can start at once or must wait for surfaceChanged.
     */
    private static boolean surfaceReady = false;

    private ViewPager pager;

    private Button loginButton;

    private Button registerButton;

    private RadioButton pageRadio1;

    private RadioButton pageRadio2;

    private RadioButton pageRadio3;

    /**
     * The three pager pages share one layout and differ only in their title and subtitle text; the
     * animated content sits in the overlaid page layouts.
     */
    private View[] pageViews;

    private GuidePagerAdapter pagerAdapter;

    private ViewGroup page1Layout;

    private Animation page1Animation;

    private LinearLayout page2Layout;

    private ImageView[] page2Photos;

    private LinearLayout photoLayout;

    private Animation page2Animation;

    private ListView productList;

    private ProductAdapter productAdapter;

    /**
     * Filled with five decoded images by the LOAD_PRODUCT_BITMAPS message and emptied by
     * clearProducts, so it holds either zero or five entries.
     */
    private List<Bitmap> productBitmaps;

    private RelativeLayout page3Layout;

    private ImageView bannerView;

    private SurfaceView canvasView;

    private SurfaceHolder surfaceHolder;

    private ImageView[] logoViews;

    /**
     * Five flight paths, built once per list by computeLogoTargets; a full list of five is reused
     * rather than recomputed.
     */
    private List<LogoTarget> logoTargets;

    /**
     * One absolute dx/dy ratio for each target, in the same order as logoTargets.
     */
    private float[] logoSpeeds;

    private LogoFlyThread logoFlyThread;

    /**
     * Counts animation ends for the current photo play, so the product load is posted only on the
     * first end.
     */
    private int photoAnimCount = 0;

    /**
     * Set only when the intent asks for relogin; it then blocks both the update check and
     * gotoMainTab.
     */
    private boolean reloginRequired;

    private boolean needsRestart; // 回到第三页时需要重新启动浮动logo动画

    /**
     * Created on the main thread, so every message, including those posted from LogoFlyThread, is
     * handled on the UI thread.
     */
    private Handler handler = new GuideHandler(this);

    private boolean loggedIn;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        pager = (ViewPager) findViewById(R.id.guide_view_pager);
        loginButton = (Button) findViewById(R.id.guide_btn_login);
        registerButton = (Button) findViewById(R.id.guide_btn_register);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        pageRadio1 = (RadioButton) findViewById(R.id.guide_pager_item1);
        pageRadio2 = (RadioButton) findViewById(R.id.guide_pager_item2);
        pageRadio3 = (RadioButton) findViewById(R.id.guide_pager_item3);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Three pages, matching the three radio indicators and the three cases in onPageSelected.
        pageViews = new View[3];
        pageViews[0] = inflater.inflate(R.layout.view_guide_pager, null);
        ((TextView) pageViews[0].findViewById(R.id.view_guide_pager_title)).setText(R.string.guide_page1_title);
        ((TextView) pageViews[0].findViewById(R.id.view_guide_pager_subtitle)).setText(R.string.guide_page1_subtitle);

        pageViews[1] = inflater.inflate(R.layout.view_guide_pager, null);
        ((TextView) pageViews[1].findViewById(R.id.view_guide_pager_title)).setText(R.string.guide_page2_title);
        ((TextView) pageViews[1].findViewById(R.id.view_guide_pager_subtitle)).setText(R.string.guide_page2_subtitle);

        pageViews[2] = inflater.inflate(R.layout.view_guide_pager, null);
        ((TextView) pageViews[2].findViewById(R.id.view_guide_pager_title)).setText(R.string.guide_page3_title);
        ((TextView) pageViews[2].findViewById(R.id.view_guide_pager_subtitle)).setText(R.string.guide_page3_subtitle);

        pagerAdapter = new GuidePagerAdapter(pageViews);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new GuidePageChangeListener());
        // The overlaid layouts run their own layout animations, so the pager's animation cache is
        // turned off.
        pager.setAnimationCacheEnabled(false);

        productBitmaps = new ArrayList<Bitmap>();
        productAdapter = new ProductAdapter();
        page1Layout = (ViewGroup) findViewById(R.id.guide_page1_layout);
        page1Animation = AnimationUtils.loadAnimation(this, R.anim.guide_page1_grid_layout);
        // Animates page 1's children in random order with an accelerating curve; a delay of 0.2
        // staggers each child by a fifth of the animation's duration.
        LayoutAnimationController lac1 = new LayoutAnimationController(page1Animation);
        lac1.setInterpolator(new AccelerateInterpolator());
        lac1.setOrder(LayoutAnimationController.ORDER_RANDOM);
        lac1.setDelay(0.2f);
        page1Layout.setLayoutAnimation(lac1);

        page2Layout = (LinearLayout) findViewById(R.id.guide_page2_layout);
        page2Photos = new ImageView[3];
        page2Photos[0] = (ImageView) findViewById(R.id.guide_page2_photo1);
        page2Photos[1] = (ImageView) findViewById(R.id.guide_page2_photo2);
        page2Photos[2] = (ImageView) findViewById(R.id.guide_page2_photo3);
        photoLayout = (LinearLayout) findViewById(R.id.guide_page2_photo_layout);
        productList = (ListView) findViewById(R.id.guide_view_products);
        productList.setAdapter(productAdapter);
        page2Animation = AnimationUtils.loadAnimation(this, R.anim.guide_page2_listview_layout);
        LayoutAnimationController lac2 = new LayoutAnimationController(page2Animation);
        lac2.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // The product list replays this controller each time the images load, which brings the
        // rows in one after another.
        productList.setLayoutAnimation(lac2);

        page3Layout = (RelativeLayout) findViewById(R.id.guide_page3_layout);
        bannerView = (ImageView) findViewById(R.id.guide_page3_banner);
        canvasView = (SurfaceView) findViewById(R.id.guide_page3_canvas);
        // The canvas stays hidden and ignores touches until page 3 calls startCanvas, so no
        // surface is created before then.
        canvasView.setClickable(false);
        canvasView.setVisibility(View.GONE);
        logoViews = new ImageView[5];
        logoViews[0] = (ImageView) findViewById(R.id.guide_page3_logo1);
        logoViews[1] = (ImageView) findViewById(R.id.guide_page3_logo2);
        logoViews[2] = (ImageView) findViewById(R.id.guide_page3_logo3);
        logoViews[3] = (ImageView) findViewById(R.id.guide_page3_logo4);
        logoViews[4] = (ImageView) findViewById(R.id.guide_page3_logo5);

        // Resets the static stage that a previous instance may have left at RESUMED, so onResume
        // does not restart the flight on a fresh screen.
        resumeStage = RESUME_STAGE_CREATED;
        pager.setCurrentItem(0);

        loggedIn = LoginSession.isLoggedIn();

        final AppPreferences preferences = AppPreferences.getInstance();
        // The flag defaults to true and is written false in the same block, so later launches skip
        // it; the event is tracked only for users who are not logged in.
        final boolean isFirstLaunch = preferences.getBoolean("com.dornevik.kdt.KDTApplication.FIRST_OPEN_APP", true);
        if (isFirstLaunch) {
            if (!loggedIn) {
                AnalyticsTracker.getInstance().trackEvent(GuideActivity.this, "app.first_launch");
            }
            preferences.put("com.dornevik.kdt.KDTApplication.FIRST_OPEN_APP", Boolean.valueOf(false));
        }

        // The relogin path has priority: a session that is still stored is ignored here and the
        // login screen opens at once with the forwarded message.
        if (getIntent().getBooleanExtra("to_relogin", false)) {

            reloginRequired = true;
            startLogin(true);

        } else if (loggedIn) {
            MainTabLauncher.init(1, LoginSession.getUserId());
            AnalyticsTracker.getInstance().identifyUser(GuideActivity.this, LoginSession.getUserId());
            GrowingTracker.getInstance(GuideActivity.this).setUserId(ShopInfo.getKdtId() + "");
            // Sent through the handler instead of a direct call, so gotoMainTab runs only after
            // onCreate, including the update check, has returned.
            handler.sendEmptyMessage(GuideHandler.GO_TO_MAIN_TAB);
        }

        if (!reloginRequired) {
            UpdateChecker.checkUpdate(this, AppConfig.updateSource);
        }

        if (DebugMode.isEnabled()) {
            //如果是debug模式，长按登录按钮可以到达网络工具
            loginButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent();
                    // Builds an implicit intent for the network debug settings screen and limits
                    // it to this app's package, so only an activity inside this app can receive
                    // it.
                    intent.setData(new Uri.Builder().scheme("youzan").authority("networkdebugtools").path("/settings").build());
                    intent.setPackage(getPackageName());
                    startActivity(intent);
                    return true;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a screen that has already reached page 3 and made a surface gets a restart;
        // surfaceDestroyed removed the callback, so it is added back here.
        if (resumeStage == RESUME_STAGE_RESUMED && surfaceHolder != null) {
            //当前页在第3页，则重新动画浮动LOGO

            surfaceHolder.addCallback(this);
            // With this flag set, the next surfaceChanged starts the flight with newRound false,
            // and the logos are shown again because hidePage3 may have left them invisible.
            needsRestart = true;

            for (ImageView logoView : logoViews) {
                if (logoView != null) {
                    logoView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The fly thread draws on the surface, so it is cancelled whenever the screen leaves the
        // foreground; onResume and surfaceChanged start a new one.
        stopFlyAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (logoFlyThread != null) {
            logoFlyThread.cancel();
            logoFlyThread = null;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before the button is handled.
        VdsAgent.onClick(this, v);
        if (v == loginButton) {
            startLogin(false);

        } else if (v == registerButton) {
            AnalyticsTracker.getInstance().trackEvent(GuideActivity.this, "account.register");
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The register result comes back under its own request code, and onActivityResult
            // turns it into a login request.
            startActivityForResult(intent, GUIDE_REQUEST_REGISTER_LOGIN_FAIL_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login success under GUIDE_REQUEST_CODE closes the guide, whether login was opened from
        // the button, the relogin path or the register flow.
        if (GUIDE_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {

            // 登录成功，结束此Activity
            finish();

        } else if (GUIDE_REQUEST_REGISTER_LOGIN_FAIL_CODE == requestCode && data != null) {
            // 从注册页返回，跳转至登录页
            Intent intent = new Intent(this, LoginActivity.class);
            // Any result from the register screen that carries data, whatever its result code,
            // leads to login with the account string copied under the same key; the request code
            // is GUIDE_REQUEST_CODE, so that login's success also finishes this screen.
            Bundle bundle = new Bundle();
            bundle.putString(GUIDE_REGISTER_LOGIN_FAIL_ACCOUNT_KEY,
                    data.getStringExtra(GUIDE_REGISTER_LOGIN_FAIL_ACCOUNT_KEY));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            startActivityForResult(intent, GUIDE_REQUEST_CODE);
        }
    }

    /**
     * Opens login for a result; with relogin true it also forwards the relogin message from this
     * screen's intent and the local notification.
     */
    private void startLogin(boolean relogin) {
        Intent intent = new Intent(this, LoginActivity.class);
        if (relogin) {
            intent.putExtra("relogin_message", getIntent().getStringExtra("relogin_message"));
            intent.putExtra("LocalNotification", localNotification);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, GUIDE_REQUEST_CODE);
    }

    /**
     * Hands the notification on to the main tabs, then finishes the guide so that back does not
     * return to it.
     */
    private void openMainTab(LocalNotification localNotification) {
        Intent intent = new Intent(this, TabMainActivity.class);
        intent.putExtra("LocalNotification", localNotification);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Hands out the same three prebuilt views every time; instantiateItem returns the view itself
     * as the page key, so isViewFromObject compares by identity.
     */
    private final class GuidePagerAdapter extends PagerAdapter {

        private View[] pages;

        public GuidePagerAdapter(View[] pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages[position]);
            return pages[position];
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * Shows each product image in a new full-width ImageView whose height follows the image; the
     * list scales with productBitmaps.
     */
    private final class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return productBitmaps.size();
        }

        @Override
        public Object getItem(int position) {
            return productBitmaps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imgView = new ImageView(GuideActivity.this);
            imgView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                    ListView.LayoutParams.WRAP_CONTENT));
            imgView.setImageBitmap(productBitmaps.get(position));

            return imgView;
        }

    }

    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * Crossfades the two layouts that face each other during a swipe: at position 0 with
         * offset 0.3, page 1 gets alpha 0.7 and page 2 gets 0.3.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position == 0) {
                page1Layout.setAlpha(1 - positionOffset);
                page2Layout.setAlpha(positionOffset);
            } else if (position == 1) {
                page2Layout.setAlpha(1 - positionOffset);
                page3Layout.setAlpha(positionOffset);
            } else if (position == 2) {
                page3Layout.setAlpha(1 - positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Each page hides its neighbours' overlays and replays its own animation, so moving
            // back and forth restarts the content from the beginning.
            switch (position) {
                case 0:// 第一页
                    clearProducts();
                    hidePage2();
                    page1Layout.setVisibility(View.VISIBLE);
                    page1Layout.startLayoutAnimation();
                    pageRadio1.setChecked(true);
                    break;
                case 1:// 第二页
                    // Clearing before playPhotoAnimation posts a new load keeps the list at five
                    // images; without it, a second visit would show ten.
                    clearProducts();
                    hidePage1();
                    // hidePage3 also cancels the fly thread, so the surface is not drawn on while
                    // page 2 is shown.
                    hidePage3();
                    playPhotoAnimation();
                    pageRadio2.setChecked(true);
                    break;
                case 2:// 第三页
                    // Marks that page 3 was reached, which lets onResume restart the flight later.
                    resumeStage = RESUME_STAGE_RESUMED;
                    hidePage2();
                    page3Layout.setVisibility(View.VISIBLE);
                    pageRadio3.setChecked(true);
                    startCanvas();
                    // When a surface has already been reported ready, the flight starts here;
                    // otherwise surfaceChanged starts it once the new surface arrives.
                    if (surfaceReady) {
                        startFlyAnimation(true);
                        surfaceReady = true;
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Shows page 2 and staggers its photos in with a layout animation whose first end triggers the
     * product image load.
     */
    private void playPhotoAnimation() {
        photoAnimCount = 0;
        page2Layout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.guide_page2_photo_anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            // The end callback can run more than once for a single play; the counter, reset at the
            // top of this method, lets only the first end post the load.
            @Override
            public void onAnimationEnd(Animation animation) {
                if (photoAnimCount == 0) {
                    handler.sendEmptyMessage(GuideHandler.LOAD_PRODUCT_BITMAPS);
                }
                photoAnimCount++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Each repeat is 10 ms shorter than the last, for example 500, 490, 480 ms.
                animation.setDuration(animation.getDuration() - 10);
            }

        });

        LayoutAnimationController lac = new LayoutAnimationController(anim);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // A delay of 0.4 offsets each photo by 0.4 of the duration in order: with 500 ms, the
        // three photos start at 0, 200 and 400 ms.
        lac.setDelay(0.4f);
        photoLayout.setLayoutAnimation(lac);
        photoLayout.setVisibility(View.VISIBLE);
        photoLayout.startLayoutAnimation();
    }

    /**
     * Empties the list and notifies the adapter, so the ListView never holds rows whose images are
     * gone.
     */
    private void clearProducts() {
        productBitmaps.clear();
        productAdapter.notifyDataSetChanged();
    }

    private void hidePage1() {
        page1Layout.setVisibility(View.GONE);
    }

    private void hidePage2() {
        productList.setVisibility(View.GONE);
        photoLayout.setVisibility(View.GONE);
        page2Layout.setVisibility(View.GONE);
    }

    /**
     * Page 3 is made invisible instead of gone, and the logos are hidden so that they reappear
     * through the flash animations.
     */
    private void hidePage3() {
        for (ImageView logoView : logoViews) {
            logoView.setVisibility(View.INVISIBLE);
        }
        page3Layout.setVisibility(View.INVISIBLE);

        stopFlyAnimation();
    }

    /**
     * Each call registers this activity as the callback again and shows the canvas, which lets the
     * surface be created; push buffers is the legacy surface type setting.
     */
    private void startCanvas() {
        surfaceHolder = canvasView.getHolder();
        surfaceHolder.addCallback(this);
        canvasView.setVisibility(View.VISIBLE);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Builds five paths from points spread along the banner's bottom edge to the centre-top of
     * each logo; a list that already holds five is kept, along with the speeds computed for it.
     */
    private void computeLogoTargets() {
        if (logoTargets == null) {
            logoTargets = new ArrayList<LogoTarget>();
        } else if (logoTargets != null && logoTargets.size() == 5) {
            return;
        } else {
            logoTargets.clear();
        }

        // Horizontal centre of the banner in its parent's coordinates: with left 40 and width 400
        // it is 240.
        int bannerCenter = bannerView.getLeft() + bannerView.getWidth() / 2;
        int bannerHeight = bannerView.getHeight();
        int logoDist = 50;
        // Every path starts at the banner's bottom edge; the x positions step by 50 px, giving
        // 140, 190, 240, 290 and 340 for a centre of 240.
        int firstTop = bannerView.getTop() + bannerHeight;
        LinearLayout firstRow = (LinearLayout) findViewById(R.id.guide_page3_logos_layout1);
        LinearLayout secondRow = (LinearLayout) findViewById(R.id.guide_page3_logos_layout2);
        // Target order is logo 0, 3, 1, 4, 2, alternating between the first row (0 to 2) and the
        // second row (3 and 4); the end y adds the row's top to the logo's top inside its row.
        logoTargets.add(new LogoTarget(bannerCenter - logoDist * 2, firstTop, logoViews[0].getLeft()
                + logoViews[0].getWidth() / 2, firstRow.getTop() + logoViews[0].getTop()));
        logoTargets.add(new LogoTarget(bannerCenter - logoDist, firstTop, logoViews[3].getLeft()
                + logoViews[3].getWidth() / 2, secondRow.getTop() + logoViews[3].getTop()));
        logoTargets.add(new LogoTarget(bannerCenter, firstTop, logoViews[1].getLeft() + logoViews[1].getWidth() / 2,
                firstRow.getTop() + logoViews[1].getTop()));
        logoTargets.add(new LogoTarget(bannerCenter + logoDist, firstTop, logoViews[4].getLeft()
                + logoViews[4].getWidth() / 2, secondRow.getTop() + logoViews[4].getTop()));
        logoTargets.add(new LogoTarget(bannerCenter + logoDist * 2, firstTop, logoViews[2].getLeft()
                + logoViews[2].getWidth() / 2, firstRow.getTop() + logoViews[2].getTop()));

        logoSpeeds = new float[logoTargets.size()];
        int i = 0;
        for (LogoTarget target : logoTargets) {
            // Absolute ratio of horizontal to vertical travel: from (140, 400) to (90, 600) it is
            // 50/200 = 0.25; both operands are floats, so an equal start and end y gives Infinity
            // or NaN rather than an exception.
            logoSpeeds[i] = Math.abs((float) (target.startX - target.endX) / (float) (target.startY - target.endY));
            i++;
        }
    }

    /**
     * Cancels any running thread first, so at most one thread draws on the surface; the targets
     * must exist before the new thread is built.
     */
    private void startFlyAnimation(boolean newRound) {
        stopFlyAnimation();
        computeLogoTargets();
        // The thread gets the handler too, whose messages 0 to 4 flash the matching logo.
        logoFlyThread = new LogoFlyThread(surfaceHolder, logoTargets, handler, newRound);
        logoFlyThread.start();
    }

    private void stopFlyAnimation() {
        if (logoFlyThread != null) {
            logoFlyThread.cancel();
            logoFlyThread = null;
        }
    }

    /**
     * Only records the holder; drawing waits for surfaceChanged, which has the final size.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    /**
     * Each size or format change starts a new flight: with needsRestart from onResume it starts
     * with newRound false and clears the flag, and otherwise as a new round.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
        surfaceReady = true;
        if (needsRestart) {
            startFlyAnimation(false);
            needsRestart = false;
        } else {
            startFlyAnimation(true);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Unregistering here is why onResume must add the callback again before the surface
        // returns.
        surfaceHolder.removeCallback(this);
        surfaceReady = false;
    }

    /**
     * Static and holding the activity only weakly, so a pending message does not keep a destroyed
     * activity alive; messages that arrive after the activity is collected are dropped.
     */
    static class GuideHandler extends Handler {

        private final WeakReference<GuideActivity> activityRef;

        public static final int LOAD_PRODUCT_BITMAPS = 21;

        public static final int GO_TO_MAIN_TAB = 23;

        GuideHandler(GuideActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GuideActivity activity = activityRef.get();
            if (activity != null) {
                // Values 0 to 4 are logo flashes; they cannot clash with 21, 22 or 23, which are
                // beyond the five logo indexes.
                if (msg.what >= 0 && msg.what < activity.logoViews.length) {

                    // The mapping 0 to 0, 1 to 3, 2 to 1, 3 to 4, 4 to 2 follows the order in
                    // which computeLogoTargets lists its targets, so message n flashes the logo at
                    // the end of path n.
                    int id = msg.what;

                    Animation flashAnim = AnimationUtils.loadAnimation(activity, R.anim.guide_page3_logo_anim);

                    // 将动画序号映射到logo视图的位置
                    if (id == 1) {
                        id = 3;
                    } else if (id == 2) {
                        id = 1;
                    } else if (id == 3) {
                        id = 4;
                    } else if (id == 4) {
                        id = 2;
                    }

                    activity.logoViews[id].setVisibility(View.VISIBLE);
                    activity.logoViews[id].setAnimation(flashAnim);
                    flashAnim.startNow();
                } else if (msg.what == LOAD_PRODUCT_BITMAPS) {
                    // Decodes all five images on the UI thread in one message, then adds them to
                    // the list the adapter reads.
                    activity.productBitmaps.add(BitmapFactory.decodeResource(activity.getResources(),
                            R.drawable.guide_page2_img2));
                    activity.productBitmaps.add(BitmapFactory.decodeResource(activity.getResources(),
                            R.drawable.guide_page2_img3));
                    activity.productBitmaps.add(BitmapFactory.decodeResource(activity.getResources(),
                            R.drawable.guide_page2_img4));
                    activity.productBitmaps.add(BitmapFactory.decodeResource(activity.getResources(),
                            R.drawable.guide_page2_img5));
                    activity.productBitmaps.add(BitmapFactory.decodeResource(activity.getResources(),
                            R.drawable.guide_page2_img6));

                    // The adapter is notified before the list is shown, so the layout animation
                    // runs over all five rows.
                    activity.productAdapter.notifyDataSetChanged();
                    activity.productList.setVisibility(View.VISIBLE);
                    activity.productList.startLayoutAnimation();
                } else if (msg.what == 22) {
                    activity.page3Layout.setVisibility(View.VISIBLE);
                } else if (msg.what == GO_TO_MAIN_TAB) {
                    activity.gotoMainTab();
                }
            }
        }
    }

    /**
     * Routes a logged-in user: with a shop id other than -1 it opens the main tabs and returns,
     * otherwise it asks the application to log in again and then falls through to the notification
     * handling.
     */
    public void gotoMainTab() {
        // Does nothing on the relogin path, since onCreate has already opened the login screen.
        if (!reloginRequired) {

            if (loggedIn) {

                if (-1 != ShopInfo.getShopId()) {
                    openMainTab(localNotification);
                    return;
                } else {
                    WSCApplicationLike.getInstance().reLogin(this, "");
                }
            }

            // 点击推送消息触发的 Activity 跳转时，计算统计
            if (null != localNotification) {
                // Tracks the push-open event with the notification's type and content; this runs
                // only when the main tabs were not opened.
                AnalyticsTracker.getInstance().trackEventWithParams(this,
                        "push.message.open", localNotification.getType(), Analysis.mapOf("msg",
                                localNotification.getContent()));
                // Only "message" notifications with a non-empty target are sent on through
                // MessagePusher.
                if ("message".equals(localNotification.getType())) {
                    if (!"".equals(localNotification.getTarget())) {
                        MessagePusher.with(this).target(localNotification.getTarget()).build()
                                .send();
                    }
                }
            }
        }
    }
}
