package com.youzan.mobile.soloader;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts the folder of the downloaded libraries in front of the class loader's native library
 * path, so that a library loaded from there finds the others it depends on. The path lives in the
 * loader's DexPathList; its shape changed with API 23 and again with API 25.
 */
final class LocalLoadLibrary {

    private static final String TAG = "zan_so_loader";

    private LocalLoadLibrary() {
    }

    /**
     * A loader without a DexPathList (not a BaseDexClassLoader) is left as it is: the libraries
     * are still loaded by their full path.
     */
    static void installNativeLibraryPath(ClassLoader classLoader, File folder) {
        if (classLoader == null || folder == null || !folder.exists()) {
            return;
        }
        try {
            Object dexPathList = ShareReflectUtil.findField(classLoader, "pathList").get(classLoader);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                installAfter23(dexPathList, folder);
            } else {
                installBefore23(dexPathList, folder);
            }
        } catch (Throwable t) {
            Log.w(TAG, "native library path of " + classLoader + " not changed: " + t);
        }
    }

    private static void installBefore23(Object dexPathList, File folder) throws Throwable {
        Field dirsField = ShareReflectUtil.findField(dexPathList, "nativeLibraryDirectories");
        File[] dirs = (File[]) dirsField.get(dexPathList);
        List<File> newDirs = new ArrayList<>();
        newDirs.add(folder);
        if (dirs != null) {
            for (File dir : dirs) {
                if (!folder.equals(dir)) {
                    newDirs.add(dir);
                }
            }
        }
        dirsField.set(dexPathList, newDirs.toArray(new File[0]));
    }

    @SuppressWarnings("unchecked")
    private static void installAfter23(Object dexPathList, File folder) throws Throwable {
        Field dirsField = ShareReflectUtil.findField(dexPathList, "nativeLibraryDirectories");
        List<File> dirs = (List<File>) dirsField.get(dexPathList);
        List<File> newDirs = new ArrayList<>();
        newDirs.add(folder);
        if (dirs != null) {
            for (File dir : dirs) {
                if (!folder.equals(dir)) {
                    newDirs.add(dir);
                }
            }
        }
        dirsField.set(dexPathList, newDirs);

        List<File> allDirs = new ArrayList<>(newDirs);
        List<File> systemDirs = (List<File>) ShareReflectUtil.findField(dexPathList,
                "systemNativeLibraryDirectories").get(dexPathList);
        if (systemDirs != null) {
            allDirs.addAll(systemDirs);
        }
        Object[] elements;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Method make = ShareReflectUtil.findMethod(dexPathList, "makePathElements", List.class);
            elements = (Object[]) make.invoke(dexPathList, allDirs);
        } else {
            Method make = ShareReflectUtil.findMethod(dexPathList, "makePathElements",
                    List.class, File.class, List.class);
            elements = (Object[]) make.invoke(dexPathList, allDirs, null, new ArrayList<IOException>());
        }
        ShareReflectUtil.findField(dexPathList, "nativeLibraryPathElements").set(dexPathList, elements);
    }
}
