/*
 * A Weex component backed by an Android ViewPager, where each page is drawn by its own Weex
 * renderer from a list of URLs. The component looks up its instance's URL when it is constructed
 * and hands it to every adapter it builds. The urls property replaces the adapter. The defaultPage
 * and maxFirstRenderCount values are stored, and they are also applied to the host view when it
 * exists. The adapter creates a FrameLayout and a renderer for each page, loads the page URL with
 * its query string as options, and puts the rendered view into the layout on success. Renderers
 * are released when their page is destroyed, and all remaining ones are released when the hosting
 * activity is destroyed.
 */
package com.youzan.weex.extend.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.youzan.weex.IZWeexRenderCallback;
import com.youzan.weex.ZWeexInstanceManager;
import com.youzan.weex.ZWeexRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZViewPager extends WXComponent<ViewPager> {

    /**
     * Passed to setOffscreenPageLimit, and ViewPager treats any value below 1 as 1.
     */
    int offScreenPageLimit = 2;
    /**
     * The Weex instance URL found by instance id; it is passed to each adapter and renderer.
     */
    String appuri;
    /**
     * Kept so setUrls can select it again after swapping adapters, because a new adapter starts at
     * page 0.
     */
    int defaultPage = 0;

    public ZViewPager(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        // Resolved here so that appuri is already set when initComponentHostView passes it to the
        // first adapter.
        this.getAppUri();
    }

    public ZViewPager(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        this.getAppUri();
    }

    private void getAppUri(){
        String instanceId = getInstanceId();
        appuri = ZWeexInstanceManager.getInstance().getInstanceUrl(instanceId);
    }

    /**
     * Called from JavaScript. It does nothing before the host view exists, and ViewPager clamps a
     * page number that is out of range.
     */
    @JSMethod
    public void selectPage(int page) {
        ViewPager viewPager = getHostView();
        if (null != viewPager) {
            viewPager.setCurrentItem(page);
        }
    }

    @WXComponentProp(name = "defaultPage")
    public void setDefaultPage(int page) {
        // Stored even when there is no host view yet, so that initComponentHostView and setUrls
        // can apply it later.
        defaultPage = page;
        ViewPager viewPager = getHostView();
        if (null != viewPager) {
            viewPager.setCurrentItem(page);
        }
    }

    @WXComponentProp(name = "maxFirstRenderCount")
    public void setMaxFirstRenderCount(int count) {
        // Sets how many pages on each side of the current one ViewPager keeps built, and so how
        // many renderers are alive at once.
        offScreenPageLimit = count;
        ViewPager viewPager = getHostView();
        if (null != viewPager) {
            viewPager.setOffscreenPageLimit(offScreenPageLimit);
        }
    }

    @WXComponentProp(name = "urls")
    public void setUrls(List<String> urls) {
        Context context = getContext();
        // Builds a fresh adapter for the new list. The caller's list is kept as it is, not copied.
        ZViewPagerAdapter zViewPagerAdapter = new ZViewPagerAdapter(context, appuri, urls);
        // Unlike the other setters, this one assumes the host view already exists.
        getHostView().setAdapter(zViewPagerAdapter);
        // Applied again because setAdapter puts the current item back to 0.
        getHostView().setCurrentItem(defaultPage);
    }

    @Override
    protected ViewPager initComponentHostView(@NonNull Context context) {
        ViewPager viewPager = new ViewPager(context);

        // Starts with an empty adapter until the urls property supplies pages.
        ZViewPagerAdapter adapter = new ZViewPagerAdapter(context, appuri, null);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Sends the newly selected index to JavaScript as currentPage in a pageSelected
                // event. For example, swiping to the third page sends currentPage 2.
                Map<String, Object> params = new HashMap<>();
                params.put("currentPage", position);
                fireEvent("pageSelected", params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        viewPager.setOffscreenPageLimit(offScreenPageLimit);
        // With the empty adapter this has no visible effect, which is why setUrls applies
        // defaultPage again.
        viewPager.setCurrentItem(defaultPage);
        return viewPager;
    }

    /**
     * Receives one page's render result and puts the rendered view into that page's FrameLayout.
     * Progress, errors, warnings and failures are ignored, so the layout stays empty in those
     * cases.
     */
    public static class RenderCallback implements IZWeexRenderCallback {

        ViewGroup hostLayout;

        RenderCallback(ViewGroup hostLayout) {
            this.hostLayout = hostLayout;
        }

        @Override
        public void onRenderProgress(String h5Url, int progress) {

        }

        @Override
        public void onRenderSuccess(View view, String h5Url) {
            if (null != hostLayout) {
                // Clears any earlier view, so a repeated success shows only the latest render.
                hostLayout.removeAllViews();
                hostLayout.addView(view);
            }
        }

        @Override
        public void onRenderError(String msg, int errCode, String bundlePath) {

        }

        @Override
        public void onRenderWarning(String msg) {

        }

        @Override
        public void onRenderFailed(String h5Url) {

        }
    }

    /**
     * Pages are keyed by position, so two equal URLs still get separate entries in renderers and pageViews.
     */
    public static class ZViewPagerAdapter extends PagerAdapter {

        private Context context;
        /**
         * One renderer per page, keyed by the page position as a string. Entries are added in
         * instantiateItem and removed in destroyItem.
         */
        private Map<String, ZWeexRender> renderers;
        private List<String> urls;
        private String appUri;
        /**
         * Holds each page's FrameLayout under the same key, which lets isViewFromObject and
         * destroyItem match views to keys.
         */
        private Map<String, View> pageViews;
        private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
        /**
         * Created on the constructing thread, so the adapter must be built on a thread that has a
         * Looper.
         */
        Handler handler;

        public ZViewPagerAdapter(Context context, String appUri, List<String> urls) {
            super();
            renderers = new HashMap<>();
            pageViews = new HashMap<>();
            handler = new Handler();

            this.context = context;
            if (null == urls) {
                this.urls = new ArrayList<>();
            } else {
                // If urls is null, the empty list made above makes getCount return 0.
                this.urls = urls;
            }
            this.appUri = appUri;

            //注册生命周期，在activity destory的时候释放所有渲染并移除此回调
            if (context instanceof Activity) {
                lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // The callback receives events for every activity in the app, so events
                        // from other activities are ignored here.
                        if (activity == context) {
                            // Releases the renderers of pages that are still built; pages already
                            // destroyed were released in destroyItem.
                            for (String url : renderers.keySet())  {
                                if (null != renderers.get(url)) {
                                    renderers.get(url).release();
                                }
                            }
                            // Unregisters the callback through the handler one second later.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((Activity) context).getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                                }
                            }, 1000);
                        }
                    }
                };
                //开始生命周期回调
                ((Activity) context).getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the position-string key that instantiateItem returned.
            container.removeView(pageViews.get(object));
            // Throws if the page key has no renderer.
            renderers.get(object).release();
            // Both maps drop the key, so a later instantiateItem for the same position starts
            // fresh.
            pageViews.remove(object);
            renderers.remove(object);
        }

        @Override
        public int getCount() {
            //这里给出null的解为count = 0
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String url = urls.get(position);
            // The layout joins the container right away and stays empty until the renderer's
            // success callback fills it.
            FrameLayout layout = new FrameLayout(context);
            container.addView(layout);
            // context is cast to Activity, so this adapter's pages need an Activity context.
            ZWeexRender render = new ZWeexRender((Activity) context, appUri, (new RenderCallback(layout)));

            //把url中的query参数放进渲染参数
            JSONObject jsonOpts = new JSONObject();
            int pos = url.indexOf('?');
            // The check pos > 0 skips URLs with no query as well as a URL that starts with '?'.
            if (pos > 0) {
                String param = url.substring(pos + 1);
                // Each name=value pair becomes a string option without URL decoding. A pair with
                // no '=' maps to an empty string, and any extra '=' parts are dropped. For
                // example, a=1&b&c=2=3 gives a:1, b:'' and c:2.
                String[] arr = param.split("&");
                for (int i = 0; i< arr.length; i++) {
                    String[] params = arr[i].split("=");
                    try {
                        jsonOpts.put(params[0], params.length > 1 ? params[1] : "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A URL that contains '.js' anywhere goes to updateUrl and any other URL goes to
            // loadUrl. Both receive the query options as a JSON string.
            if (url.contains(".js")) {
                render.updateUrl(url, null, jsonOpts.toString());
            } else {
                render.loadUrl(url, null, jsonOpts.toString());
            }
            String key = String.valueOf(position);
            renderers.put(key, render);
            pageViews.put(key, layout);
            // The position string is the page key that destroyItem and isViewFromObject get back.
            return key;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Checks the view by identity against the FrameLayout stored under this page's key.
            return view == pageViews.get(object);
        }
    }
}
