package com.youzan.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

/**
 * Navigate through url, match the implement of {@link Activity} and mapped methods.
 */
public class Navigator {
    private static final MethodNavigator methodNavigator = new MethodNavigator();
    private static final MappingNavigator<Class> activityNavigator = new MappingNavigator<>();

    private Navigator() {
    }

    public static <T> T call(String url, Object... extra) {
        MethodHolder holder = methodNavigator.resolveWithArgs(Uri.parse(url), extra);
        if (holder == null) {
            throw new MappingNotFoundException();
        }
        return holder.invoke(extra);
    }

    /**
     * Parse URI's query into a bundle.
     *
     * @param uri the URI to parse
     * @return A bundle containing the query parameters of the URI, or null if there are none.
     */
    public static Bundle toBundle(@NonNull Uri uri) {
        Bundle bundle = null;
        for (String key : uri.getQueryParameterNames()) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString(key, uri.getQueryParameter(key));
        }
        return bundle;
    }

    /**
     * Get the class mapped to the matching URI.
     *
     * @param uri the URI to parse
     * @return the mapped class, or null if none matches.
     */
    public static Class findActivity(@NonNull Uri uri) {
        return Navigator.activityNavigator.resolve(uri);
    }

    /**
     * Get the class mapped to the matching URI if it follows the class type.
     *
     * @param url the URI to parse
     * @param clazz the required class type
     * @return the mapped class, or null if none matches or it doesn't follow the class type.
     */
    public static <T> Class<T> findActivityOfType(@NonNull String url, @NonNull Class<? super T> clazz) {
        return findActivityOfType(Uri.parse(url), clazz);
    }

    /**
     * Get the class mapped to the matching URI if it follows the class type.
     *
     * @param uri the URI to parse
     * @param clazz the required class type
     * @return the mapped class, or null if none matches or it doesn't follow the class type.
     */
    public static <T> Class<T> findActivityOfType(@NonNull Uri uri, @NonNull Class<? super T> clazz) {
        Class type = Navigator.findActivity(uri);
        if (type == null) {
            return null;
        }

        if (clazz.isAssignableFrom(type)) {
            return type;
        }
        return null;
    }

    /**
     * Whether the Url (including scheme\host\path) matches the pattern.
     *
     * @param uri url to match.
     * @param pattern url as the pattern.
     * @return true if matches else false.
     */
    public static boolean matchesPattern(@NonNull Uri uri, @NonNull Uri pattern) {
        if (!TextUtils.isEmpty(pattern.getScheme()) && !"*".equals(pattern.getScheme()) &&
                !pattern.getScheme().equals(uri.getScheme())) return false;
        if (!TextUtils.isEmpty(pattern.getHost()) && !"*".equals(pattern.getHost()) &&
                !pattern.getHost().equals(uri.getHost())) return false;
        return (TextUtils.isEmpty(pattern.getPath()) || "*".equals(pattern.getPath()) ||
                pattern.getPath().equals(uri.getPath()));
    }

    /**
     * Builder for {@link com.youzan.router.Navigator.ActivityRouter}.
     */
    public static class Builder {
        private final Intent intent = new Intent();
        private final Object context;

        /**
         * Create a builder with an activity.
         *
         * @param context the activity
         */
        public Builder(@NonNull Activity context) {
            this.context = context;
        }

        /**
         * Create a builder with some context.
         *
         * @param context the context
         */
        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Add some params to request with.
         *
         * @param extras params
         * @return builder
         */
        public Builder withExtras(Bundle extras) {
            intent.putExtras(extras);
            return this;
        }

        /**
         * Build the routing according to params.
         *
         * @return the {@link com.youzan.router.Navigator.ActivityRouter}
         */
        public ActivityRouter build() {
            return new ActivityRouter(context, intent);
        }
    }

    /**
     * Implement the routing behavior here.
     */
    public static class ActivityRouter {
        private final Object source;
        private final Intent intent;

        private ActivityRouter(Object context, Intent intent) {
            this.intent = intent;
            this.source = context;
        }

        /**
         * Start the router.
         *
         * @param url          the url to request with
         * @param requestCode  request code
         */
        public void start(@NonNull String url, int requestCode) {
            start(Uri.parse(url), requestCode);
        }

        /**
         * Start the router.
         *
         * @param uri          the uri to request with
         * @param requestCode  request code
         */
        public void start(@NonNull Uri uri, int requestCode) {
            Class target = Navigator.findActivityOfType(uri, Activity.class);
            if (target == null) {
                throw new MappingNotFoundException();
            }

            intent.setClass(getContext(), target);
            intent.putExtra("router_url", uri.toString());

            Bundle extras = Navigator.toBundle(uri);
            if (extras != null) {
                intent.putExtras(extras);
            }

            if (source instanceof Activity) {
                ((Activity) source).startActivityForResult(intent, requestCode);
            } else if (source instanceof Fragment) {
                ((Fragment) source).startActivityForResult(intent, requestCode);
            } else if (source instanceof android.app.Fragment) {
                ((android.app.Fragment) source).startActivityForResult(intent, requestCode);
            } else {
                // Starting an activity from a non-activity context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Context) source).startActivity(intent);
            }
        }

        private Context getContext() {
            if (source instanceof Fragment) {
                return ((Fragment) source).getActivity();
            } else if (source instanceof android.app.Fragment) {
                return ((android.app.Fragment) source).getActivity();
            } else if (source instanceof Activity) {
                return (Activity) source;
            } else {
                return (Context) source;
            }
        }
    }
}
