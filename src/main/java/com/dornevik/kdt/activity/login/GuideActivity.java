/*
 * Runs the entry screen of the app. onCreate records first-launch and per-version flags, may
 * request install-channel data, and checks the saved login. It then sends the user on to the main
 * tab or team screen, or leaves them on a three-page ViewPager with login and register buttons.
 * Each page layout has its own layout animation, and page 3 draws flying logos on a SurfaceView
 * through LogoAnimationThread. That thread is stopped in onPause and onDestroy and restarted in
 * onResume when guideState is 2; the surface callbacks track readiness in surfaceReady and defer a
 * restart through pendingRestart.
 */
package com.dornevik.kdt.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.dornevik.kdt.KDTApplication;
import com.dornevik.kdt.R;
import com.dornevik.kdt.UserSession;
import com.dornevik.kdt.api.ChannelUrls;
import com.dornevik.kdt.activity.TabMainActivity;
import com.dornevik.kdt.activity.team.TeamActivity;
import com.dornevik.kdt.utils.ChannelLoader;
import com.dornevik.kdt.utils.DialogUtils;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class GuideActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
    RelativeLayout page1Layout;
    LinearLayout page2Layout;
    ListView productList;
    private LinearLayout page2PhotoLayout;
    RelativeLayout page3Layout;
    private ImageView page3Banner;
    private SurfaceView page3Canvas;

    /**
     * Five target views for the flying logos; computeLogoPoints pairs them with start points in
     * the order 0, 3, 1, 4, 2.
     */
    ImageView[] page3Logos;

    /**
     * Built by computeLogoPoints and handed to each new LogoAnimationThread, so successive threads
     * share one list.
     */
    private List<LogoPoint> flyingLogos;
    // 飞过去的point坐标和方向

    static int guideState = 0;

    private Animation page1Animation;
    private Animation page2ListAnimation;

    ProductListAdapter productAdapter;
    List<Bitmap> logoBitmaps;
    private ImageView[] page2Photos;
    private LogoAnimationThread animationThread;
    private SurfaceHolder surfaceHolder;
    /**
     * One absolute slope per entry of flyingLogos, at the same index.
     */
    private float[] logoSlopes;
    /**
     * Static; set in surfaceChanged and cleared in surfaceDestroyed. onResume reads it to choose
     * between starting the animation now and deferring it.
     */
    static boolean surfaceReady = false;
    /**
     * Set by onResume when the surface is not ready; surfaceChanged consumes it and starts with
     * false instead of true.
     */
    private boolean pendingRestart;

    int currentStep = 0;
    /**
     * Passed to every LogoAnimationThread that startLogoAnimation creates.
     */
    Handler handler = new GuideHandler(this);

    private ViewPager guideViewPager;
    private View[] pageViews;
    private Button loginButton, registerButton;
    private GuidePagerAdapter pagerAdapter;
    RadioButton pagerItem1, pagerItem2, pagerItem3;

    /**
     * Starts from the saved preference and is then replaced by the result of
     * UserSession.checkLoginState in onCreate.
     */
    private boolean loggedIn;

    /**
     * Reads the InstallChannel value from the manifest meta-data, builds a URL from it and loads
     * that URL asynchronously as JSON; the response goes to InstallChannelCallback. The lookup is
     * for this app's own package, and the catch only prints the trace.
     */
    private void fetchChannelInfo() {
        try {
            ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            String channel = ai.metaData.getString("InstallChannel");
            Ion.with(this).load(ChannelUrls.buildChannelUrl(channel)).asJsonObject()
                    .setCallback(new InstallChannelCallback(this));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is overwritten here, so a thread still running would lose its only reference.
     * surfaceChanged calls stopLogoAnimation first, and onPause stops the thread before onResume
     * can restart it.
     */
    final void startLogoAnimation(boolean newAnimation) {
        computeLogoPoints();
        animationThread = new LogoAnimationThread(surfaceHolder, flyingLogos, handler, newAnimation);
        animationThread.start();
    }

    /**
     * CLEAR_TOP removes activities above an existing main tab, and finish() removes the guide, so
     * back from the main tab does not return here.
     */
    private void gotoMainTab() {
        UserSession.prepareLaunch();
        Intent intent = new Intent(GuideActivity.this, TabMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike gotoMainTab, this keeps the guide alive and waits on request code 1; onActivityResult
     * finishes the guide when the team screen returns result code 2.
     */
    private void gotoTeam() {
        UserSession.prepareLaunch();
        Intent intent = new Intent(GuideActivity.this, TeamActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("data", "");
        startActivityForResult(intent, 1);
    }

    /**
     * Appends the nine decoded drawables to logoBitmaps; each call adds nine more entries unless
     * clearLogoBitmaps ran first.
     */
    final void loadLogoBitmaps() {
        int[] logoIds = { R.drawable.guide_page1_logo_wis_1, R.drawable.guide_page1_logo_luojisiwei_1,
                R.drawable.guide_page1_logo_weflower_1, R.drawable.guide_page1_logo_aikangguobin_1,
                R.drawable.guide_page1_logo_afu_1, R.drawable.guide_page1_logo_huangyaoshi_1,
                R.drawable.guide_page1_logo_nanrenwa_1, R.drawable.guide_page1_logo_yunifang_1,
                R.drawable.guide_page1_logo_durex_1 };

        for (int i = 0; i < logoIds.length; i++) {
            logoBitmaps.add(BitmapFactory.decodeResource(getResources(), logoIds[i]));
        }

        // Tells the product list to re-read its adapter after the bitmaps are added.
        productAdapter.notifyDataSetChanged();
    }

    final void startPage2Animation() {
        // Resets the step counter before a new run of the page-2 animation.
        currentStep = 0;
        page2Layout.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.guide_page2_photo_anim);
        animation.setAnimationListener(new PageAnimationListener(this));
        LayoutAnimationController layoutAnimation = new LayoutAnimationController(animation);
        layoutAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // The delay is a fraction of the animation's duration: each photo starts 0.4 durations
        // after the previous one, so the third starts at 0.8.
        layoutAnimation.setDelay(0.4f);
        page2PhotoLayout.setLayoutAnimation(layoutAnimation);
        page2PhotoLayout.setVisibility(View.VISIBLE);
        page2PhotoLayout.startLayoutAnimation();
    }
    
    final void clearLogoBitmaps() {
        logoBitmaps.clear();
    }
    
    final void hidePage1Layout() {
        page1Layout.setVisibility(View.GONE);
    }
    
    final void hidePage2Views() {
        productList.setVisibility(View.GONE);
        page2PhotoLayout.setVisibility(View.GONE);
        page2Layout.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the logos laid out, so the positions computeLogoPoints
     * reads stay valid.
     */
    final void hidePage3Views() {
        for (ImageView view : page3Logos) {
            view.setVisibility(View.INVISIBLE);
        }
        page3Layout.setVisibility(View.INVISIBLE);
        
        stopLogoAnimation();
    }

    /**
     * The callback is registered before the SurfaceView is shown, so the surfaceChanged that
     * follows creation reaches this activity and starts the animation.
     */
    final void initSurface() {
        surfaceHolder = page3Canvas.getHolder();
        surfaceHolder.addCallback(this);
        page3Canvas.setVisibility(View.VISIBLE);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void computeLogoPoints() {
        // Once five points exist, the method returns early, so the paths are computed only once
        // and later layout changes are not picked up.
        if (flyingLogos == null) {
            flyingLogos = new ArrayList<LogoPoint>();
        } else if (flyingLogos != null && flyingLogos.size() == 5) {
            return;
        } else {
            flyingLogos.clear();
        }

        // sx is the banner's horizontal centre and ey its bottom edge. For example, left 40 and
        // width 400 give sx 240, so the five start points lie at x 140, 190, 240, 290 and 340, all
        // at y ey.
        int sx = page3Banner.getLeft() + page3Banner.getWidth() / 2;
        int ey = page3Banner.getTop() + page3Banner.getHeight();

        // Each logo's getTop is relative to its own row, so the row layout's top is added. Logos 0
        // to 2 use the first row and 3 and 4 the second.
        LinearLayout topLogoLayout = (LinearLayout) findViewById(R.id.guide_page3_logos_layout1);
        LinearLayout bottomLogoLayout = (LinearLayout) findViewById(R.id.guide_page3_logos_layout2);

        // Start points are paired left to right with logos 0, 3, 1, 4, 2, alternating rows. Each
        // path ends at the logo's horizontal centre and top edge.
        flyingLogos.add(new LogoPoint(this, sx + -100, ey, page3Logos[0].getLeft() + page3Logos[0].getWidth() / 2,
                page3Logos[0].getTop() + topLogoLayout.getTop()));
        flyingLogos.add(new LogoPoint(this, sx + -50, ey, page3Logos[3].getLeft() + page3Logos[3].getWidth() / 2,
                page3Logos[3].getTop() + bottomLogoLayout.getTop()));
        flyingLogos.add(new LogoPoint(this, sx, ey, page3Logos[1].getLeft() + page3Logos[1].getWidth() / 2,
                page3Logos[1].getTop() + topLogoLayout.getTop()));
        flyingLogos.add(new LogoPoint(this, sx + 50, ey, page3Logos[4].getLeft() + page3Logos[4].getWidth() / 2,
                page3Logos[4].getTop() + bottomLogoLayout.getTop()));
        flyingLogos.add(new LogoPoint(this, sx + 100, ey, page3Logos[2].getLeft() + page3Logos[2].getWidth() / 2,
                page3Logos[2].getTop() + topLogoLayout.getTop()));

        logoSlopes = new float[flyingLogos.size()];
        int i = 0;

        for (LogoPoint logo : flyingLogos) {
            // The float cast makes this a floating division. Start (240, 500) and end (100, 200)
            // give |300 / -140|, about 2.14. Equal x values give infinity, not an exception.
            logoSlopes[i] = Math.abs((float) (logo.startY - logo.endY) / (logo.startX - logo.endX));
            i++;
        }
    }

    /**
     * Can be called repeatedly; clearing the field makes the next start create a fresh thread.
     */
    private void stopLogoAnimation() {
        if (animationThread != null) {
            animationThread.stopAnimation();
            animationThread = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from both the login button and gotoTeam. Result code 2 is what
        // NewLoginActivity sets after its own child finishes with code 4.
        if (1 == requestCode && 2 == resultCode) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == loginButton) {
            Intent intent = new Intent(this, NewLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1);
        } else if (view == registerButton) {
            // Registration is started without a request code, so any result it sets is not
            // delivered here.
            Intent intent = new Intent(this, NewRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        KDTApplication.getInstance().registerActivity(this);
        KDTApplication.getInstance().initApp();
        // Read before the first-open checks, because fetchChannelInfo on a first launch depends on
        // it.
        loggedIn = KDTApplication.getInstance().getPrefs().getBoolean("IS_ALREADY_LOGIN", false);
        
        // The flag defaults to true, so it passes only until the commit below stores false; a
        // logged-out user triggers the channel request.
        if (KDTApplication.getInstance().getPrefs().getBoolean("com.dornevik.kdt.KDTApplication.FIRST_OPEN_APP", true)) {
            if (!loggedIn) {
                fetchChannelInfo();
            }
            KDTApplication.getInstance().getPrefs().edit().putBoolean("com.dornevik.kdt.KDTApplication.FIRST_OPEN_APP", false).commit();
        }
        // The version code is part of the key, so a new code such as 13 after 12 gives a fresh key
        // that defaults to true. On the first launch of a version both checks can pass, so a
        // logged-out user triggers two channel requests.
        if (KDTApplication.getInstance().getPrefs()
                .getBoolean("com.dornevik.kdt.KDTApplication.FIRST_OPEN_CURRENT_VERSION_APP" + KDTApplication.getInstance().getVersionCode(), true)) {
            fetchChannelInfo();
            KDTApplication.getInstance().getPrefs().edit()
                    .putBoolean("com.dornevik.kdt.KDTApplication.FIRST_OPEN_CURRENT_VERSION_APP" + KDTApplication.getInstance().getVersionCode(), false)
                    .commit();
        }


        // Only a saved login is checked again; a saved false stays false.
        if (loggedIn) {
            loggedIn = UserSession.checkLoginState(GuideActivity.this);
        }

        final String dialogTitle = getIntent().getStringExtra("relogin_dialog_title");
        final String dialogMessage = getIntent().getStringExtra("relogin_dialog_message");

        // A dialog is shown only for a non-null, non-empty title. An empty message uses the
        // title-only overload, and a null message goes to the two-string one.
        if (!"".equals(dialogTitle) && null != dialogTitle) {
            if ("".equals(dialogMessage)) {
                DialogUtils.showDialog(this, dialogTitle, R.string.know, false);
            } else {
                DialogUtils.showDialog(this, dialogTitle, dialogMessage, R.string.know, false);
            }
        } else {
            // 弹出过登陆界面
            if (KDTApplication.loginScreenShown) {
                // Logged in with user id 0 goes to the team screen; any other id goes to the main
                // tab.
                if (loggedIn) {
                    if (0 == UserSession.getUserId()) {
                        gotoTeam();
                    } else {
                        gotoMainTab();
                    }
                }
            } else {
                if (loggedIn) {
                    // A login status of -1 gets a relogin dialog instead of navigation; a user who
                    // is not logged in stays on the guide.
                    if (-1 == UserSession.getLoginStatus()) {
                        KDTApplication.getInstance().showReloginDialog(this, getString(R.string.please_relogin), "");
                    } else {
                        gotoMainTab();
                    }
                }
            }
        }

        // Reached even after gotoMainTab, because finish() does not end onCreate, so the views
        // below are still built.
        guideViewPager = (ViewPager) findViewById(R.id.guide_view_pager);
        loginButton = (Button) findViewById(R.id.guide_btn_login);
        registerButton = (Button) findViewById(R.id.guide_btn_register);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        pagerItem1 = (RadioButton) findViewById(R.id.guide_pager_item1);
        pagerItem2 = (RadioButton) findViewById(R.id.guide_pager_item2);
        pagerItem3 = (RadioButton) findViewById(R.id.guide_pager_item3);

        LayoutInflater inflater = LayoutInflater.from(this);
        // All three pages inflate the same layout and differ only in their title and subtitle
        // strings.
        pageViews = new View[3];

        pageViews[0] = inflater.inflate(R.layout.view_guide_pager, null);

        TextView text = (TextView) pageViews[0].findViewById(R.id.view_guide_pager_title);
        text.setText(R.string.guide_page1_title);
        text = (TextView) pageViews[0].findViewById(R.id.view_guide_pager_subtitle);
        text.setText(R.string.guide_page1_subtitle);

        pageViews[1] = inflater.inflate(R.layout.view_guide_pager, null);
        text = (TextView) pageViews[1].findViewById(R.id.view_guide_pager_title);
        text.setText(R.string.guide_page2_title);
        text = (TextView) pageViews[1].findViewById(R.id.view_guide_pager_subtitle);
        text.setText(R.string.guide_page2_subtitle);

        pageViews[2] = inflater.inflate(R.layout.view_guide_pager, null);
        text = (TextView) pageViews[2].findViewById(R.id.view_guide_pager_title);
        text.setText(R.string.guide_page3_title);
        text = (TextView) pageViews[2].findViewById(R.id.view_guide_pager_subtitle);
        text.setText(R.string.guide_page3_subtitle);

        pagerAdapter = new GuidePagerAdapter(this, pageViews);
        guideViewPager.setAdapter(pagerAdapter);
        guideViewPager.setOnPageChangeListener(new PageChangeListener(this));
        guideViewPager.setAnimationCacheEnabled(false);

        logoBitmaps = new ArrayList<Bitmap>();
        productAdapter = new ProductListAdapter(this);

        page1Layout = (RelativeLayout) findViewById(R.id.guide_page1_layout);
        page1Animation = AnimationUtils.loadAnimation(this, R.anim.guide_page1_grid_layout);
        // Page 1 animates its children in random order with an accelerating curve, each starting
        // 0.2 durations apart. The animation is assigned here but not started.
        LayoutAnimationController layoutAnimation = new LayoutAnimationController(page1Animation);
        layoutAnimation.setInterpolator(new AccelerateInterpolator());
        layoutAnimation.setOrder(LayoutAnimationController.ORDER_RANDOM);
        layoutAnimation.setDelay(0.2f);
        
        page1Layout.setLayoutAnimation(layoutAnimation);

        page2Layout = (LinearLayout) findViewById(R.id.guide_page2_layout);
        page2Photos = new ImageView[3];
        page2Photos[0] = (ImageView) findViewById(R.id.guide_page2_photo1);
        page2Photos[1] = (ImageView) findViewById(R.id.guide_page2_photo2);
        page2Photos[2] = (ImageView) findViewById(R.id.guide_page2_photo3);
        page2PhotoLayout = (LinearLayout) findViewById(R.id.guide_page2_photo_layout);
        productList = (ListView) findViewById(R.id.guide_view_products);

        productList.setAdapter(productAdapter);

        page2ListAnimation = AnimationUtils.loadAnimation(this, R.anim.guide_page2_listview_layout);
        LayoutAnimationController controller = new LayoutAnimationController(page2ListAnimation);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);

        productList.setLayoutAnimation(controller);

        page3Layout = (RelativeLayout) findViewById(R.id.guide_page3_layout);
        page3Banner = (ImageView) findViewById(R.id.guide_page3_banner);
        page3Canvas = (SurfaceView) findViewById(R.id.guide_page3_canvas);
        page3Canvas.setClickable(false);
        // Kept hidden until initSurface makes it visible and attaches the callback.
        page3Canvas.setVisibility(View.GONE);

        page3Logos = new ImageView[5];
        page3Logos[0] = (ImageView) findViewById(R.id.guide_page3_logo1);
        page3Logos[1] = (ImageView) findViewById(R.id.guide_page3_logo2);
        page3Logos[2] = (ImageView) findViewById(R.id.guide_page3_logo3);
        page3Logos[3] = (ImageView) findViewById(R.id.guide_page3_logo4);
        page3Logos[4] = (ImageView) findViewById(R.id.guide_page3_logo5);

        // Resets the shared static state, since a value left by an earlier instance would trigger
        // the restart in onResume.
        guideState = 0;
        guideViewPager.setCurrentItem(0);
        
        ChannelLoader.loadGuideData(this, new GuideDataCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KDTApplication.getInstance().unregisterActivity(this);
        
        // Same steps as stopLogoAnimation.
        if (animationThread != null) {
            animationThread.stopAnimation();
            animationThread = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        // The thread is stopped on every pause; onResume restarts it only for page 3.
        stopLogoAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);

        // Restarts only on page 3 and only once initSurface has set surfaceHolder.
        if (GuideActivity.guideState == 2 && surfaceHolder != null) {
            // surfaceDestroyed removed the callback, so it is added again to receive the next
            // surfaceChanged.
            surfaceHolder.addCallback(this);
            if (surfaceReady) {
                // false is passed on resume, where surfaceChanged otherwise passes true.
                startLogoAnimation(false);
            } else {
                pendingRestart = true;
            }

            // Undoes the INVISIBLE set by hidePage3Views; null entries are skipped.
            for (ImageView logo : page3Logos) {
                if (logo != null) {
                    logo.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Starts a new thread on every size or format change; an earlier thread is stopped first.
        this.surfaceHolder = holder;
        surfaceReady = true;
        stopLogoAnimation();

        // A deferred restart from onResume resumes with false; otherwise the animation starts as
        // new.
        if (pendingRestart) {
            startLogoAnimation(false);
            pendingRestart = false;
        } else {
            startLogoAnimation(true);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only stores the holder; the thread starts in surfaceChanged, which follows creation with
        // the surface size.
        this.surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Removes the callback through the stored field; onResume adds it back when it restarts
        // page 3.
        surfaceHolder.removeCallback(this);
        surfaceReady = false;
    }
}
