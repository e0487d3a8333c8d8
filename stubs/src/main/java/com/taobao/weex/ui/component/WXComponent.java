// Stand-in for Weex (com.taobao.android:weex_sdk, not served): base of native components. It makes its host
// view, sets page attributes through its @WXComponentProp setters, keeps its laid-out size and position, and
// passes events to its instance.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.CSSShorthand;
import com.taobao.weex.dom.WXStyle;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.action.GraphicPosition;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class WXComponent<T extends View> {
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_VIRTUAL = 1;

    public interface OnClickListener {
        void onHostViewClick();
    }

    private final WXSDKInstance mInstance;
    private final WXVContainer mParent;
    private final BasicComponentData mBasicComponentData;
    private final int mType;
    private final WXStyle mStyles;
    private final Map<String, Object> mAttrs;
    private final Set<String> mEvents = new HashSet<>();
    private final CSSShorthand mPadding = new CSSShorthand();
    private final CSSShorthand mMargin = new CSSShorthand();
    private final CSSShorthand mBorder = new CSSShorthand();
    private final GraphicPosition mLayoutPosition = new GraphicPosition(0, 0, 0, 0);
    private float mLayoutWidth;
    private float mLayoutHeight;
    private List<OnClickListener> mHostClickListeners;
    private boolean mCreatingHost;
    T mHost;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance, parent, TYPE_COMMON, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        mInstance = instance;
        mParent = parent;
        mType = type;
        mBasicComponentData = basicComponentData;
        if (basicComponentData != null) {
            mStyles = new WXStyle(basicComponentData.getStyles());
            mAttrs = new HashMap<String, Object>(basicComponentData.getAttrs());
            mEvents.addAll(basicComponentData.getEvents());
        } else {
            mStyles = new WXStyle();
            mAttrs = new HashMap<>();
        }
        WXSDKManager.getInstance().getWXRenderManager().registerComponent(getInstanceId(), getRef(), this);
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return mInstance == null ? null : mInstance.getContext();
    }

    public String getInstanceId() {
        return mInstance == null ? null : mInstance.getInstanceId();
    }

    public String getRef() {
        return mBasicComponentData == null ? null : mBasicComponentData.getRef();
    }

    public String getComponentType() {
        return mBasicComponentData == null ? null : mBasicComponentData.getComponentType();
    }

    public BasicComponentData getBasicComponentData() {
        return mBasicComponentData;
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public int getType() {
        return mType;
    }

    protected T initComponentHostView(@NonNull Context context) {
        return null;
    }

    /** Makes the host view (once) and sets the attributes the page gave. */
    public final void createView() {
        if (mHost != null || mCreatingHost || getContext() == null) {
            return;
        }
        mCreatingHost = true;
        try {
            mHost = initComponentHostView(getContext());
        } finally {
            mCreatingHost = false;
        }
        if (mHost != null) {
            updateProperties(mAttrs);
            applyLayout();
        }
    }

    public T getHostView() {
        // In this stub the first call builds the host view through createView, so updateProperties
        // and getRealView also trigger creation; Weex's getHostView only returns the view already
        // made, which is null before creation.
        if (mHost == null) {
            createView();
        }
        return mHost;
    }

    public View getRealView() {
        return getHostView();
    }

    public final void fireEvent(String type) {
        fireEvent(type, null);
    }

    public final void fireEvent(String type, Map<String, Object> params) {
        if (mInstance != null) {
            mInstance.fireEvent(getRef(), type, params, null);
        }
    }

    public void addEvent(String type) {
        if (type != null) {
            mEvents.add(type);
        }
    }

    public void removeEvent(String type) {
        mEvents.remove(type);
    }

    public boolean containsEvent(String type) {
        return mEvents.contains(type);
    }

    public Set<String> getEvents() {
        return mEvents;
    }

    public WXStyle getStyles() {
        return mStyles;
    }

    public Map<String, Object> getAttrs() {
        return mAttrs;
    }

    /** Sets each value through the component's @WXComponentProp setter for its name. */
    public void updateProperties(Map<String, Object> props) {
        if (props == null || getHostView() == null) {
            return;
        }
        for (Map.Entry<String, Object> e : new HashMap<>(props).entrySet()) {
            if (!setProperty(e.getKey(), e.getValue())) {
                WXLogUtils.d("WXComponent", getClass().getSimpleName() + " has no setter for " + e.getKey());
            }
        }
    }

    public void updateAttrs(WXComponent component) {
        if (component != null) {
            mAttrs.putAll(component.getAttrs());
            updateProperties(component.getAttrs());
        }
    }

    public void updateStyles(Map<String, Object> styles, CSSShorthand paddings, CSSShorthand margins, CSSShorthand borders) {
        if (styles != null) {
            mStyles.putAll(styles);
            updateProperties(styles);
        }
        copy(paddings, mPadding);
        copy(margins, mMargin);
        copy(borders, mBorder);
        applyLayout();
    }

    private static void copy(CSSShorthand from, CSSShorthand to) {
        if (from != null && from != to) {
            for (CSSShorthand.EDGE edge : new CSSShorthand.EDGE[]{CSSShorthand.EDGE.TOP, CSSShorthand.EDGE.BOTTOM,
                    CSSShorthand.EDGE.LEFT, CSSShorthand.EDGE.RIGHT}) {
                to.set(edge, from.get(edge));
            }
        }
    }

    /** Calls the @WXComponentProp setter named key with the value converted to its parameter type. */
    protected boolean setProperty(String key, Object param) {
        if (key == null) {
            return false;
        }
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                WXComponentProp prop = m.getAnnotation(WXComponentProp.class);
                if (prop == null || !key.equals(prop.name()) || m.getParameterTypes().length != 1) {
                    continue;
                }
                try {
                    m.setAccessible(true);
                    m.invoke(this, convert(param, m.getParameterTypes()[0]));
                    return true;
                } catch (Exception e) {
                    WXLogUtils.e("WXComponent", "setting " + key + " on " + getClass().getSimpleName() + ": " + e);
                    return false;
                }
            }
        }
        return false;
    }

    private static Object convert(Object value, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return WXUtils.getInt(value);
        } else if (type == float.class || type == Float.class) {
            return WXUtils.getFloat(value);
        } else if (type == double.class || type == Double.class) {
            return (double) WXUtils.getFloat(value);
        } else if (type == long.class || type == Long.class) {
            return WXUtils.getLong(value);
        } else if (type == boolean.class || type == Boolean.class) {
            return WXUtils.getBoolean(value, false);
        } else if (type == String.class) {
            return value == null ? null : value.toString();
        }
        return value;
    }

    public float getLayoutWidth() {
        return mLayoutWidth;
    }

    public float getLayoutHeight() {
        return mLayoutHeight;
    }

    public void setLayoutSize(float width, float height) {
        mLayoutWidth = width;
        mLayoutHeight = height;
        applyLayout();
    }

    public GraphicPosition getLayoutPosition() {
        return mLayoutPosition;
    }

    public void updateDemission(float top, float bottom, float left, float right, float height, float width) {
        mLayoutPosition.update(top, bottom, left, right);
        mLayoutWidth = width;
        mLayoutHeight = height;
        applyLayout();
    }

    protected void notifyNativeSizeChanged(int w, int h) {
        setLayoutSize(w, h);
    }

    /**
     * Whether the next layout pass of this component should run with the animation frame (set by
     * components that measure their own content).
     */
    private boolean mNeedLayoutOnAnimation;

    public void setNeedLayoutOnAnimation(boolean need) {
        mNeedLayoutOnAnimation = need;
    }

    public boolean getNeedLayoutOnAnimation() {
        return mNeedLayoutOnAnimation;
    }

    public CSSShorthand getPadding() {
        return mPadding;
    }

    public CSSShorthand getMargin() {
        return mMargin;
    }

    public CSSShorthand getBorder() {
        return mBorder;
    }

    public boolean isLayoutRTL() {
        return mHost != null && mHost.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private void applyLayout() {
        if (mHost == null) {
            return;
        }
        mHost.setPadding((int) mPadding.get(CSSShorthand.EDGE.LEFT), (int) mPadding.get(CSSShorthand.EDGE.TOP),
                (int) mPadding.get(CSSShorthand.EDGE.RIGHT), (int) mPadding.get(CSSShorthand.EDGE.BOTTOM));
        ViewGroup.LayoutParams lp = mHost.getLayoutParams();
        if (lp != null && mLayoutWidth > 0 && mLayoutHeight > 0) {
            lp.width = (int) mLayoutWidth;
            lp.height = (int) mLayoutHeight;
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).leftMargin = (int) mLayoutPosition.getLeft();
                ((ViewGroup.MarginLayoutParams) lp).topMargin = (int) mLayoutPosition.getTop();
            }
            mHost.setLayoutParams(lp);
        }
    }

    protected final void addClickListener(OnClickListener l) {
        View view = getRealView();
        if (l == null || view == null) {
            return;
        }
        if (mHostClickListeners == null) {
            mHostClickListeners = new ArrayList<>();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OnClickListener listener : new ArrayList<>(mHostClickListeners)) {
                        listener.onHostViewClick();
                    }
                }
            });
        }
        mHostClickListeners.add(l);
    }

    protected final void removeClickListener(OnClickListener l) {
        if (mHostClickListeners != null) {
            mHostClickListeners.remove(l);
        }
    }

    /**
     * This stub only unregisters the component and drops its host view, while Weex's destroy also
     * removes the component's events and does further teardown.
     */
    public void destroy() {
        WXSDKManager.getInstance().getWXRenderManager().unregisterComponent(getInstanceId(), getRef());
        mHost = null;
    }
}
