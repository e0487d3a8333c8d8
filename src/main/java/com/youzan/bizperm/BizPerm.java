/*
 * Scans an object's own declared fields by reflection. For each field marked CheckForEnable or
 * CheckForVisible, it asks PermVerifier whether the required permissions are held and the excluded
 * ones are absent, then enables or disables, or shows or hides, the View stored in that field.
 * Inherited fields are not scanned, because getDeclaredFields covers only the object's own class,
 * and fields must be assigned before the call.
 */
package com.youzan.bizperm;

import android.support.annotation.NonNull;
import android.view.View;

import com.youzan.bizperm.annotations.CheckForEnable;
import com.youzan.bizperm.annotations.CheckForVisible;

import java.lang.reflect.Field;

public class BizPerm {
    public static void applyPermissions(@NonNull Object object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            try {
                // A field with both annotations only gets the enable check, because the visible
                // branch is an else.
                if (field.isAnnotationPresent(CheckForEnable.class)) {
                    field.setAccessible(true);
                    Object enableObject = field.get(object);
                    CheckForEnable enableAnnotation = field.getAnnotation(CheckForEnable.class);
                    applyEnable(enableObject, enableAnnotation);
                } else if(field.isAnnotationPresent(CheckForVisible.class)){
                    field.setAccessible(true);
                    Object visibleObject = field.get(object);
                    CheckForVisible visibleAnnotation = field.getAnnotation(CheckForVisible.class);
                    applyVisibility(visibleObject, visibleAnnotation);
                }


            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private static void applyEnable(Object enableObject, CheckForEnable ann) {
        boolean enable = PermVerifier.getInstance().hasPermissions(ann.value());
        boolean disable = PermVerifier.getInstance().lacksPermissions(ann.noValue());
        // True only when hasPermissions(value) and lacksPermissions(noValue) both return true; the
        // non-short-circuit & still makes both calls.
        boolean control = enable & disable;

        // Null fields and non-View values are left untouched.
        if (enableObject != null && enableObject instanceof View) {
            ((View) enableObject).setEnabled(control);
        }
    }

    private static void applyVisibility(Object visibleObject, CheckForVisible ann) {
        boolean visible = PermVerifier.getInstance().hasPermissions(ann.value());
        boolean control = visible & PermVerifier.getInstance().lacksPermissions(ann.noValue());

        // Hidden uses GONE, so the view also gives up its layout space.
        if (visibleObject != null && visibleObject instanceof View) {
            ((View) visibleObject).setVisibility(control ? View.VISIBLE : View.GONE);
        }
    }
}
