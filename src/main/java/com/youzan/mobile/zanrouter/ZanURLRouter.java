/*
 * Builds and starts one Android activity navigation from a URL: a router is made from a Context or
 * support Fragment, collects a URI, action, flags and extras into one ACTION_VIEW intent, and
 * open() runs it. open() passes the URI through the static interceptor, then prepareIntent runs
 * the primary hooker, the other hookers, adds a referrer extra and runs the preprocessors; a
 * hooker returning false ends the navigation as handled, a preprocessor returning false cancels
 * it. The intent is then resolved through the static resolver, pinned to this app's package unless
 * allowExternal was called, and started for a result or plainly. Hookers, preprocessors, resolver,
 * interceptor, exception handler and animations are static and shared by every router.
 */
package com.youzan.mobile.zanrouter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ZanURLRouter {
    // Key of the hooker that runs before all others
    private static final int NAV_HOOKER_PRIMARY = 4;

    /**
     * Used to start activities, resolve components and build the referrer; from the Fragment
     * constructor it is fragment.getContext().
     */
    private final Context context;
    /**
     * The single intent every builder method writes into; prepareIntent sets its data and returns
     * this same object, so hookers and preprocessors edit it in place.
     */
    private final Intent intent;
    /**
     * Set by the setUri overloads and read by go(); open(Uri) uses its own argument instead.
     */
    private Uri uri;
    /**
     * When non-null, index 0 (enter) and index 1 (exit) are passed to overridePendingTransition
     * after a start from an Activity, unless skipTransitionAnimation is set.
     */
    private static int[] enterExitAnimations;
    /**
     * When set, a start with a request code goes through the fragment, so the fragment's
     * onActivityResult receives the result.
     */
    private Fragment fragment = null;
    /**
     * When non-null on HONEYCOMB or later, the router's intent is appended and all of them are
     * started together through startActivities instead of a single start.
     */
    private List<Intent> pendingIntents;
    /**
     * -1 means no result is expected; any value >= 0 makes open() use startActivityForResult.
     */
    private int requestCode = -1;
    /**
     * true lets resolution match any app; false pins the intent to this app's package before
     * resolving.
     */
    private boolean external;
    /**
     * When true, open() refuses to start the Activity that is the current context, compared by
     * component name.
     */
    private boolean disallowLoopback;

    /**
     * Receives canceled or failed navigations; returning true from handle after an
     * ActivityNotFoundException makes open() try the start once more.
     */
    private static NavExceptionHandler exceptionHandler;

    /**
     * When true, createIntent skips the global preprocessor list; the per-router list still runs.
     */
    private boolean skipGlobalPreprocessors;

    /**
     * When true, every hooker except the one under NAV_HOOKER_PRIMARY is skipped.
     */
    private boolean skipHookers;

    /**
     * When true, the hooker stored under NAV_HOOKER_PRIMARY is not run.
     */
    private boolean skipPrimaryHook;

    /**
     * Set by overridePendingTransition with a non-zero mode to suppress the shared enter/exit
     * animations.
     */
    private boolean skipTransitionAnimation;

    /**
     * At most one rewriter, applied to every URI at the start of open(); setting a new one
     * replaces the previous one.
     */
    private static NavUriInterceptor uriInterceptor;


    /**
     * Run after the per-router list unless skipGlobalPreprocessors is set; the first to return
     * false cancels the navigation.
     */
    private final static List<NavPreprocessor> globalPreprocessors = new ArrayList<NavPreprocessor>();

    /**
     * Run in list order on every navigation; the first to return false makes prepareIntent return
     * null, which open() reports as canceled.
     */
    private final static List<NavPreprocessor> preprocessors = new ArrayList<NavPreprocessor>();

    /**
     * SparseArray keeps keys sorted ascending, so the non-primary hookers run in key order, e.g.
     * keys 1, 4, 9 run as 1 then 9 after the primary 4.
     */
    private final static SparseArray<NavHooker> hookers = new SparseArray<>();

    private final static NavResolver defaultResolver = new DefaultResolver();

    /**
     * Starts as the PackageManager-backed default; volatile so a write from one thread is seen by
     * navigations on other threads.
     */
    private static volatile NavResolver resolver = defaultResolver;

    private ZanURLRouter(final Context context) {
        this.context = context;
        // Each router owns a fresh ACTION_VIEW intent; setAction can replace the action.
        this.intent = new Intent(Intent.ACTION_VIEW);
    }

    /**
     * Extras and flags stay on the instance, so a second go() on the same router carries the first
     * call's extras and referrer.
     */
    public static ZanURLRouter from(final Context context) {
        return new ZanURLRouter(context);
    }

    private boolean isDebuggable() {
        // Tests the FLAG_DEBUGGABLE bit of the app's flags; open() shows its not-found toast only
        // when it is set.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public ZanURLRouter addFlags(int flags) {
        // Flags accumulate by OR on the shared intent; open() also adds FLAG_ACTIVITY_NEW_TASK
        // itself when the context is not an Activity.
        intent.addFlags(flags);
        return this;
    }

    public static ZanURLRouter from(final Fragment fragment) {
        return new ZanURLRouter(fragment);
    }

    private Intent createIntent(Uri uri) {
        // The global preprocessors run unless skipGlobalPreprocessors was set.
        return prepareIntent(uri, !skipGlobalPreprocessors);
    }

    public ZanURLRouter setUri(String uri) {
        this.uri = Uri.parse(uri);
        return this;
    }

    public ZanURLRouter setAction(String action) {
        // Replaces ACTION_VIEW, so resolution matches activities whose filters accept this action
        // with the URI.
        intent.setAction(action);
        return this;
    }

    public ZanURLRouter setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public ZanURLRouter putExtras(Bundle bundle) {
        // A null bundle is ignored; otherwise its entries are copied in, replacing existing extras
        // with the same keys.
        if (null == bundle) {
            return this;
        }
        intent.putExtras(bundle);
        return this;
    }

    public boolean go() {
        // A URI must have been set first, since open() begins with uri.toString().
        return open(this.uri);
    }

    /**
     * Same as setAction: the intent action used for this navigation.
     */
    public ZanURLRouter action(String action) {
        return setAction(action);
    }

    /**
     * Same as setUri: the URL to open when navigate() runs.
     */
    public ZanURLRouter url(String url) {
        return setUri(url);
    }

    /**
     * Transition of this navigation: 0 keeps the router's enter/exit animations, any other mode
     * starts the next screen without them.
     */
    public ZanURLRouter overridePendingTransition(int mode) {
        this.skipTransitionAnimation = mode != 0;
        return this;
    }

    /**
     * Opens the URL set by url()/setUri(); returns false when nothing handled it.
     */
    public boolean navigate() {
        return go();
    }

    public ZanURLRouter putExtra(@Nullable String key, boolean value) {
        intent.putExtra(key, value);
        return this;
    }

    private ZanURLRouter(@NonNull Fragment fragment) {
        // A fragment that is not attached gives a null context here.
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.intent = new Intent(Intent.ACTION_VIEW);
    }


    public ZanURLRouter putExtra(@Nullable String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public ZanURLRouter putExtra(@Nullable String key, int value) {
        intent.putExtra(key, value);
        return this;
    }

    public ZanURLRouter putExtra(@Nullable String key, long value) {
        intent.putExtra(key, value);
        return this;
    }

    public ZanURLRouter putExtra(@Nullable String key, float value) {
        intent.putExtra(key, value);
        return this;
    }

    public ZanURLRouter putExtra(@Nullable String key, double value) {
        intent.putExtra(key, value);
        return this;
    }

    public ZanURLRouter putExtra(@Nullable String key, @Nullable Serializable value) {
        intent.putExtra(key, value);
        return this;
    }

    public ZanURLRouter putExtra(@Nullable String key, @Nullable Parcelable value) {
        intent.putExtra(key, value);
        return this;
    }

    public ZanURLRouter setUri(ZanRouterUri uri) {
        // The Uri is built now, so later calls on the ZanRouterUri do not change this router.
        this.uri = uri.build();
        return this;
    }

    public ZanURLRouter setRequestCode(int requestCode) {
        // Requires an Activity context even when built from a Fragment; this guards the Activity
        // cast in open() when no fragment is set.
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("Only valid from Activity, but from " + context);
        }
        this.requestCode = requestCode;
        return this;
    }

    public ZanURLRouter allowExternal() {
        // Makes open() take any app's matching activity instead of pinning the intent to this
        // package.
        this.external = true;
        return this;
    }

    /** Lets only the activities of that app handle an external URL. */
    public ZanURLRouter setPackage(String packageName) {
        intent.setPackage(packageName);
        return this;
    }

    public static void setUriInterceptor(NavUriInterceptor interceptor) {
        // Static: affects every router, and replaces the interceptor set before.
        ZanURLRouter.uriInterceptor = interceptor;
    }

    /**
     * Returns true when an activity was started or a hooker took over; false when a preprocessor
     * canceled, nothing resolved, loopback was refused, or the start failed and no handler
     * accepted the error.
     */
    public boolean open(Uri uri) {
        Log.d("ZanURLRouter", uri.toString());
        if (uriInterceptor != null) {
            // The returned Uri becomes the intent's data and is the one used in later log and
            // toast text.
            uri = uriInterceptor.intercept(uri);
        }
        // Copied to a local so a handler that asks for a retry can be cleared for the next pass
        // only, leaving the static one in place.
        NavExceptionHandler lExceptionHandler = exceptionHandler;
        Intent lIntent = createIntent(uri);
        // null means a preprocessor returned false; the handler receives the router's intent, the
        // same object prepareIntent filled.
        if (lIntent == null) {
            if (lExceptionHandler != null) {
                lExceptionHandler.handle(intent, new NavigationCanceledException());
            }
            return false;
        } else {
            // A hooker returned false and took the navigation over, so this counts as success
            // without starting anything.
            if (lIntent instanceof NavHookIntent) {
                return true;
            }

            // Loops only when the start throws ActivityNotFoundException and the handler returns
            // true; the handler is then cleared, so at most two attempts run.
            while (true) {
                try {
                    final ComponentName component;
                    // External: the system picks among all apps; the resolved component is used
                    // only for the loopback check, and the intent is started unchanged.
                    if (external) {
                        ResolveInfo lResolveInfo = resolver.resolveActivity(context.getPackageManager(), lIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (lResolveInfo == null) {
                            Log.e("ZanURLRouter", "No Activity found to handle " + lIntent);
                            return false;
                        }
                        // Built from the resolved activity's package and class name.
                        component = new ComponentName(lResolveInfo.activityInfo.packageName, lResolveInfo.activityInfo.name);
                    } else {
                        // Make sure the intent has the correct package so resolving cannot accidentally match other apps' components.
                        lIntent.setPackage(context.getPackageName());
                        // First asks for the default match; if that yields nothing, all matches
                        // are listed and pickBestResolveInfo chooses one.
                        ResolveInfo lResolveInfo = resolver.resolveActivity(context.getPackageManager(), lIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (lResolveInfo == null) {
                            List<ResolveInfo> resolveInfoList = resolver.queryActivities(context.getPackageManager(), lIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            lResolveInfo = pickBestResolveInfo(resolveInfoList);

                            if (lResolveInfo == null) {
                                Log.e("ZanURLRouter", "No Activity found to handle " + lIntent);
                                return false;
                            } else {
                                // Setting the class makes the intent explicit, so the start goes
                                // to exactly this activity.
                                lIntent.setClassName(lResolveInfo.activityInfo.packageName, lResolveInfo.activityInfo.name);
                            }
                        } else {
                            lIntent.setClassName(lResolveInfo.activityInfo.packageName, lResolveInfo.activityInfo.name);
                        }
                        // Read back after setClassName, so it names the chosen activity.
                        component = lIntent.getComponent();
                    }

                    // Applies only from an Activity with a resolved component, e.g. an Activity
                    // opening a URL that resolves to itself gets false and nothing starts.
                    if (disallowLoopback && context instanceof Activity && (component != null && component.equals(((Activity) context).getComponentName()))) {
                        Log.w("ZanURLRouter", "Loopback disallowed: " + uri);
                        return false;
                    }
                    // Appended last, the router's intent is the top of the started stack.
                    if (pendingIntents != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        pendingIntents.add(this.intent);
                        startActivities(pendingIntents.toArray(new Intent[pendingIntents.size()]));
                    } else {
                        // A request code >= 0 needs an Activity or fragment; setRequestCode
                        // already checked that the context is an Activity.
                        if (requestCode >= 0) {
                            if (fragment != null) {
                                fragment.startActivityForResult(lIntent, requestCode);
                            } else {
                                ((Activity) context).startActivityForResult(lIntent, requestCode);
                            }
                        } else {
                            if (!(context instanceof Activity)) {
                                // Starting from a non-Activity context such as an Application
                                // needs FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
                                lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(lIntent);
                        }
                    }
                    // Applied right after the start call, where overridePendingTransition takes
                    // effect, and only when the caller is an Activity.
                    if (!skipTransitionAnimation && null != enterExitAnimations && context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(
                                enterExitAnimations[0], enterExitAnimations[1]);
                    }
                    return true;

                } catch (ActivityNotFoundException e) {
                    // The toast appears only in debuggable builds; otherwise the failure goes only
                    // to the handler.
                    if (isDebuggable()) {
                        Toast toast = Toast.makeText(context, (new StringBuilder(String.valueOf(uri.toString()))).append(" CANN'T FOUND RESOLVED ACTIVITY").toString(), Toast.LENGTH_LONG);
                        JoinPoint joinPoint = Factory.makeJP(toastShowPoint, this, toast);
                        // The toast is shown through the ToastAspect advice
                        try {
                            ToastAspect.aspectOf().handleToastText(new ZanURLRouter$AjcClosure1(new Object[]{this, toast, joinPoint}).linkClosureAndJoinPoint(4112));
                        } catch (Throwable aspectFailed) {
                            // without the aspect the toast is shown as it is
                            toast.show();
                        }
                    }
                    // No handler, or one returning false, ends with false; a true return clears
                    // the local handler and loops, so a second failure returns false.
                    if (lExceptionHandler == null || !lExceptionHandler.handle(lIntent, e)) {
                        return false;
                    } else {
                        lExceptionHandler = null;
                    }
                }
            }
        }
    }

    // ---- The other names its callers use for the same steps ----

    public static ZanURLRouter fromContext(final Context context) {
        return from(context);
    }

    public static ZanURLRouter fromFragment(final Fragment fragment) {
        return from(fragment);
    }

    public static ZanURLRouter getInstance(final Context context) {
        return from(context);
    }

    /** Same as setUriInterceptor: there is one interceptor, the last one set. */
    public static void addNavUriInterceptor(NavUriInterceptor interceptor) {
        setUriInterceptor(interceptor);
    }

    /** The URL to open (same as setUri). */
    public ZanURLRouter setUrl(String url) {
        return setUri(url);
    }

    public ZanURLRouter withUrl(String url) {
        return setUri(url);
    }

    public ZanURLRouter withUri(String uri) {
        return setUri(uri);
    }

    public ZanURLRouter uri(String uri) {
        return setUri(uri);
    }

    public ZanURLRouter to(String url) {
        return setUri(url);
    }

    public ZanURLRouter toUrl(String url) {
        return setUri(url);
    }

    public ZanURLRouter route(String url) {
        return setUri(url);
    }

    public ZanURLRouter data(String url) {
        return setUri(url);
    }

    public ZanURLRouter build(String url) {
        return setUri(url);
    }

    public ZanURLRouter routerUri(ZanRouterUri uri) {
        return setUri(uri);
    }

    public ZanURLRouter withAction(String action) {
        return setAction(action);
    }

    public ZanURLRouter flags(int flags) {
        return addFlags(flags);
    }

    public ZanURLRouter withFlags(int flags) {
        return addFlags(flags);
    }

    public ZanURLRouter requestCode(int requestCode) {
        return setRequestCode(requestCode);
    }

    public ZanURLRouter withRequestCode(int requestCode) {
        return setRequestCode(requestCode);
    }

    public ZanURLRouter forResult(int requestCode) {
        return setRequestCode(requestCode);
    }

    /** Resolves the URL in other apps too (same as allowExternal). */
    public ZanURLRouter external() {
        return allowExternal();
    }

    /** Opens the URL set before (same as go / navigate). */
    public boolean start() {
        return go();
    }

    public boolean launch() {
        return go();
    }

    public boolean navigation() {
        return go();
    }

    public boolean open() {
        return go();
    }

    public boolean build() {
        return go();
    }

    public ZanURLRouter putStringExtra(@Nullable String key, @Nullable String value) {
        return putExtra(key, value);
    }

    public ZanURLRouter putString(@Nullable String key, @Nullable String value) {
        return putExtra(key, value);
    }

    public ZanURLRouter withString(@Nullable String key, @Nullable String value) {
        return putExtra(key, value);
    }

    public ZanURLRouter extraString(@Nullable String key, @Nullable String value) {
        return putExtra(key, value);
    }

    public ZanURLRouter putIntExtra(@Nullable String key, int value) {
        return putExtra(key, value);
    }

    public ZanURLRouter putInt(@Nullable String key, int value) {
        return putExtra(key, value);
    }

    public ZanURLRouter withLong(@Nullable String key, long value) {
        return putExtra(key, value);
    }

    public ZanURLRouter putBooleanExtra(@Nullable String key, boolean value) {
        return putExtra(key, value);
    }

    public ZanURLRouter putBoolean(@Nullable String key, boolean value) {
        return putExtra(key, value);
    }

    public ZanURLRouter withBoolean(@Nullable String key, boolean value) {
        return putExtra(key, value);
    }

    public ZanURLRouter extraBoolean(@Nullable String key, boolean value) {
        return putExtra(key, value);
    }

    public ZanURLRouter putSerializableExtra(@Nullable String key, @Nullable Serializable value) {
        return putExtra(key, value);
    }

    public ZanURLRouter putParcelable(@Nullable String key, @Nullable Parcelable value) {
        return putExtra(key, value);
    }

    public ZanURLRouter withParcelable(@Nullable String key, @Nullable Parcelable value) {
        return putExtra(key, value);
    }

    /** An extra of any kind the intent can hold, put under the kind the value has. */
    public ZanURLRouter with(@Nullable String key, @Nullable Object value) {
        return putValue(key, value);
    }

    public ZanURLRouter withExtra(@Nullable String key, @Nullable Object value) {
        return putValue(key, value);
    }

    public ZanURLRouter withParam(@Nullable String key, @Nullable Object value) {
        return putValue(key, value);
    }

    public ZanURLRouter withObject(@Nullable String key, @Nullable Object value) {
        return putValue(key, value);
    }

    public ZanURLRouter extra(@Nullable String key, @Nullable Object value) {
        return putValue(key, value);
    }

    public ZanURLRouter param(@Nullable String key, @Nullable Object value) {
        return putValue(key, value);
    }

    public ZanURLRouter addParam(@Nullable String key, @Nullable Object value) {
        return putValue(key, value);
    }

    public ZanURLRouter withBundle(@Nullable Bundle bundle) {
        return putExtras(bundle);
    }

    public ZanURLRouter addExtras(@Nullable Bundle bundle) {
        return putExtras(bundle);
    }

    /**
     * Dispatches on the runtime type: null is stored as a null String extra, Integer 5 as int 5,
     * and a type matching no branch as its String.valueOf text. Bundle is tested before Parcelable
     * because a Bundle is Parcelable, and Parcelable before Serializable so a class with both is
     * stored as Parcelable.
     */
    private ZanURLRouter putValue(String key, Object value) {
        if (value == null || value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, ((Integer) value).intValue());
        } else if (value instanceof Long) {
            intent.putExtra(key, ((Long) value).longValue());
        } else if (value instanceof Boolean) {
            intent.putExtra(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            intent.putExtra(key, ((Float) value).floatValue());
        } else if (value instanceof Double) {
            intent.putExtra(key, ((Double) value).doubleValue());
        } else if (value instanceof Bundle) {
            intent.putExtra(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        } else if (value instanceof CharSequence) {
            intent.putExtra(key, (CharSequence) value);
        } else {
            intent.putExtra(key, String.valueOf(value));
        }
        return this;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startActivities(Intent[] intents) {
        context.startActivities(intents);
    }

    /**
     * Fills the router's intent in a fixed order: data, primary hooker, other hookers, referrer,
     * per-router then global preprocessors. Hookers see the intent before the referrer is added; a
     * fresh NavHookIntent marks a takeover, null marks a cancel, otherwise the same intent object
     * comes back.
     */
    private Intent prepareIntent(Uri uri, boolean withGlobalPreprocessor) {
        intent.setData(uri);
        // Fetched by key so it runs first whatever its place in the sorted array.
        NavHooker primaryHook = hookers.get(NAV_HOOKER_PRIMARY);
        if (!skipPrimaryHook && null != primaryHook) {
            if (!primaryHook.hook(this.context, this.intent)) {
                return new NavHookIntent();
            }
        }
        if (!skipHookers) {
            // Iterates by index over the sorted keys; the first hooker returning false stops the
            // rest and the preprocessors.
            for (int i = 0; i < hookers.size(); i++) {
                final int key = hookers.keyAt(i);
                if (key == NAV_HOOKER_PRIMARY) {
                    continue;
                }
                NavHooker hooker = hookers.get(key);
                if (!hooker.hook(this.context, intent)) {
                    return new NavHookIntent();
                }
            }
        }

        // A referrer set by the caller is kept. From an Activity it is the launching intent's data
        // URI, else that intent's component as an intent URI, else the whole launching intent as a
        // URI; from any other context, the package name. An Activity with no launching intent gets
        // none.
        if (!intent.hasExtra("referrer")) {
            if (this.context instanceof Activity) {
                Activity activity = (Activity) this.context;
                Intent intentFromActivity = activity.getIntent();
                if (intentFromActivity != null) {
                    Uri referrer = intentFromActivity.getData();
                    if (referrer != null) {
                        this.intent.putExtra("referrer", referrer.toString());
                    } else {
                        ComponentName component = intentFromActivity.getComponent();
                        if (component != null) {
                            this.intent.putExtra("referrer", new Intent().setComponent(component).toUri(0));
                        } else {
                            this.intent.putExtra("referrer", intentFromActivity.toUri(0));
                        }
                    }
                }
            } else {
                this.intent.putExtra("referrer", this.context.getPackageName());
            }
        }

        if (!preprocessors.isEmpty()) {
            for (NavPreprocessor preprocessor : preprocessors) {
                if (!preprocessor.process(this.intent)) {
                    return null;
                }
            }
        }
        if (withGlobalPreprocessor && !globalPreprocessors.isEmpty()) {
            for (NavPreprocessor preprocessor : globalPreprocessors) {
                if (!preprocessor.process(this.intent)) {
                    return null;
                }
            }
        }
        return this.intent;
    }

    /**
     * A null or empty list gives null and a single entry is taken as it is. Otherwise only entries
     * whose package ends with this app's package (matchType 1) or shares its first two
     * dot-separated parts (matchType 0) are kept, sorted by priority then matchType, both
     * descending, and the first wins. E.g. for app a.b.app at equal priority a.b.app beats
     * a.b.other, a.b.other with priority 5 beats it, and c.d.x is dropped.
     */
    private ResolveInfo pickBestResolveInfo(List<ResolveInfo> resolveInfoList) {
        if (resolveInfoList == null) {
            return null;
        }

        if (resolveInfoList.size() == 1) {
            return resolveInfoList.get(0);
        }

        ArrayList<SortedResolveInfo> sortedResolveInfos = new ArrayList<SortedResolveInfo>();

        for (ResolveInfo rinfo : resolveInfoList) {
            if (!TextUtils.isEmpty(rinfo.activityInfo.packageName)) {

                if (rinfo.activityInfo.packageName.endsWith(context.getPackageName())) {
                    sortedResolveInfos.add(new SortedResolveInfo(rinfo, rinfo.priority, 1));
                } else {

                    String pkg1 = rinfo.activityInfo.packageName;
                    String pkg2 = context.getPackageName();
                    String s1[] = pkg1.split("\\.");
                    String s2[] = pkg2.split("\\.");
                    boolean isNameApproximate = false;

                    if (s1.length >= 2 && s2.length >= 2) {
                        if (s1[0].equals(s2[0]) && s1[1].equals(s2[1])) {
                            isNameApproximate = true;
                        }

                        if (isNameApproximate) {
                            sortedResolveInfos.add(new SortedResolveInfo(rinfo, rinfo.priority, 0));
                        }
                    }
                }
            }
        }

        if (sortedResolveInfos.size() > 0) {
            if (sortedResolveInfos.size() > 1) {
                Collections.sort(sortedResolveInfos);
            }

            ResolveInfo ret = sortedResolveInfos.get(0).resolveInfo;
            sortedResolveInfos.clear();
            return ret;
        }

        return null;
    }

    /**
     * Marker type: open() treats an instance as a hooker takeover and returns true without
     * starting it.
     */
    private static class NavHookIntent extends Intent {
    }

    /**
     * Passes both calls straight to PackageManager; it is the resolver until the static field is
     * changed.
     */
    private final static class DefaultResolver implements NavResolver {

        @Override
        public ResolveInfo resolveActivity(PackageManager packageManager, Intent intent, int flags) {
            return packageManager.resolveActivity(intent, flags);
        }

        @Override
        public List<ResolveInfo> queryActivities(PackageManager packageManager, Intent intent, int flags) {
            return packageManager.queryIntentActivities(intent, flags);
        }
    }

    /**
     * compareTo puts higher priority first, then higher matchType, and breaks remaining ties by
     * identity hash so two distinct entries never compare equal.
     */
    private final class SortedResolveInfo implements Comparable<SortedResolveInfo> {

        private final ResolveInfo resolveInfo;
        private int priority = 0;
        private int matchType = 0;

        public SortedResolveInfo(ResolveInfo rinfo, int priority, int matchType) {
            this.resolveInfo = rinfo;
            this.priority = priority;
            this.matchType = matchType;
        }

        @Override
        public int compareTo(SortedResolveInfo another) {
            if (this == another) {
                return 0;
            } else if (another.priority != priority) {
                return another.priority - priority;
            } else if (another.matchType != matchType) {
                return another.matchType - matchType;
            }

            if (System.identityHashCode(this) < System.identityHashCode(another)) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Passed to the exception handler when a preprocessor cancels the navigation; it carries no
     * message.
     */
    public static class NavigationCanceledException extends Exception {
        private static final long serialVersionUID = 5015146091187397488L;
    }

    /**
     * Static description of the Toast.show call, set once by initJoinPoints and passed to the
     * aspect with each debug toast.
     */
    private static JoinPoint.StaticPart toastShowPoint;

    static {
        initJoinPoints();
    }

    /**
     * Shows the toast; ZanURLRouter$AjcClosure1.run calls this when the advice goes ahead with the
     * call.
     */
    static final void showToast(ZanURLRouter zanurlrouter, Toast toast, JoinPoint joinpoint) {
        toast.show();
    }

    /**
     * Runs from the static initializer, so toastShowPoint is set before any open() can reach the
     * toast.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ZanURLRouter.java", ZanURLRouter.class);
        toastShowPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 439);
    }


    /**
     * Whatever intercept returns replaces the URI for the rest of open().
     */
    public static interface NavUriInterceptor {
        Uri intercept(Uri uri);
    }

    /**
     * open() passes PackageManager.MATCH_DEFAULT_ONLY to both methods; resolveActivity is asked
     * first and queryActivities only when it returns null for an in-app intent.
     */
    public interface NavResolver {

        ResolveInfo resolveActivity(PackageManager packageManager, Intent intent, int defaultOnlyFlag);

        List<ResolveInfo> queryActivities(PackageManager packageManager, Intent intent, int defaultOnlyFlag);
    }

    /**
     * Return true to make open() retry the start once; false, or no handler, makes open() return
     * false.
     */
    public interface NavExceptionHandler {
        public boolean handle(Intent intent, Exception e);
    }

    /**
     * Return false to take over the navigation: open() then starts nothing and returns true.
     */
    public interface NavHooker {
        public boolean hook(Context context, Intent intent);
    }

    /**
     * Return false to cancel: open() passes a NavigationCanceledException to the handler and
     * returns false.
     */
    public interface NavPreprocessor {
        public boolean process(Intent intent);
    }
}
